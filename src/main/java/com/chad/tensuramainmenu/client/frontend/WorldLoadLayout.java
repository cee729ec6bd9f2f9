package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.config.InterfaceClientConfig;
import com.chad.tensuramainmenu.client.startup.SigilGraphics;
import com.chad.tensuramainmenu.client.ui.GuiBlendFrame;
import com.chad.tensuramainmenu.client.ui.Motion;
import com.chad.tensuramainmenu.client.ui.TextStyles;

import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.progress.StoringChunkProgressListener;

/**
 * The world-loading screens' layout: the sigil with a heading and a status
 * caption, drawn over the lake or inside the world-entry light. The last
 * presented loading frame is remembered so it can be drawn again as a
 * checkpoint.
 */
public final class WorldLoadLayout {
    private WorldLoadLayout() {}

    /** When the current level-loading screen was first drawn; drives the early status lines. */
    private static long loadStartTime = 0;
    /**
     * Compared by identity: a new LevelLoadingScreen instance restarts the timed status lines.
     */
    private static Object lastScreen = null;

    /** The last loading frame drawn, kept for the checkpoint draw. */
    private static Object checkpointScreen;
    private static Component checkpointTitle, checkpointStatus;
    private static float checkpointProgress;

    /**
     * Whether a loading frame was drawn since the last presented frame, and
     * whether the last presented frame was one.
     */
    private static boolean drawnLoading;
    private static boolean presentedLoading;

    /**
     * Called once a frame is presented: keeps the checkpoint while loading
     * frames are shown and clears it otherwise.
     */
    public static void presented() {
        // A presented frame with no loading draw since the previous one clears the checkpoint and
        // the bridge's remembered frame.
        presentedLoading = drawnLoading;
        drawnLoading = false;
        if (!presentedLoading) {
            checkpointScreen = null;
            checkpointTitle = checkpointStatus = null;
            com.chad.tensuramainmenu.client.loading.SmoothLoadingBridge.clearLoadingFrame();
        }
    }

    /** Records what the loading frame showed. */
    private static void remember(Object screen, Component title, Component status, float progress) {
        checkpointScreen = screen;
        checkpointTitle = title;
        checkpointStatus = status;
        checkpointProgress = progress;
        // Keeps the checkpoint alive through the next presented() call.
        drawnLoading = true;
        com.chad.tensuramainmenu.client.loading.SmoothLoadingBridge.rememberLoadingFrame();
    }

    /**
     * Whether a checkpoint may be drawn: the interface is enabled and the last
     * presented frame was a loading frame of one of the two loading screens.
     */
    public static boolean checkpointReady() {
        // remember() stores only these two screen types; the title is null once presented() has
        // cleared it.
        return InterfaceClientConfig.enabled()
                && presentedLoading && checkpointTitle != null
                && (checkpointScreen instanceof ReceivingLevelScreen
                || checkpointScreen instanceof LevelLoadingScreen);
    }

    /** Draws the remembered loading frame again at the window's GUI size. */
    public static void renderCheckpoint(GuiGraphics graphics) {
        Minecraft minecraft = Minecraft.getInstance();
        // No screen size is available here, so the window's GUI-scaled size is used.
        draw(graphics, minecraft.getWindow().getGuiScaledWidth(),
                minecraft.getWindow().getGuiScaledHeight(),
                checkpointTitle, checkpointStatus, checkpointProgress);
    }

    /**
     * ReceivingLevelScreen: the sigil is full once the level is received and
     * shows no progress before.
     *
     * @return true to cancel the vanilla draw.
     */
    public static boolean renderReceiving(GuiGraphics graphics, ReceivingLevelScreen screen,
                                          long renderStart, BooleanSupplier levelReceived,
                                          ReceivingLevelScreen.Reason reason,
                                          int mouseX, int mouseY, float delta) {
        // A screen without a size yet keeps its vanilla draw and records no checkpoint.
        if (screen.width <= 0 || screen.height <= 0) return false;
        // A null supplier counts as not received. -1 is the progress value passed while the level
        // has not arrived.
        boolean arrived = levelReceived != null && levelReceived.getAsBoolean();
        remember(screen, Component.translatable("multiplayer.downloadingTerrain"),
                Component.translatable("tensura_mainmenu.loading.synchronizing"),
                arrived ? 1f : -1f);
        draw(graphics, screen.width, screen.height,
                Component.translatable("multiplayer.downloadingTerrain"),
                Component.translatable("tensura_mainmenu.loading.synchronizing"),
                arrived ? 1f : -1f);
        return true;
    }

