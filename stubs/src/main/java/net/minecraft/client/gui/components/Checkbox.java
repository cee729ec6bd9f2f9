// Stand-in for the game's checkbox: a box that flips on each press, with its label beside it.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class Checkbox extends AbstractButton {
    private static final WidgetSprites BOX = new WidgetSprites(
            ResourceLocation.withDefaultNamespace("widget/checkbox"),
            ResourceLocation.withDefaultNamespace("widget/checkbox"),
            ResourceLocation.withDefaultNamespace("widget/checkbox_highlighted"));
    private static final WidgetSprites TICKED = new WidgetSprites(
            ResourceLocation.withDefaultNamespace("widget/checkbox_selected"),
            ResourceLocation.withDefaultNamespace("widget/checkbox_selected"),
            ResourceLocation.withDefaultNamespace("widget/checkbox_selected_highlighted"));

    private boolean selected;

    /** The box is as tall as the widget; the label follows it. */
    public Checkbox(int x, int y, int width, int height, Component message, boolean selected) {
        super(x, y, width, height, message);
        this.selected = selected;
    }

    public boolean selected() {
        return selected;
    }

    @Override
    public void onPress() {
        // Only flips the state; the game's checkbox also passes the new state to a change
        // listener, which this stub does not have.
        selected = !selected;
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        graphics.blitSprite((selected ? TICKED : BOX).get(true, isHoveredOrFocused()), getX(), getY(), height, height);
        graphics.drawString(font, getMessage(), getX() + height + 4, getY() + (height - font.lineHeight) / 2 + 1,
                textColor() & 0xFF000000 | 0xE0E0E0, true);
    }
}
