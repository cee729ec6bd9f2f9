// Stand-in for the game's lock toggle icon (used beside a difficulty button).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class LockIconButton extends Button {
    private static final WidgetSprites LOCKED = new WidgetSprites(
            ResourceLocation.withDefaultNamespace("widget/locked_button"),
            ResourceLocation.withDefaultNamespace("widget/locked_button_disabled"),
            ResourceLocation.withDefaultNamespace("widget/locked_button_highlighted"));
    private static final WidgetSprites UNLOCKED = new WidgetSprites(
            ResourceLocation.withDefaultNamespace("widget/unlocked_button"),
            ResourceLocation.withDefaultNamespace("widget/unlocked_button_disabled"),
            ResourceLocation.withDefaultNamespace("widget/unlocked_button_highlighted"));

    private boolean locked;

    public LockIconButton(int x, int y, OnPress onPress) {
        // Narration here is this fixed label alone; the game's lock button also says whether it is
        // locked or unlocked.
        super(x, y, 20, 20, Component.translatable("narrator.button.difficulty_lock"), onPress, DEFAULT_NARRATION);
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.blitSprite((locked ? LOCKED : UNLOCKED).get(active, isHoveredOrFocused()), getX(), getY(), width, height);
    }
}
