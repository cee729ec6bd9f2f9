// Stand-in for Sodium's option row (Sodium is not on these machines): the option's name on a row that scrolls with
// its list; each control draws its value at the row's right end.
package net.caffeinemc.mods.sodium.client.gui.options.control;

import net.caffeinemc.mods.sodium.client.config.structure.Option;
import net.caffeinemc.mods.sodium.client.gui.widgets.AbstractWidget;
import net.caffeinemc.mods.sodium.client.gui.widgets.OptionListWidget;
import net.caffeinemc.mods.sodium.client.util.Dim2i;
import net.minecraft.client.gui.GuiGraphics;

public abstract class ControlElement extends AbstractWidget {
    private final OptionListWidget list;

    protected ControlElement(OptionListWidget list, Dim2i dim) {
        super(dim);
        this.list = list;
    }

    public abstract Option<?> getOption();

    /** The width the control takes at the row's right end; the name is cut to the rest. */
    public abstract int getContentWidth();

    /** Sodium shows a reset button over a changed row; the stand-in has none, so it never covers the control. */
    public boolean isResetOverlayActive() {
        return false;
    }

    @Override
    public int getY() {
        return super.getY() - list.getScrollAmount();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        hovered = isMouseOver(mouseX, mouseY);
        drawRect(graphics, getX(), getY(), getLimitX(), getLimitY(), hovered ? 0xE0000000 : 0x90000000);
        String name = font.plainSubstrByWidth(getOption().getName().getString(), getWidth() - getContentWidth() - 20);
        drawString(graphics, name, getX() + 6, getCenterY() - 4, 0xFFFFFFFF);
    }
}
