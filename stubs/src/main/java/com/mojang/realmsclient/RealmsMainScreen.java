// Stand-in for the game's Realms screen: Realms is a sign-in service that is not rebuilt, so its list stays empty.
package com.mojang.realmsclient;

import com.mojang.realmsclient.dto.RealmsServer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class RealmsMainScreen extends Screen {
    private final Screen lastScreen;

    public RealmsMainScreen(Screen lastScreen) {
        super(Component.translatable("menu.online"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        addRenderableWidget(new StringWidget(0, 11, width, 9, title, font));
        RealmSelectionList list = addRenderableWidget(new RealmSelectionList(minecraft, width, height - 80, 32));
        Button play = addRenderableWidget(Button.builder(Component.translatable("mco.selectServer.play"), b -> {
        }).bounds(width / 2 - 154, height - 32, 150, 20).build());
        // Play needs a selected realm; none is ever listed.
        play.active = list.getSelected() != null;
        addRenderableWidget(Button.builder(Component.translatable("gui.back"), b -> onClose())
                .bounds(width / 2 + 4, height - 32, 150, 20).build());
    }

    /** A realm's game version, grey when this client can join it and red when it cannot. */
    public static Component getVersionComponent(String version, boolean compatible) {
        if (version == null || version.isBlank()) return Component.empty();
        return Component.literal(version).withStyle(compatible ? ChatFormatting.GRAY : ChatFormatting.RED);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }

    abstract static class Entry extends ObjectSelectionList.Entry<Entry> {
    }

    /** A realm's row: its name and version on the first line, its description (or minigame) on the second. */
    class ServerEntry extends Entry {
        private final RealmsServer serverData;

        ServerEntry(RealmsServer serverData) {
            this.serverData = serverData;
        }

        @Override
        public void render(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY,
                boolean hovering, float partialTick) {
            renderFirstLine(graphics, top, left, width);
            renderSecondLine(graphics, top, left);
        }

        private void renderFirstLine(GuiGraphics graphics, int top, int left, int width) {
            graphics.drawString(font, serverData.getName(), left + 38, top + 1, 0xFFFFFF, false);
            Component version = getVersionComponent(serverData.activeVersion, serverData.isCompatible());
            graphics.drawString(font, version, left + width - font.width(version) - 5, top + 1, 0xFFFFFF, false);
        }

        private void renderSecondLine(GuiGraphics graphics, int top, int left) {
            String line = serverData.isMinigameActive() ? serverData.getMinigameName() : serverData.getDescription();
            graphics.drawString(font, line == null ? "" : line, left + 38, top + 12, 0x808080, false);
        }
    }

    class RealmSelectionList extends ObjectSelectionList<Entry> {
        RealmSelectionList(Minecraft minecraft, int width, int height, int y) {
            super(minecraft, width, height, y, 36);
        }

        @Override
        public int getRowWidth() {
            return 300;
        }
    }
}
