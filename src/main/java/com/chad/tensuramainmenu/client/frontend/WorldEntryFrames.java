package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.config.InterfaceClientConfig;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.server.WorldLoader;

/**
 * Frame-drawing during world entry: while awaited work runs on the client thread, frames keep
 * being drawn whenever no queued task is pending.
 */
public final class WorldEntryFrames
{
    /** Implemented by the client to draw a single frame. */
    public interface Client
    {
        void tensura_mainmenu$drawFrame();
    }

    private WorldEntryFrames() {}

    private static boolean drawing(Minecraft minecraft)
    {
        // Drawing needs the interface enabled, the client thread, no loaded level, and a client
        // that implements Client.
        return InterfaceClientConfig.enabled() && minecraft.isSameThread()
            && minecraft.level == null && minecraft instanceof Client;
    }

    /** Draw one frame when drawing applies, otherwise yield the thread. */
    public static void frame(Minecraft minecraft)
    {
        if (drawing(minecraft)) ((Client) minecraft).tensura_mainmenu$drawFrame();
        else Thread.yield();
    }

    /**
     * The {@code managedBlock} a world entry awaits on, drawing instead while the interface
     * applies.
     */
    public static void await(Minecraft minecraft, BooleanSupplier done)
    {
        if (!drawing(minecraft)) { minecraft.managedBlock(done); return; }
        // Run queued work; draw a frame whenever none was pending.
        while (!done.getAsBoolean()) if (!minecraft.pollTask()) ((Client) minecraft).tensura_mainmenu$drawFrame();
    }

    /**
     * {@link WorldLoader#load}, started on the load executor while drawing applies so the client
     * thread stays free to draw.
     */
    public static <D, R> CompletableFuture<R> load(WorldLoader.InitConfig loadConfig,
        WorldLoader.WorldDataSupplier<D> dataSupplier, WorldLoader.ResultFactory<D, R> resultFactory,
        Executor loadExecutor, Executor taskExecutor)
    {
        if (!drawing(Minecraft.getInstance()))
            return WorldLoader.load(loadConfig, dataSupplier, resultFactory, loadExecutor, taskExecutor);
        // Moves the start of WorldLoader.load onto the load executor; thenCompose flattens the
        // nested future into one.
        return CompletableFuture.supplyAsync(
            () -> WorldLoader.load(loadConfig, dataSupplier, resultFactory, loadExecutor, taskExecutor),
            loadExecutor).thenCompose(Function.identity());
    }
}
