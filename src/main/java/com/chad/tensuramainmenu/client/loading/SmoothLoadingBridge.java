/*
 * Connects the loading GUI to an optional world-loading presentation library found by reflection,
 * so the mod still loads when that library is absent. The static initializer resolves a register
 * method and a checkpoint callback once. rememberLoadingFrame registers GuiCheckpointFrame's draw,
 * WorldLoadLayout's readiness check and GuiCheckpointFrame's release; clearLoadingFrame closes
 * that registration.
 */
package com.chad.tensuramainmenu.client.loading;

import com.chad.tensuramainmenu.TensuraInterface;
import com.chad.tensuramainmenu.client.frontend.WorldLoadLayout;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;

/** Reflective binding keeps Tensura loadable when SmoothLoading is absent from the client classpath. */
public final class SmoothLoadingBridge {
    private static final Method REGISTER;
    private static final Runnable CHECKPOINT;
    private static AutoCloseable registration;
    private static boolean failed;

    static {
        // Missing classes or methods leave REGISTER null without logging, while other reflection
        // or linkage failures are logged; in both cases checkpoint stays a no-op unless its own
        // lookup succeeded.
        Method register = null;
        Runnable checkpoint = () -> {
        };
        try {
            register = Class.forName("com.pixelatedindustries.smoothloading.WorldLoadingPresentation")
                    .getMethod("register", Runnable.class, BooleanSupplier.class, Runnable.class);
            checkpoint = (Runnable) Class.forName("com.pixelatedindustries.smoothloading.loading.LoadingCheckpoints")
                    .getMethod("checkpointCallback")
                    .invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException ignored) {
            register = null;
        } catch (ReflectiveOperationException | LinkageError exception) {
            TensuraInterface.LOG.warn("Cannot connect the SmoothLoading world renderer", exception);
            register = null;
        }
        REGISTER = register;
        CHECKPOINT = checkpoint;
    }

    private SmoothLoadingBridge() {
    }

    public static void rememberLoadingFrame() {
        // Registers at most once while a registration is open; failed stays set after an error, so
        // later calls never retry.
        if (REGISTER == null || registration != null || failed) {
            return;
        }
        try {
            registration = (AutoCloseable) REGISTER.invoke(null,
                    (Runnable) () -> GuiCheckpointFrame.draw(Minecraft.getInstance()),
                    (BooleanSupplier) WorldLoadLayout::checkpointReady,
                    (Runnable) GuiCheckpointFrame::release);
        } catch (ReflectiveOperationException | LinkageError exception) {
            failed = true;
            TensuraInterface.LOG.warn("Cannot register the SmoothLoading world renderer", exception);
        }
    }

    public static void clearLoadingFrame() {
        if (registration == null) {
            return;
        }
        try {
            registration.close();
        } catch (Exception exception) {
            TensuraInterface.LOG.warn("Cannot release the SmoothLoading world renderer", exception);
        } finally {
            // Cleared even when close throws, so a later rememberLoadingFrame call can register
            // again.
            registration = null;
        }
    }

    public static void checkpoint() {
        // Runs the library's checkpoint callback, or does nothing when it could not be resolved.
        CHECKPOINT.run();
    }
}
