// Stand-in for the game's icon button: a normal button face with a centred icon sprite instead of text.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class SpriteIconButton extends Button {
    private final ResourceLocation sprite;
    private final int spriteWidth;
    private final int spriteHeight;

    /** The message is kept for narration and tooltips; only the icon is drawn. */
    public SpriteIconButton(int x, int y, int width, int height, Component message, ResourceLocation sprite,
            int spriteWidth, int spriteHeight, OnPress onPress) {
        super(x, y, width, height, message, onPress, DEFAULT_NARRATION);
        this.sprite = sprite;
        this.spriteWidth = spriteWidth;
        this.spriteHeight = spriteHeight;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.blitSprite(SPRITES.get(active, isHoveredOrFocused()), getX(), getY(), width, height);
        graphics.blitSprite(sprite, getX() + (width - spriteWidth) / 2, getY() + (height - spriteHeight) / 2,
                spriteWidth, spriteHeight);
    }
}
