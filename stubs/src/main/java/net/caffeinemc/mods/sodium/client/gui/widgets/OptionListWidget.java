// Stand-in for Sodium's option list (Sodium is not on these machines): every page's options under the page's
// header, in one scrolled column, or only those whose names hold the search query. The page at the top of the
// view is reported as the one in focus.
package net.caffeinemc.mods.sodium.client.gui.widgets;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import net.caffeinemc.mods.sodium.client.config.structure.Option;
import net.caffeinemc.mods.sodium.client.config.structure.OptionGroup;
import net.caffeinemc.mods.sodium.client.config.structure.OptionPage;
import net.caffeinemc.mods.sodium.client.gui.Layout;
import net.caffeinemc.mods.sodium.client.gui.SodiumGameOptionPages;
import net.caffeinemc.mods.sodium.client.gui.options.control.ControlElement;
import net.caffeinemc.mods.sodium.client.util.Dim2i;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class OptionListWidget extends AbstractParentWidget {
    private final Consumer<OptionPage> onSectionFocused;
    private final List<ControlElement> controls = new ArrayList<>();
    /** Where each shown page's header starts, down from the top of the list. */
    private final Map<OptionPage, Integer> sections = new LinkedHashMap<>();
    private String filter = "";
    private ScrollbarWidget scrollbar;

    public OptionListWidget(Screen screen, Dim2i dim, Consumer<OptionPage> onSectionFocused) {
        super(dim);
        this.onSectionFocused = onSectionFocused;
        rebuild(screen);
    }

    public void setFilter(String query) {
        filter = query.toLowerCase(Locale.ROOT);
    }

    /**
     * Lays the rows out again at the list's bounds, scrolled back to the top. Sodium passes the screen for the
     * controls that open one; none of the stand-in's does.
     */
    public void rebuild(Screen screen) {
        clearChildren();
        controls.clear();
        sections.clear();
        int entryHeight = Layout.entryHeight(font), width = getWidth() - Layout.SCROLLBAR_WIDTH * 2, y = 0;
        for (OptionPage page : SodiumGameOptionPages.pages()) {
            List<Option<?>> shown = new ArrayList<>();
            for (OptionGroup group : page.groups()) {
                for (Option<?> option : group.options()) {
                    if (option.getName().getString().toLowerCase(Locale.ROOT).contains(filter)) {
                        shown.add(option);
                    }
                }
            }
            if (shown.isEmpty()) {
                continue;
            }
            sections.put(page, y);
            addChild(new PageHeaderWidget(this, new Dim2i(getX(), getY() + y, width, entryHeight), page.name()));
            y += entryHeight;
            for (Option<?> option : shown) {
                ControlElement element = option.getControl().createElement(this, new Dim2i(getX(), getY() + y, width, entryHeight));
                controls.add(addChild(element));
                y += entryHeight;
            }
        }
        scrollbar = addChild(new ScrollbarWidget(new Dim2i(getLimitX() - Layout.SCROLLBAR_WIDTH, getY(),
                Layout.SCROLLBAR_WIDTH, getHeight()), y));
        focusSection();
    }

    public List<ControlElement> getControls() {
        return controls;
    }

    public int getScrollAmount() {
        return scrollbar == null ? 0 : scrollbar.getScrollAmount();
    }

    public void jumpToPage(OptionPage page) {
        Integer start = sections.get(page);
        if (start != null) {
            scrollbar.scrollTo(start);
        }
    }

    /** The last page whose header is at or above the top of the view. */
    private void focusSection() {
        OptionPage focused = null;
        for (Map.Entry<OptionPage, Integer> section : sections.entrySet()) {
            if (focused == null || section.getValue() <= getScrollAmount()) {
                focused = section.getKey();
            }
        }
        if (focused != null) {
            onSectionFocused.accept(focused);
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.enableScissor(getX(), getY(), getLimitX(), getLimitY());
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.disableScissor();
    }

    /** Rows scrolled out of view take no clicks. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return isMouseOver(mouseX, mouseY) && super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        scrollbar.scroll((int) (-scrollY * Layout.entryHeight(font)));
        focusSection();
        return true;
    }

    private static final class PageHeaderWidget extends AbstractWidget {
        private final OptionListWidget list;
        private final Component title;

        PageHeaderWidget(OptionListWidget list, Dim2i dim, Component title) {
            super(dim);
            this.list = list;
            this.title = title;
        }

        @Override
        public int getY() {
            return super.getY() - list.getScrollAmount();
        }

        @Override
        public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            drawRect(graphics, getX(), getY(), getLimitX(), getLimitY(), 0xC0000000);
            drawString(graphics, title.getString(), getX() + 6, getCenterY() - 4, 0xFF94E4D3);
        }
    }
}
