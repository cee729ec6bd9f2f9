// Stand-in for the game's client-side world: knows which saved world it is; leaving it stops its server; simulates nothing.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.level.storage.LevelSummary;

public class ClientLevel {
    private final LevelSummary summary;
    private final LevelData levelData;

    public ClientLevel(LevelSummary summary) {
        this.summary = summary;
        this.levelData = new LevelData(summary.isHardcore());
    }

    public LevelData getLevelData() {
        return levelData;
    }

    /** Leaving closes the connection to the world's server: a single-player world's server stops, saving it. */
    public void disconnect() {
        IntegratedServer server = Minecraft.getInstance().getSingleplayerServer();
        if (server != null) {
            server.halt();
        }
    }

    public record LevelData(boolean isHardcore) {
    }
}
