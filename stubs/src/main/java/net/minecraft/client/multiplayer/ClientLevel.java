// Stand-in for the game's client-side world: knows which saved world it is and its difficulty; leaving it stops
// its server; simulates nothing.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.storage.LevelSummary;

public class ClientLevel {
    private final LevelSummary summary;
    private final LevelData levelData;
    private Difficulty difficulty = Difficulty.NORMAL;
    private boolean difficultyLocked;

    public ClientLevel(LevelSummary summary) {
        this.summary = summary;
        this.levelData = new LevelData(summary.isHardcore());
    }

    public LevelData getLevelData() {
        return levelData;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    /** A locked difficulty stays as it is. */
    public void setDifficulty(Difficulty difficulty) {
        if (!difficultyLocked) {
            this.difficulty = difficulty;
        }
    }

    public boolean isDifficultyLocked() {
        return difficultyLocked;
    }

    public void lockDifficulty() {
        difficultyLocked = true;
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
