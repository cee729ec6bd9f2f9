// Stand-in for Sodium's widget base (Sodium is not on these machines): bounds from a Dim2i, hover and focus flags,
// and the rect, border and text draws its widgets make.
package net.caffeinemc.mods.sodium.client.gui.widgets;

import net.caffeinemc.mods.sodium.client.util.Dim2i;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

/**
 * Unlike Sodium's widget base, this stub has no click-sound helper, so the controls built on it
 * make no sound.
 */
public abstract class AbstractWidget implements Renderable, GuiEventListener, NarratableEntry {
    protected final Font font = Minecraft.getInstance().font;
    private Dim2i dim;
    protected boolean hovered;
    protected boolean focused;

    protected AbstractWidget(Dim2i dim) {
        this.dim = dim;
    }

    public Dim2i getDimensions() {
        return dim;
    }

    public int getX() {
        return dim.x();
    }

    public int getY() {
        return dim.y();
    }

    public int getWidth() {
        return dim.width();
    }

    public int getHeight() {
        return dim.height();
    }

    public int getLimitX() {
        return getX() + getWidth();
    }

    public int getLimitY() {
        return getY() + getHeight();
    }

    public int getCenterY() {
        return getY() + getHeight() / 2;
    }

    protected void drawRect(GuiGraphics graphics, int x1, int y1, int x2, int y2, int color) {
        graphics.fill(x1, y1, x2, y2, color);
    }

    /** A one-pixel frame just inside the given corners. */
    protected void drawBorder(GuiGraphics graphics, int x1, int y1, int x2, int y2, int color) {
        drawRect(graphics, x1, y1, x2, y1 + 1, color);
        drawRect(graphics, x1, y2 - 1, x2, y2, color);
        drawRect(graphics, x1, y1 + 1, x1 + 1, y2 - 1, color);
        drawRect(graphics, x2 - 1, y1 + 1, x2, y2 - 1, color);
    }

    protected void drawString(GuiGraphics graphics, String text, int x, int y, int color) {
        graphics.drawString(font, text, x, y, color, true);
    }

    protected void drawString(GuiGraphics graphics, Component text, int x, int y, int color) {
        graphics.drawString(font, text, x, y, color, true);
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= getX() && mouseX < getLimitX() && mouseY >= getY() && mouseY < getLimitY();
    }

    @Override
    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean isFocused() {
        return focused;
    }
}
