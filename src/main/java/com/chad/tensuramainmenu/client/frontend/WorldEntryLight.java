package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.TensuraInterface;
import com.chad.tensuramainmenu.client.config.InterfaceClientConfig;
import com.chad.tensuramainmenu.client.ui.FrameCopy;
import com.chad.tensuramainmenu.client.ui.Motion;
import com.chad.tensuramainmenu.client.ui.SceneFx;
import com.chad.tensuramainmenu.client.ui.SpriteBatch;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * The light drawn while a world is entered from the menu: the last menu frame
 * is kept as a page and painted through the tensura_mainmenu:world_entry
 * shader behind the vanilla loading screens. A missing shader, a disabled
 * interface or any draw failure falls back to the normal loading screens.
 */
public final class WorldEntryLight {
    /** The 1/20 s tick step. */
    private static final float STEP = 1f / 20f;
    private static final float DIVE = 1.9f;
    private static final float WORDS = 2.5f;
    /**
     * Seconds the arrival runs after readyAt before the light ends and the carrier is closed.
     */
    private static final float ARRIVE = 1.6f;

    private static ShaderInstance shader;
    /**
     * All five must be found for ready() to allow a trip.
     */
    private static Uniform size, light, time, ready, still;
    private static TextureTarget page, now;

    private static boolean active, quiet;
    private static float lightX = 0.5f, lightY = 0.62f, clock, readyAt = -1f;
    private static long lastFrame;

    private WorldEntryLight() {
    }

    public static void registerShaders(RegisterShadersEvent event) {
        try {
            event.registerShader(new ShaderInstance(event.getResourceProvider(),
                    ResourceLocation.fromNamespaceAndPath("tensura_mainmenu", "world_entry"),
                    DefaultVertexFormat.POSITION_TEX), instance -> {
                // A uniform the shader does not declare comes back null, and ready() then keeps
                // the light off.
                shader = instance;
                size = instance.getUniform("Size");
                light = instance.getUniform("Light");
                time = instance.getUniform("Time");
                ready = instance.getUniform("Ready");
                still = instance.getUniform("Still");
            });
        } catch (IOException e) {
            // With no shader, ready() is false and every trip falls back to the vanilla loading
            // screens.
            shader = null;
            TensuraInterface.LOG.warn("World-entry shader unavailable; the loading screens keep the lake", e);
        }
    }

    /**
     * Checked only when a trip starts; a trip already under way keeps running if the config
     * changes.
     */
    private static boolean ready() {
        return shader != null && size != null && light != null && time != null
                && ready != null && still != null && InterfaceClientConfig.enabled();
    }

    /** Whether the screen is one of the vanilla loading screens. */
    private static boolean loading(Screen screen) {
        return screen instanceof GenericMessageScreen || screen instanceof ProgressScreen
                || screen instanceof LevelLoadingScreen || screen instanceof ReceivingLevelScreen;
    }

    public static void opening(ScreenEvent.Opening event) {
        Minecraft minecraft = Minecraft.getInstance();
        Screen newScreen = event.getNewScreen();
        Screen current = event.getCurrentScreen();
        // With a level loaded this is not the trip from a menu; while active, a second opening
        // must not keep the page again.
        if (active || minecraft.level != null) return;
        boolean enters = newScreen instanceof GenericMessageScreen
                || newScreen instanceof LevelLoadingScreen;
        // Starting from a loading screen means the trip is already under way or was declined.
        if (!enters || loading(current) || !ready()) return;
        try {
            // The menu frame is kept before the new screen replaces it. On failure active stays
            // false, so the vanilla screens draw.
            page = FrameCopy.keep(page);
        } catch (RuntimeException e) {
            TensuraInterface.LOG.warn("Entering a world: the page could not be kept; the loading screens keep the lake", e);
            return;
        }
        float[] lightAt = current != null && AbyssPages.applies(current)
                ? AbyssJourney.light(current) : new float[]{0.5f, 0.62f};
        // Keeps the light off the edges. For example, a lightAt of (0.95, 0.10) becomes (0.9, 0.20).
        lightX = Math.clamp(lightAt[0], 0.1f, 0.9f);
        lightY = Math.clamp(lightAt[1] - 0.006f, 0.20f, 0.85f);
        active = true;
        // Sampled once per trip, so the timings do not change mid-trip.
        quiet = Motion.reduced();
        clock = 0f;
        readyAt = -1f;
        // Zero makes the first paint add no time, so the clock starts at 0.
        lastFrame = 0L;
    }

