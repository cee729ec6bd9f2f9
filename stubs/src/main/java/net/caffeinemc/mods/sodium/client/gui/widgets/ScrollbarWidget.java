// Stand-in for Sodium's scrollbar (Sodium is not on these machines): how far content taller than the widget is
// scrolled, with a thumb showing where.
package net.caffeinemc.mods.sodium.client.gui.widgets;

import net.caffeinemc.mods.sodium.client.util.Dim2i;
import net.minecraft.client.gui.GuiGraphics;

public class ScrollbarWidget extends AbstractWidget {
    private final int contentHeight;
    private int scrollAmount;

    public ScrollbarWidget(Dim2i dim, int contentHeight) {
        super(dim);
        this.contentHeight = contentHeight;
    }

    public int getScrollAmount() {
        return scrollAmount;
    }

    /** Scrolls no further than the content's end reaching the widget's bottom. */
    public void scrollTo(int amount) {
        scrollAmount = Math.clamp(amount, 0, Math.max(0, contentHeight - getHeight()));
    }

    public void scroll(int amount) {
        scrollTo(scrollAmount + amount);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (contentHeight <= getHeight()) {
            return;
        }
        int thumb = getHeight() * getHeight() / contentHeight;
        int top = getY() + scrollAmount * getHeight() / contentHeight;
        drawRect(graphics, getX(), top, getLimitX(), top + thumb, 0xFFA0A0A0);
    }
}
