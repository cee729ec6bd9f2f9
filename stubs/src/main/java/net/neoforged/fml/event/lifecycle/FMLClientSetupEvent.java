// Stand-in for the loader's client-setup lifecycle event. Work handed to enqueueWork goes to the
// queue the launcher passes in, which runs it on the client thread after the event, as the loader does.
package net.neoforged.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.neoforged.bus.api.Event;

public class FMLClientSetupEvent extends Event {
    private final Consumer<Runnable> workQueue;

    public FMLClientSetupEvent(Consumer<Runnable> workQueue) {
        this.workQueue = workQueue;
    }

    /** Completes when the work has run (exceptionally if it threw). */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        workQueue.accept(() -> {
            try {
                work.run();
                done.complete(null);
            } catch (Throwable t) {
                done.completeExceptionally(t);
            }
        });
        return done;
    }
}
