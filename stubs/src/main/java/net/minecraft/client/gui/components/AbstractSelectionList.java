// Stand-in for the game's scrolling list: fixed-height rows, a selected entry, scrolling by the mouse wheel.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> extends AbstractWidget {
    /** Rows start this far below the list's top edge. */
    private static final int TOP_PADDING = 4;
    private static final int SCROLLBAR_WIDTH = 6;

    protected final Minecraft minecraft;
    protected final int itemHeight;
    private final List<E> children = new ArrayList<>();
    private double scrollAmount;
    private E selected;
    /** The entry last clicked: it gets the drag and the release, as a focused child would. */
    private E focusedEntry;
    private E hovered;

    protected AbstractSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.minecraft = minecraft;
        this.itemHeight = itemHeight;
    }

    public List<E> children() {
        return children;
    }

    protected int addEntry(E entry) {
        children.add(entry);
        entry.list = this;
        return children.size() - 1;
    }

    protected void clearEntries() {
        children.clear();
        selected = null;
        focusedEntry = null;
    }

    public E getSelected() {
        return selected;
    }

    public void setSelected(E entry) {
        selected = entry;
    }

    protected boolean isSelectedItem(int index) {
        return Objects.equals(selected, children.get(index));
    }

    public int getRowWidth() {
        return 220;
    }

    public int getRowLeft() {
        return getX() + width / 2 - getRowWidth() / 2;
    }

    public int getRowTop(int index) {
        return getY() + TOP_PADDING - (int) scrollAmount + index * itemHeight;
    }

    protected int getScrollbarPosition() {
        return getX() + width / 2 + getRowWidth() / 2 + 6;
    }

    public double getScrollAmount() {
        return scrollAmount;
    }

    public void setScrollAmount(double scrollAmount) {
        this.scrollAmount = Math.clamp(scrollAmount, 0, getMaxScroll());
    }

    public int getMaxScroll() {
        return Math.max(0, children.size() * itemHeight + TOP_PADDING * 2 - height);
    }

    /** The entry whose row is under the mouse, or null outside the rows. */
    protected E getEntryAtPosition(double mouseX, double mouseY) {
        int left = getRowLeft();
        if (mouseX < left || mouseX > left + getRowWidth() || mouseY < getY() || mouseY >= getBottom()) {
            return null;
        }
        int offset = (int) Math.floor(mouseY - getY()) - TOP_PADDING + (int) scrollAmount;
        int index = offset / itemHeight;
        return offset >= 0 && index < children.size() ? children.get(index) : null;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        hovered = isMouseOver(mouseX, mouseY) ? getEntryAtPosition(mouseX, mouseY) : null;
        renderListBackground(graphics);
        graphics.enableScissor(getX(), getY(), getRight(), getBottom());
        for (int i = 0; i < children.size(); i++) {
            int top = getRowTop(i);
            if (top + itemHeight >= getY() && top <= getBottom()) {
                renderItem(graphics, mouseX, mouseY, partialTick, i, getRowLeft(), top, getRowWidth(), itemHeight - 4);
            }
        }
        graphics.disableScissor();
        renderListSeparators(graphics);
        int max = getMaxScroll();
        if (max > 0) {
            int barHeight = Math.clamp(height * height / (children.size() * itemHeight + 8), 32, height - 8);
            int barTop = getY() + (int) (scrollAmount * (height - barHeight) / max);
            int barX = getScrollbarPosition();
            // The game blits a scroller background and scroller sprite here; this stub records one
            // grey fill instead.
            graphics.fill(barX, barTop, barX + SCROLLBAR_WIDTH, barTop + barHeight, 0xFF808080);
        }
    }

    protected void renderListBackground(GuiGraphics graphics) {
        // The game blits a list background texture here; this stub records a translucent black
        // fill.
        graphics.fill(getX(), getY(), getRight(), getBottom(), 0x80000000);
    }

    protected void renderListSeparators(GuiGraphics graphics) {
        // The game blits header and footer separator textures at these edges; this stub records
        // thin translucent white fills.
        graphics.fill(getX(), getY() - 1, getRight(), getY(), 0x40FFFFFF);
        graphics.fill(getX(), getBottom(), getRight(), getBottom() + 1, 0x40FFFFFF);
    }

    protected void renderItem(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, int index,
            int left, int top, int width, int height) {
        E entry = children.get(index);
        if (isSelectedItem(index)) {
            renderSelection(graphics, top, width, height, isFocused() ? 0xFFFFFFFF : 0xFF808080, 0xFF000000);
        }
        entry.render(graphics, index, top, left, width, height, mouseX, mouseY, entry == hovered, partialTick);
    }

    /** An outline box around the row with a filled inside, centred on the list. */
    protected void renderSelection(GuiGraphics graphics, int top, int width, int height, int outlineColor,
            int fillColor) {
        int left = getX() + (this.width - width) / 2;
        graphics.fill(left, top - 2, left + width, top + height + 2, outlineColor);
        graphics.fill(left + 1, top - 1, left + width - 1, top + height + 1, fillColor);
    }

    /** A press on a row selects that entry and hands it the click. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        E entry = isMouseOver(mouseX, mouseY) ? getEntryAtPosition(mouseX, mouseY) : null;
        if (entry == null) {
            return false;
        }
        // This stub selects and keeps the row for any button, whatever the entry's mouseClicked
        // returns. The game's list acts only on the left button and only when the entry accepts
        // the click, and it also lets the scrollbar be dragged, which this stub does not.
        setSelected(entry);
        focusedEntry = entry;
        entry.mouseClicked(mouseX, mouseY, button);
        return true;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focusedEntry != null && focusedEntry.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return focusedEntry != null && focusedEntry.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        setScrollAmount(scrollAmount - scrollY * itemHeight / 2.0);
        return true;
    }

    /** One row of a list: it draws itself into the row box it is given. */
    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        protected AbstractSelectionList<E> list;
        private boolean focused;

        public abstract void render(GuiGraphics graphics, int index, int top, int left, int width, int height,
                int mouseX, int mouseY, boolean hovering, float partialTick);

        @Override
        public boolean isMouseOver(double mouseX, double mouseY) {
            return list != null && list.getEntryAtPosition(mouseX, mouseY) == this;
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
}
