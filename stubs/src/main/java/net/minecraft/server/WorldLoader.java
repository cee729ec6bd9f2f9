// Stand-in for the game's world-data loader: builds the world data on one executor, the result on the other.
package net.minecraft.server;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public final class WorldLoader {
    private WorldLoader() {
    }

    /**
     * Loads the data on {@code loadExecutor} and hands it to the factory on {@code taskExecutor}. The stand-in
     * has no data packs, so there is nothing to read before the supplier runs.
     */
    public static <D, R> CompletableFuture<R> load(InitConfig config, WorldDataSupplier<D> dataSupplier,
                                                   ResultFactory<D, R> resultFactory, Executor loadExecutor,
                                                   Executor taskExecutor) {
        return CompletableFuture.supplyAsync(() -> dataSupplier.get(config), loadExecutor)
                .thenApplyAsync(resultFactory::create, taskExecutor);
    }

    /** What a load starts from; the stand-in's worlds need no settings beyond their folder. */
    public record InitConfig() {
    }

    @FunctionalInterface
    public interface WorldDataSupplier<D> {
        D get(InitConfig config);
    }

    @FunctionalInterface
    public interface ResultFactory<D, R> {
        R create(D data);
    }
}
