// Stand-in for the game's server list widget: one row per saved server; a click selects, a double click joins.
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraft.network.chat.Component;

public class ServerSelectionList extends ObjectSelectionList<ServerSelectionList.Entry> {
    private final JoinMultiplayerScreen screen;

    public ServerSelectionList(JoinMultiplayerScreen screen, Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(minecraft, width, height, y, itemHeight);
        this.screen = screen;
    }

    /**
     * Lists every saved server. Their status is answered at once: no server is rebuilt, so each one is
     * unreachable, as a real status query to a missing server ends.
     */
    public void updateOnlineServers(ServerList servers) {
        clearEntries();
        for (int i = 0; i < servers.size(); i++) {
            ServerData data = servers.get(i);
            data.setState(ServerData.State.UNREACHABLE);
            data.motd = Component.translatable("multiplayer.status.cannot_connect");
            data.status = Component.empty();
            data.ping = -1L;
            addEntry(new OnlineServerEntry(data));
        }
    }

    @Override
    public void setSelected(Entry entry) {
        super.setSelected(entry);
        screen.onSelectedChange();
    }

    @Override
    public int getRowWidth() {
        return 305;
    }

    @Override
    protected int getScrollbarPosition() {
        return getX() + getWidth() / 2 + getRowWidth() / 2 + 6;
    }

    public abstract static class Entry extends ObjectSelectionList.Entry<Entry> {
    }

    public class OnlineServerEntry extends Entry {
        private final ServerData serverData;
        private long lastClickTime;

        OnlineServerEntry(ServerData serverData) {
            this.serverData = serverData;
        }

        public ServerData getServerData() {
            return serverData;
        }

        @Override
        public void render(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY,
                boolean hovering, float partialTick) {
            graphics.drawString(minecraft.font, serverData.name, left + 35, top + 1, 0xFFFFFF, false);
            graphics.drawString(minecraft.font, serverData.motd, left + 35, top + 12, 0x808080, false);
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // The list has already selected this row; a second click within 250 ms joins.
            if (Util.getMillis() - lastClickTime < 250L) screen.joinSelectedServer();
            lastClickTime = Util.getMillis();
            return true;
        }
    }
}
