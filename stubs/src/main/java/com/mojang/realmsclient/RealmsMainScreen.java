// Stand-in for the game's Realms screen: Realms is a sign-in service that is not rebuilt, so the realms listed are
// read from realms.json in the game folder in place of the service's answer, and Play ends as a server join does.
package com.mojang.realmsclient;

import com.google.gson.Gson;
import com.mojang.realmsclient.dto.RealmsServer;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class RealmsMainScreen extends Screen {
    private final Screen lastScreen;
    private Button play;

    public RealmsMainScreen(Screen lastScreen) {
        super(Component.translatable("menu.online"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        addRenderableWidget(new StringWidget(0, 11, width, 9, title, font));
        RealmSelectionList list = addRenderableWidget(new RealmSelectionList(minecraft, width, height - 80, 32));
        // No realm server is rebuilt, so joining one fails as joining any server does.
        play = addRenderableWidget(Button.builder(Component.translatable("mco.selectServer.play"), b ->
                minecraft.setScreen(new DisconnectedScreen(this, Component.translatable("connect.failed"),
                        Component.translatable("multiplayer.status.cannot_connect"))))
                .bounds(width / 2 - 154, height - 32, 150, 20).build());
        // Play needs a selected realm.
        play.active = list.getSelected() != null;
        addRenderableWidget(Button.builder(Component.translatable("gui.back"), b -> onClose())
                .bounds(width / 2 + 4, height - 32, 150, 20).build());
    }

    /** The realms in the file; a missing or unreadable file lists none, as an account without realms. */
    private static RealmsServer[] realms(Path file) {
        if (!Files.isRegularFile(file)) return new RealmsServer[0];
        try (Reader reader = Files.newBufferedReader(file)) {
            RealmsServer[] servers = new Gson().fromJson(reader, RealmsServer[].class);
            return servers == null ? new RealmsServer[0] : servers;
        } catch (IOException | RuntimeException e) {
            return new RealmsServer[0];
        }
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
            for (RealmsServer server : realms(minecraft.gameDirectory.toPath().resolve("realms.json"))) {
                addEntry(new ServerEntry(server));
            }
        }

        @Override
        public void setSelected(RealmsMainScreen.Entry entry) {
            super.setSelected(entry);
            play.active = entry != null;
        }

        @Override
        public int getRowWidth() {
            return 300;
        }
    }
}