    /**
     * Marks the arrival and swaps in the arrival carrier, once per trip.
     * Returns true when it took over.
     */
    public static boolean arrive(Minecraft minecraft) {
        // Runs once per trip: readyAt >= 0 means the arrival has already started, and a null page
        // means nothing can be drawn.
        if (!active || page == null || readyAt >= 0f) return false;
        // The arrival never starts before the opening has played. Arriving at clock 1.2 s sets
        // readyAt to 2.7, so Ready stays negative for 1.5 s.
        readyAt = Math.max(clock, quiet ? 0.6f : 2.7f);
        minecraft.setScreen(new Arrival());
        return true;
    }

    /** Paints the light behind a loading screen; false when inactive or the draw failed. */
    public static boolean inside(GuiGraphics graphics, int width, int height) {
        if (!active) return false;
        try {
            paint(graphics, width, height, false);
            return true;
        } catch (RuntimeException e) {
            TensuraInterface.LOG.warn("Entering a world: the light could not be drawn; the loading screens keep the lake", e);
            // Ending here makes later frames fall back to the lake instead of failing on every
            // frame.
            end();
            return false;
        }
    }

    /**
     * How far the loading words are shown: they fade in after the opening and
     * fade out again once the arrival has started.
     */
    public static float wordsShown() {
        // Fades in over 0.5 s from WORDS (0.5 at clock 2.75). After readyAt it fades out over 0.30
        // s, and a negative offset clamps to fully shown.
        float writing = Motion.clamp01((clock - (quiet ? 0.6f : WORDS)) / 0.5f);
        return readyAt < 0f ? writing
                : writing * (1f - Motion.clamp01((clock - readyAt) / 0.30f));
    }

    /** Stops the light and releases both kept frames. */
    private static void end() {
        active = false;
        readyAt = -1f;
        FrameCopy.release(page);
        FrameCopy.release(now);
        // A null page makes a later arrive() refuse.
        page = now = null;
    }

    public static void before(ScreenEvent.Render.Pre event) {
        if (!active) return;
        Screen screen = event.getScreen();
        GuiGraphics graphics = event.getGuiGraphics();
        try {
            if (screen instanceof GenericMessageScreen message) {
                // The vanilla draw is canceled below, so the words for this screen are drawn here
                // too.
                paint(graphics, screen.width, screen.height, false);
                WorldLoadLayout.words(graphics, screen.width, screen.height,
                        Component.translatable("tensura_mainmenu.loading.world"), said(message.getTitle()),
                        -1f, wordsShown(), false);
            } else if (screen instanceof ProgressScreen) {
                paint(graphics, screen.width, screen.height, false);
            } else if (screen instanceof Arrival) {
                paint(graphics, screen.width, screen.height, true);
                // After ARRIVE (1.6 s) past readyAt, the light ends first so the deferred close
                // finds it off.
                if (readyAt >= 0f && clock - readyAt >= ARRIVE) {
                    end();
                    // close the carrier on the next task, if it is still shown
                    Minecraft minecraft = Minecraft.getInstance();
                    minecraft.tell(() -> {
                        if (minecraft.screen == screen) minecraft.setScreen(null);
                    });
                }
            } else if (!(screen instanceof LevelLoadingScreen)
                    && !(screen instanceof ReceivingLevelScreen)) {
                // anything that is not a loading screen means the trip is over
                end();
                return;
            } else {
                return; // these screens draw the light themselves through WorldLoadLayout
            }
            // Only the screens painted above lose their vanilla draw; the early returns leave it
            // intact.
            event.setCanceled(true);
        } catch (RuntimeException e) {
            TensuraInterface.LOG.warn("Entering a world: the light could not be drawn; it is dropped", e);
            end();
        }
    }

