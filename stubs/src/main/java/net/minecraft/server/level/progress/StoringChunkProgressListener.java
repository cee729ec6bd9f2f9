// Stand-in for the game's spawn-area generation progress: with no world generator, one row of chunks "generates" per tick.
package net.minecraft.server.level.progress;

public class StoringChunkProgressListener {
    private final int diameter;
    private int generated;

    /** The spawn area is a square of chunks reaching {@code radius} chunks from the centre. */
    public StoringChunkProgressListener(int radius) {
        this.diameter = radius * 2 + 1;
    }

    public void tick() {
        generated = Math.min(diameter * diameter, generated + diameter);
    }

    public boolean isDone() {
        return generated >= diameter * diameter;
    }

    /** Percent of the spawn area generated, 0..100. */
    public int getProgress() {
        return generated * 100 / (diameter * diameter);
    }
}
