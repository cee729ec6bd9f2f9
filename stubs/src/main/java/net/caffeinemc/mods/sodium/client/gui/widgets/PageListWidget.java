// Stand-in for Sodium's page list (Sodium is not on these machines): one entry per settings page; clicking one
// selects it and scrolls the option list to it, and scrolling the list selects the page in view.
package net.caffeinemc.mods.sodium.client.gui.widgets;

import net.caffeinemc.mods.sodium.client.config.structure.OptionPage;
import net.caffeinemc.mods.sodium.client.gui.SodiumGameOptionPages;
import net.caffeinemc.mods.sodium.client.gui.VideoSettingsScreen;
import net.caffeinemc.mods.sodium.client.util.Dim2i;

public class PageListWidget extends AbstractParentWidget {
    private final VideoSettingsScreen parent;
    private PageEntryWidget selected;

    public PageListWidget(Dim2i dim, VideoSettingsScreen parent) {
        super(dim);
        this.parent = parent;
        rebuild();
    }

    private void rebuild() {
        clearChildren();
        int entryHeight = font.lineHeight * 2, y = getY();
        for (OptionPage page : SodiumGameOptionPages.pages()) {
            addChild(new PageEntryWidget(new Dim2i(getX(), y, getWidth(), entryHeight), page, () -> {
                switchSelected(page);
                parent.jumpToPage(page);
            }));
            y += entryHeight;
        }
    }

    public void switchSelected(OptionPage page) {
        if (selected != null) {
            selected.setSelected(false);
        }
        selected = null;
        for (var child : children()) {
            if (child instanceof PageEntryWidget entry && entry.page == page) {
                selected = entry;
                entry.setSelected(true);
            }
        }
    }

    private static final class PageEntryWidget extends FlatButtonWidget {
        private final OptionPage page;

        PageEntryWidget(Dim2i dim, OptionPage page, Runnable action) {
            super(dim, page.name(), action);
            this.page = page;
        }
    }
}
