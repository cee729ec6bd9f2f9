// Stand-in for the game's server list screen: the saved servers, join, direct connect, add, edit, delete, refresh.
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.EditServerScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

/**
 * Unlike the game's server list, this stub has no tick, so saved servers are never pinged and no
 * LAN worlds are found, and it has no keys of its own such as F5 to refresh.
 */
public class JoinMultiplayerScreen extends Screen {
    private final Screen lastScreen;
    private ServerList servers;
    private ServerSelectionList serverSelectionList;
    private Button selectButton;
    private Button editButton;
    private Button deleteButton;

    public JoinMultiplayerScreen(Screen lastScreen) {
        super(Component.translatable("multiplayer.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        // Read once per screen; the sub-screens come back here and re-init from the list in memory.
        if (servers == null) {
            servers = new ServerList(minecraft);
            servers.load();
        }
        serverSelectionList = addRenderableWidget(new ServerSelectionList(this, minecraft, width, height - 96, 32, 36));
        serverSelectionList.updateOnlineServers(servers);
        int x = width / 2;
        selectButton = button("selectServer.select", x - 154, height - 52, 100, this::joinSelectedServer);
        // The game opens its own direct-connect screen that asks only for an address; this stub
        // reuses the edit screen instead.
        button("selectServer.direct", x - 50, height - 52, 100, () -> {
            ServerData data = new ServerData(I18n.get("selectServer.defaultName"), "");
            // A direct connection asks for the same details as a new entry but joins instead of saving it.
            minecraft.setScreen(new EditServerScreen(join -> {
                if (join) join();
                else minecraft.setScreen(this);
            }, data));
        });
        button("selectServer.add", x + 54, height - 52, 100, () -> {
            ServerData data = new ServerData(I18n.get("selectServer.defaultName"), "");
            minecraft.setScreen(new EditServerScreen(added -> {
                if (added) {
                    servers.add(data);
                    servers.save();
                }
                minecraft.setScreen(this);
            }, data));
        });
        editButton = button("selectServer.edit", x - 154, height - 28, 70, () -> {
            ServerData original = selected().getServerData();
            ServerData copy = new ServerData(original.name, original.ip);
            minecraft.setScreen(new EditServerScreen(edited -> {
                if (edited) {
                    original.name = copy.name;
                    original.ip = copy.ip;
                    servers.save();
                }
                minecraft.setScreen(this);
            }, copy));
        });
        deleteButton = button("selectServer.delete", x - 74, height - 28, 70, () -> {
            ServerData doomed = selected().getServerData();
            minecraft.setScreen(new ConfirmScreen(delete -> {
                if (delete) {
                    servers.remove(doomed);
                    servers.save();
                }
                minecraft.setScreen(this);
            }, Component.translatable("selectServer.deleteQuestion"),
                    Component.translatable("selectServer.deleteWarning", doomed.name),
                    Component.translatable("selectServer.deleteButton"), Component.translatable("gui.cancel")));
        });
        button("selectServer.refresh", x + 4, height - 28, 70, () -> minecraft.setScreen(new JoinMultiplayerScreen(lastScreen)));
        button("gui.back", x + 80, height - 28, 75, this::onClose);
        onSelectedChange();
    }

    private Button button(String key, int x, int y, int w, Runnable action) {
        return addRenderableWidget(Button.builder(Component.translatable(key), b -> action.run()).bounds(x, y, w, 20).build());
    }

    private ServerSelectionList.OnlineServerEntry selected() {
        return serverSelectionList.getSelected() instanceof ServerSelectionList.OnlineServerEntry entry ? entry : null;
    }

    void onSelectedChange() {
        if (selectButton == null || deleteButton == null) return;
        selectButton.active = editButton.active = deleteButton.active = selected() != null;
    }

    public void joinSelectedServer() {
        if (selected() != null) join();
    }

    /** No server is rebuilt, so every connection attempt ends at the game's disconnected screen. */
    private void join() {
        minecraft.setScreen(new DisconnectedScreen(this, Component.translatable("connect.failed"),
                Component.translatable("multiplayer.status.cannot_connect")));
    }

    public ServerList getServers() {
        return servers;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 15, 0xFFFFFF);
    }
}
