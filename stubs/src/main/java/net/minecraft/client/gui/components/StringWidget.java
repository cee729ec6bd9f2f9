// Stand-in for the game's text label widget: one line of text, centred or left-aligned; takes no input.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class StringWidget extends AbstractWidget {
    private final Font font;
    private int color = 0xFFFFFF;
    private boolean alignLeft;

    public StringWidget(int width, int height, Component message, Font font) {
        this(0, 0, width, height, message, font);
    }

    /** A label is never active, so clicks and focus pass it by. */
    public StringWidget(int x, int y, int width, int height, Component message, Font font) {
        super(x, y, width, height, message);
        this.font = font;
        this.active = false;
    }

    public StringWidget alignLeft() {
        alignLeft = true;
        return this;
    }

    public StringWidget setColor(int color) {
        this.color = color;
        return this;
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int textX = alignLeft ? getX() : getX() + (width - font.width(getMessage())) / 2;
        graphics.drawString(font, getMessage(), textX, getY() + (height - font.lineHeight) / 2 + 1,
                color | Math.round(alpha * 255.0F) << 24, true);
    }
}
