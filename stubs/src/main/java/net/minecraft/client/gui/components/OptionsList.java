// Stand-in for the game's options list: rows of one wide option widget or two narrow ones.
package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;

public class OptionsList extends AbstractSelectionList<OptionsList.Entry> {
    private static final int BIG_WIDTH = 310;
    private static final int SMALL_GAP = 10;

    /** Fills the band between the screen's header and footer. */
    public OptionsList(Minecraft minecraft, int width, OptionsSubScreen screen) {
        super(minecraft, width, screen.layout.getContentHeight(), screen.layout.getHeaderHeight(), 25);
    }

    /** Follows a resized screen: the list keeps filling the band between header and footer. */
    public void updateSize(int width, HeaderAndFooterLayout layout) {
        setRectangle(width, layout.getContentHeight(), 0, layout.getHeaderHeight());
        setScrollAmount(getScrollAmount());
    }

    public void addBig(OptionInstance<?> option) {
        addEntry(new Entry(List.of(option.createButton(minecraft.options, 0, 0, BIG_WIDTH))));
    }

    /** Pairs the widgets up, two to a row. */
    public void addSmall(List<AbstractWidget> widgets) {
        for (int i = 0; i < widgets.size(); i += 2) {
            addEntry(new Entry(List.copyOf(widgets.subList(i, Math.min(i + 2, widgets.size())))));
        }
    }

    @Override
    public int getRowWidth() {
        return BIG_WIDTH + 10;
    }

    /** Rows hold controls, not choices: nothing is ever selected, the click goes to the row's widgets. */
    @Override
    public void setSelected(Entry entry) {
    }

    public static class Entry extends AbstractSelectionList.Entry<Entry> {
        private final List<AbstractWidget> widgets;
        private AbstractWidget focused;

        Entry(List<AbstractWidget> widgets) {
            this.widgets = widgets;
        }

        /** The widgets sit side by side from the centre line less half a wide option. */
        @Override
        public void render(GuiGraphics graphics, int index, int top, int left, int width, int height,
                int mouseX, int mouseY, boolean hovering, float partialTick) {
            int x = list.getX() + list.getWidth() / 2 - BIG_WIDTH / 2;
            for (AbstractWidget widget : widgets) {
                widget.setPosition(x, top);
                widget.render(graphics, mouseX, mouseY, partialTick);
                x += widget.getWidth() + SMALL_GAP;
            }
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            for (AbstractWidget widget : widgets) {
                if (widget.mouseClicked(mouseX, mouseY, button)) {
                    if (focused != null) {
                        focused.setFocused(false);
                    }
                    focused = widget;
                    widget.setFocused(true);
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
            return focused != null && focused.mouseDragged(mouseX, mouseY, button, dragX, dragY);
        }

        @Override
        public boolean mouseReleased(double mouseX, double mouseY, int button) {
            return focused != null && focused.mouseReleased(mouseX, mouseY, button);
        }
    }
}