    /**
     * LevelLoadingScreen: the sigil follows the chunk progress; before any
     * progress the status steps through a few timed lines.
     *
     * @return true to cancel the vanilla draw.
     */
    public static boolean renderLevelLoading(GuiGraphics graphics, LevelLoadingScreen screen,
                                             StoringChunkProgressListener progress,
                                             int mouseX, int mouseY, float delta) {
        if (screen.width <= 0 || screen.height <= 0) return false;
        if (lastScreen != screen) {
            lastScreen = screen;
            loadStartTime = System.currentTimeMillis();
        }
        // A null listener counts as 0 %, and the value is kept in 0..100, so 42 is drawn as 0.42.
        int percent = progress == null ? 0 : Math.clamp(progress.getProgress(), 0, 100);
        MutableComponent status;
        if (percent > 0) {
            status = Component.translatable("tensura_mainmenu.loading.generating", percent);
        } else {
            // The timed lines show only while progress is 0. Any progress switches to the
            // generating line, and at 6000 ms with no progress the third line shows.
            long elapsed = System.currentTimeMillis() - loadStartTime;
            if (elapsed < 2500) {
                status = Component.literal("Establishing dimensional frequency...");
            } else if (elapsed < 5500) {
                status = Component.literal("Synchronizing spiritual ley lines...");
            } else if (elapsed < 9000) {
                status = Component.literal("Synthesizing world parameters [0%]...");
            } else {
                // Past 9 s with no progress, the generating line shows 0 %.
                status = Component.translatable("tensura_mainmenu.loading.generating", 0);
            }
        }
        remember(screen, Component.translatable("tensura_mainmenu.loading.world"),
                status, percent / 100f);
        draw(graphics, screen.width, screen.height,
                Component.translatable("tensura_mainmenu.loading.world"), status,
                percent / 100f);
        return true;
    }

    /** One loading frame, inside the world-entry light when it is active, else over the lake. */
    public static void draw(GuiGraphics graphics, int width, int height,
                            Component title, Component status, float progress) {
        // try-with-resources closes the blend frame even when drawing throws.
        try (GuiBlendFrame ignored = GuiBlendFrame.begin(graphics)) {
            drawFrame(graphics, width, height, title, status, progress);
        }
    }

    private static void drawFrame(GuiGraphics graphics, int width, int height,
                            Component title, Component status, float progress) {
        // When the light is painted, the words take its fade and no lake; otherwise the lake is
        // drawn with the words at full strength.
        if (WorldEntryLight.inside(graphics, width, height)) {
            words(graphics, width, height, title, status, progress,
                    WorldEntryLight.wordsShown(), false);
            return;
        }
        words(graphics, width, height, title, status, progress, 1f, true);
    }

    /**
     * The sigil with the heading and caption beneath it. {@code shown} fades
     * the sigil and the words; {@code lake} draws the lake behind them.
     */
    public static void words(GuiGraphics graphics, int width, int height,
                             Component title, Component status, float progress,
                             float shown, boolean lake) {
        try (GuiBlendFrame ignored = GuiBlendFrame.begin(graphics)) {
            wordsFrame(graphics, width, height, title, status, progress, shown, lake);
        }
    }

    private static void wordsFrame(GuiGraphics graphics, int width, int height,
                             Component title, Component status, float progress,
                             float shown, boolean lake) {
        // 69 at a 960x540 GUI, scaled by the tighter axis with a floor of 25: 480x270 gives 34.5,
        // and 320x180 gives 25 instead of 23.
        float sigilSize = Math.max(25f, 69f * Math.min((float) width / 960f,
                (float) height / 540f));
        float originX = width / 2f;
        // WorldScreenText.heading repeats this origin and size; the two must change together.
        float originY = height * 0.38f;
        Runnable sigil = () -> SigilGraphics.draw(graphics, originX, originY,
                sigilSize, progress,
                Motion.reduced() ? 0f : Motion.seconds() * 2.8f,
                Motion.reduced(), shown);
        // Over the lake, LakeScene runs the sigil; inside the light it is skipped until the fade
        // passes 0.01.
        if (lake) {
            com.chad.tensuramainmenu.client.title.LakeScene.renderLoading(
                    graphics, width, height, sigil);
        } else if (shown > 0.01f) {
            sigil.run();
        }
        if (shown <= 0.01f) return; // nothing shown yet: no words
        // The face is popped in finally, so the font stack stays balanced if drawing throws.
        TextStyles.pushFace(com.chad.tensuramainmenu.client.ui.UiFonts.body());
        try {
            WorldScreenText.heading(graphics, title, width, height, shown);
            // The status is copied before recoloring, so the caller's component keeps its style.
            WorldScreenText.caption(graphics,
                Component.translatable("tensura_mainmenu.sage.prefix.notice")
                    .withStyle(style -> style.withColor(0x8FF3FF))
                    .append(" ")
                    .append(status.copy().withStyle(style -> style.withColor(0xA9B7CC))),
                width, height, shown, lake);
        } finally {
            TextStyles.popFace();
        }
    }
}