    /** Ends the light once a level is up and no screen is open. */
    public static void tick(ClientTickEvent.Post event) {
        // Ends the trip if the world is up without the carrier having closed it.
        if (active && Minecraft.getInstance().level != null
                && Minecraft.getInstance().screen == null) {
            end();
        }
    }

    private static void paint(GuiGraphics graphics, int width, int height, boolean arrival) {
        long nowNs = System.nanoTime();
        // Capped at 0.05 s so a stall while the world loads cannot jump the animation ahead.
        float dt = lastFrame == 0L ? 0f : Math.min(0.05f, (nowNs - lastFrame) / 1e9f);
        lastFrame = nowNs;
        clock += dt;

        // Pending sprites and GUI draws are flushed first, so they land before the shader quad
        // rather than over it.
        SpriteBatch.flushForImmediate(graphics);
        graphics.flush();

        // During the arrival, sampler 1 shows a fresh copy of the current frame; otherwise both
        // samplers show the page.
        if (arrival) now = FrameCopy.keep(now);
        Minecraft minecraft = Minecraft.getInstance();
        // Window pixels, not GUI units.
        size.set((float) minecraft.getWindow().getWidth(), (float) minecraft.getWindow().getHeight());
        light.set(lightX, lightY);
        time.set(Math.max(clock, 0.001f));
        // -1 before the arrival; otherwise seconds since readyAt, which can be negative until
        // readyAt is reached.
        ready.set(readyAt >= 0f ? clock - readyAt : -1f);
        still.set(quiet ? 1f : 0f);
        RenderSystem.setShaderTexture(0, page.getColorTextureId());
        RenderSystem.setShaderTexture(1, (arrival && now != null ? now : page).getColorTextureId());
        // Opaque: the quad replaces everything under it.
        SceneFx.quad(graphics, shader, 0, 0, width, height, 0f, 0f, 1f, 1f, SceneFx.Blend.OPAQUE);
    }

    /**
     * The loading message in the menu's words: the known vanilla keys are
     * replaced, any other text loses its trailing dots and ends with one.
     */
    private static Component said(Component title) {
        String key = MenuControls.key(title);
        if (key.equals("selectWorld.data_read"))
            return Component.translatable("tensura_mainmenu.loading.reading");
        if (key.equals("selectWorld.resource_load"))
            return Component.translatable("tensura_mainmenu.loading.resources");
        // For example, "Saving world..." becomes "Saving world.", and a title of only dots becomes
        // empty text.
        String voice = title.getString().strip();
        while (voice.endsWith(".")) voice = voice.substring(0, voice.length() - 1);
        return Component.literal(voice.isEmpty() ? "" : voice + ".");
    }

    /**
     * Blank screen shown while the light closes; it closes itself once the
     * light has ended.
     */
    private static final class Arrival extends Screen {
        Arrival() {
            super(Component.translatable("tensura_mainmenu.loading.world"));
        }

        @Override public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // If the light ended some other way, the carrier closes itself on the next task,
            // unless another screen has replaced it.
            if (!active) {
                Minecraft minecraft = Minecraft.getInstance();
                minecraft.tell(() -> {
                    if (minecraft.screen == this) minecraft.setScreen(null);
                });
            }
        }

        /**
         * No background, so only the light painted in before() shows.
         */
        @Override public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        }

        /**
         * Closing the carrier ends the light and releases both frames.
         */
        @Override public void onClose() {
            end();
            super.onClose();
        }

        /**
         * Not a pause screen, so the game is not paused while the carrier is open.
         */
        @Override public boolean isPauseScreen() {
            return false;
        }
    }
}
