/*
 * Drives the progress-linked startup crystal. render feeds the real loading progress into a
 * StartupCrystal, which animates its own displayed progress, then draws it through a lazily
 * created StartupCrystalGpu with a translated title, subtitle and six status lines. ready decides
 * once from client config whether the crystal is used. Any runtime or linkage failure while
 * drawing closes the object, after which ready stays false. enableLoadingCheckpoints can
 * reflectively register an extra redraw callback that reuses the values saved by the last render.
 */
package com.chad.tensuramainmenu.client.startup;

import com.chad.tensuramainmenu.TensuraInterface;
import com.chad.tensuramainmenu.client.config.InterfaceClientConfig;
import com.mojang.blaze3d.platform.Window;

import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;

/** Renderer/lifecycle for the startup crystal, independent of any loading task implementation. */
public final class ArchiveStory implements AutoCloseable {
    private final StartupCrystal crystal = new StartupCrystal();
    private StartupCrystalGpu graphics;
    /**
     * attempted makes the config check in ready run only once; disposed is set by close and never
     * cleared.
     */
    private boolean attempted, available, disposed;
    private float progress;
    private Language language;
    private String title, subtitle;
    private final String[] status = new String[6];
    private AutoCloseable presentation;
    /**
     * Saved by each render for presentLoadingCheckpoint, which receives no arguments of its own.
     */
    private boolean presentationAttempted, lastReduced;
    private float lastActualProgress;

    public boolean ready() {
        if (!attempted) {
            attempted = true;
            available = InterfaceClientConfig.enabled()
                    && InterfaceClientConfig.get(InterfaceClientConfig.STARTUP_ARCHIVE);
            if (available) TensuraInterface.LOG.info("Progress-driven Tensura startup crystal ready");
        }
        return available && !disposed;
    }

    public int chapter() {
        return StartupSigil.stage(progress);
    }

    public int chapterCount() {
        return StartupSigil.STAGES;
    }

    public float progress() {
        return progress;
    }

    public boolean disposed() {
        return disposed;
    }

    public void render(float actualProgress, boolean loadingRequested, float opacity) {
        if (!ready()) return;
        // The system property or either config flag switches to reduced mode, which is passed to
        // both the crystal's advance and the GPU draw.
        boolean reduced = Boolean.getBoolean("tensura.ui.lowSpec")
                || InterfaceClientConfig.get(InterfaceClientConfig.UI_LOW_SPEC)
                || InterfaceClientConfig.get(InterfaceClientConfig.UI_REDUCED_MOTION);
        lastReduced = reduced;
        lastActualProgress = actualProgress;
        double timeSeconds = StartupCrystal.seconds();
        crystal.advance(actualProgress, loadingRequested, timeSeconds, reduced);
        progress = crystal.progress();
        // The crystal still advances at near-zero opacity so its progress keeps moving; only
        // drawing is skipped.
        if (opacity <= 0.001f) return;
        try {
            Window targetWindow = Minecraft.getInstance().getWindow();
            if (graphics == null) graphics = new StartupCrystalGpu();
            Language currentLanguage = Language.getInstance();
            // Texts are rebuilt only when the Language instance changes by identity. Each
            // DEFAULT_STATUS entry must contain a space, where it is split into prefix and text;
            // the last line uses the confirmed prefix key and the others the notice key, e.g. with
            // six lines only index 5 gets confirmed.
            if (language != currentLanguage) {
                language = currentLanguage;
                for (int i = 0; i < status.length; i++) {
                    String fallback = StartupCrystal.DEFAULT_STATUS[i];
                    int separator = fallback.indexOf(' ');
                    String prefixKey = "tensura_mainmenu.sage.prefix."
                            + (i == status.length - 1 ? "confirmed" : "notice");
                    status[i] = translate(prefixKey, fallback.substring(0, separator)) + ' '
                            + translate("tensura_mainmenu.startup.crystal.stage." + i,
                            fallback.substring(separator + 1));
                }
                title = translate("tensura_mainmenu.startup.crystal.title", "TENSURA");
                subtitle = translate("tensura_mainmenu.startup.crystal.subtitle", "World of Monsters");
            }
            graphics.render(crystal, targetWindow.getWidth(), targetWindow.getHeight(), timeSeconds,
                    false, reduced, opacity, title, subtitle, status);
        } catch (RuntimeException | LinkageError e) {
            // Closing here makes ready return false from then on, so no later frame retries the
            // crystal.
            TensuraInterface.LOG.warn("Startup crystal unavailable; restoring native loading", e);
            close();
        }
    }

    public void enableLoadingCheckpoints(Object saveOverlay) {
        // Runs at most once, and only after render has created graphics.
        if (presentationAttempted || disposed || graphics == null) return;
        presentationAttempted = true;
        Minecraft minecraft = Minecraft.getInstance();
        // The checkpoint counts as active only while this object is open, the given overlay is
        // still the current one and no level is loaded.
        BooleanSupplier active = () -> !disposed && minecraft.getOverlay() == saveOverlay && minecraft.level == null;
        try {
            Class<?> type = Class.forName("com.pixelatedindustries.smoothloading.LoadingPresentation");
            presentation = (AutoCloseable) type.getMethod("register", Runnable.class, BooleanSupplier.class)
                    .invoke(null, (Runnable) this::presentLoadingCheckpoint, active);
        } catch (ClassNotFoundException | NoSuchMethodException ignored) {}
        catch (ReflectiveOperationException | LinkageError e) { TensuraInterface.LOG.warn("Cannot register startup animation checkpoints", e); }
    }

    private void presentLoadingCheckpoint() {
        Window targetWindow = Minecraft.getInstance().getWindow();
        // Advances with loadingRequested false and full opacity, using the progress and reduced
        // flag saved by the last render.
        StartupCrystalGpu.present(targetWindow.getWindow(), () -> {
            double timeSeconds = StartupCrystal.seconds();
            crystal.advance(lastActualProgress, false, timeSeconds, lastReduced);
            progress = crystal.progress();
            graphics.render(crystal, targetWindow.getWidth(), targetWindow.getHeight(), timeSeconds,
                    false, lastReduced, 1f, title, subtitle, status);
        });
    }

    private static String translate(String key, String fallback) {
        String translated = Component.translatable(key).getString();
        // Component returns the key itself when no translation exists, which is taken as the cue
        // to use the fallback.
        return translated.equals(key) ? fallback : translated;
    }

    @Override
    public void close() {
        // Presentation and graphics are nulled after release, so a second close releases nothing
        // again.
        disposed = true;
        available = false;
        if (presentation != null) {
            try { presentation.close(); } catch (Exception e) { TensuraInterface.LOG.warn("Cannot release loading checkpoints", e); }
            presentation = null;
        }
        if (graphics != null) {
            graphics.close();
            graphics = null;
        }
    }
}
