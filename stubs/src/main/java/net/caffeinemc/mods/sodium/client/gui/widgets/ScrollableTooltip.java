// Stand-in for Sodium's option tooltip (Sodium is not on these machines): the hovered option's description,
// wrapped to the tooltip area and scrolled when it is taller than the area.
package net.caffeinemc.mods.sodium.client.gui.widgets;

import java.util.ArrayList;
import java.util.List;

import net.caffeinemc.mods.sodium.client.gui.Layout;
import net.caffeinemc.mods.sodium.client.gui.options.control.ControlElement;
import net.caffeinemc.mods.sodium.client.util.Dim2i;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Vector2i;

public class ScrollableTooltip {
    private static final int PADDING = 4;
    private static final int LINE_HEIGHT = 11;

    private final Font font = Minecraft.getInstance().font;
    private final List<FormattedCharSequence> content = new ArrayList<>();
    private final Vector2i contentSize = new Vector2i();
    private ControlElement hoveredElement;
    private ScrollbarWidget scrollbar;
    private Dim2i area;
    private Dim2i visibleDim;

    public void setTooltipArea(Dim2i area) {
        this.area = area;
    }

    /** A newly hovered option gets its text laid out, with a scrollbar when it does not fit. */
    public void onControlHover(ControlElement hovered) {
        if (hovered == hoveredElement) {
            return;
        }
        hoveredElement = hovered;
        scrollbar = null;
        if (hovered != null && positionTooltip(false)) {
            positionTooltip(true);
            scrollbar = new ScrollbarWidget(new Dim2i(visibleDim.getLimitX() - Layout.SCROLLBAR_WIDTH, visibleDim.y(),
                    Layout.SCROLLBAR_WIDTH, visibleDim.height()), contentSize.y);
        }
    }

    /** Wraps the text (narrower beside a scrollbar) at the top of the area; true when it is taller than the area. */
    private boolean positionTooltip(boolean needsScrolling) {
        int textWidth = area.width() - PADDING * 2 - (needsScrolling ? Layout.SCROLLBAR_WIDTH : 0);
        content.clear();
        content.addAll(font.split(hoveredElement.getOption().getTooltip(), textWidth));
        contentSize.set(area.width(), content.size() * LINE_HEIGHT + PADDING * 2);
        visibleDim = new Dim2i(area.x(), area.y(), area.width(), Math.min(contentSize.y, area.height()));
        return contentSize.y > area.height();
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollY) {
        if (scrollbar == null || mouseX < visibleDim.x() || mouseX >= visibleDim.getLimitX()
                || mouseY < visibleDim.y() || mouseY >= visibleDim.getLimitY()) {
            return false;
        }
        scrollbar.scroll((int) (-scrollY * LINE_HEIGHT));
        return true;
    }

    public void render(GuiGraphics graphics) {
        if (hoveredElement == null) {
            return;
        }
        int scroll = scrollbar == null ? 0 : scrollbar.getScrollAmount();
        graphics.enableScissor(visibleDim.x(), visibleDim.y(), visibleDim.getLimitX(), visibleDim.getLimitY());
        graphics.fill(visibleDim.x(), visibleDim.y(), visibleDim.getLimitX(), visibleDim.getLimitY(), 0xE0000000);
        for (int i = 0; i < content.size(); i++) {
            graphics.drawString(font, content.get(i), visibleDim.x() + PADDING,
                    visibleDim.y() + PADDING + i * LINE_HEIGHT - scroll, 0xFFFFFFFF, true);
        }
        graphics.disableScissor();
        if (scrollbar != null) {
            scrollbar.render(graphics, 0, 0, 0);
        }
    }
}
