// Stand-in for the game's client-side world: knows whether its world is hardcore and its difficulty; simulates
// nothing.
package net.minecraft.client.multiplayer;

import net.minecraft.world.Difficulty;
import net.minecraft.world.level.storage.LevelSummary;

public class ClientLevel {
    private final LevelData levelData;
    private Difficulty difficulty = Difficulty.NORMAL;
    private boolean difficultyLocked;

    public ClientLevel(LevelSummary summary) {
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

    /** No connection is rebuilt: Minecraft.disconnect, which follows, stops a single-player world's server. */
    public void disconnect() {
    }

    public record LevelData(boolean isHardcore) {
    }
}
