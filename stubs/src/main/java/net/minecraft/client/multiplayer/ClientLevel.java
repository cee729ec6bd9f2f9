// Stand-in for the game's client-side world: knows which saved world it is and saves it on leaving; simulates nothing.
package net.minecraft.client.multiplayer;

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

    /** Leaving the world saves it: the world folder records when it was last played. */
    public void disconnect() {
        summary.markPlayed();
    }

    public record LevelData(boolean isHardcore) {
    }
}
