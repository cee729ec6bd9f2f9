// Stand-in for the game's built-in server of a single-player world: it ticks on its own thread while the world is
// played and simulates nothing; halted, it ends its tick, saves the world over one more and reports itself shut down.
package net.minecraft.client.server;

import java.util.concurrent.locks.LockSupport;

import net.minecraft.world.level.storage.LevelSummary;

public class IntegratedServer {
    /** The game's server runs 20 ticks a second. */
    private static final long TICK = 50_000_000L;

    private final LevelSummary summary;
    private volatile boolean running = true;
    private volatile boolean shutdown;

    public IntegratedServer(LevelSummary summary) {
        this.summary = summary;
        Thread thread = new Thread(this::run, "Server thread");
        thread.setDaemon(true);
        thread.start();
    }

    private void run() {
        while (running) {
            LockSupport.parkNanos(TICK);
        }
        LockSupport.parkNanos(TICK);
        summary.markPlayed();
        shutdown = true;
    }

    /** Asks the server to stop; it saves the world and shuts down on its own thread. */
    public void halt() {
        running = false;
    }

    public boolean isShutdown() {
        return shutdown;
    }
}
