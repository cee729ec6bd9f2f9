// Stand-in for the game's world list widget: the folders under saves/, filtered by the search text.
package net.minecraft.client.gui.screens.worldselection;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelSummary;

public class WorldSelectionList extends ObjectSelectionList<WorldSelectionList.Entry> {
    private final SelectWorldScreen screen;
    /** Read when the list is built: the game reads the saves folder in the background, the stand-in at once. */
    private final List<LevelSummary> levels;

    public WorldSelectionList(SelectWorldScreen screen, Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(minecraft, width, height, y, itemHeight);
        this.screen = screen;
        this.levels = LevelSummary.list(minecraft.gameDirectory.toPath().resolve("saves"));
        updateFilter("");
    }

    /** Keeps the worlds whose name or folder contains the text, ignoring case. */
    public void updateFilter(String filter) {
        String query = filter.toLowerCase(Locale.ROOT);
        clearEntries();
        for (LevelSummary level : levels) {
            if (level.getLevelName().toLowerCase(Locale.ROOT).contains(query)
                    || level.getLevelId().toLowerCase(Locale.ROOT).contains(query)) addEntry(new WorldListEntry(level));
        }
        setSelected(null);
    }

    @Override
    public void setSelected(Entry entry) {
        super.setSelected(entry);
        screen.updateButtonStatus();
    }

    @Override
    public int getRowWidth() {
        return 270;
    }

    @Override
    protected int getScrollbarPosition() {
        return getX() + getWidth() / 2 + getRowWidth() / 2 + 6;
    }

    public abstract static class Entry extends ObjectSelectionList.Entry<Entry> {
    }

    /** The row the game shows while the saves folder is still being read. */
    public static class LoadingHeader extends Entry {
        private static final Component LOADING = Component.translatable("selectWorld.loading_list");

        @Override
        public void render(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY,
                boolean hovering, float partialTick) {
            graphics.drawCenteredString(Minecraft.getInstance().font, LOADING, left + width / 2, top + 2, 0xFFFFFF);
        }
    }

    public class WorldListEntry extends Entry {
        private final LevelSummary summary;
        private long lastClickTime;

        WorldListEntry(LevelSummary summary) {
            this.summary = summary;
        }

        LevelSummary summary() {
            return summary;
        }

        public String getLevelName() {
            return summary.getLevelName();
        }

        public void joinWorld() {
            // Opens the world at once, skipping the version checks and backup prompts the game
            // runs first for some worlds.
            if (!summary.isDisabled()) WorldOpenFlows.openWorld(minecraft, summary);
        }

        @Override
        public void render(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY,
                boolean hovering, float partialTick) {
            String detail = summary.getLevelId() + " (" + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
                    .format(new Date(summary.getLastPlayed())) + ")";
            // No world icon is drawn in the 35-pixel gap the game uses for one.
            graphics.drawString(minecraft.font, summary.getLevelName(), left + 35, top + 1, 0xFFFFFF, false);
            graphics.drawString(minecraft.font, detail, left + 35, top + 12, 0x808080, false);
            graphics.drawString(minecraft.font, summary.getInfo(), left + 35, top + 21, 0x808080, false);
        }

        /**
         * A single click on the icon area does not play at once here, unlike the game.
         */
        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // The list has already selected this row; a second click within 250 ms plays.
            if (Util.getMillis() - lastClickTime < 250L) joinWorld();
            lastClickTime = Util.getMillis();
            return true;
        }
    }
}
