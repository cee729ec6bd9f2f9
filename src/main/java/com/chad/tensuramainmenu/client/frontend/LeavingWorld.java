package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.TensuraInterface;
import com.chad.tensuramainmenu.client.config.InterfaceClientConfig;
import com.chad.tensuramainmenu.client.ui.FrameCopy;
import com.chad.tensuramainmenu.client.ui.Motion;
import com.chad.tensuramainmenu.client.ui.SceneFx;
import com.chad.tensuramainmenu.client.ui.SpriteBatch;
import com.chad.tensuramainmenu.client.ui.TextStyles;
import com.chad.tensuramainmenu.client.ui.UiFonts;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * Leaving transition for Save and Quit and for quitting the game: the last
 * frame is kept, the leaving-world shader plays over it with a short heading
 * and caption, and the original way out is run at the right moment.
 */
public final class LeavingWorld {
    // Time before the world is actually left.
    private static final float FUSE = 2.05f;
    /**
     * Fuse used when Motion.reduced() is on at begin(). quit() forces quiet off, so quitting the
     * game always uses FUSE.
     */
    private static final float FUSE_STILL = 0.55f;
    private static final float HOLD = 0.45f;     // how long "saved" is held before the curtain closes
    private static final float CLOSE = 0.95f;
    private static final float STEP = 0.05f;     // largest frame step
    // Minimum turn time after the fuse before settle() lets go.
    private static final float ARRIVED = 0.9f;
    // Quitting the game runs faster and closes once the turn passes the fuse by QUIT_SET.
    private static final float QUIT_RATE = 1.6f;
    private static final float QUIT_SET = 0.85f;
    private static final float SHUT = 0.95f;
    private static ShaderInstance shader;
    private static Uniform size, time, done, still, spin, turn, end;
    private static TextureTarget frame;
    private static boolean fresh;

    private enum Stage { IDLE, FALLING, SAVING, SETTLING, HELD, CLOSING, GONE }

    // WORLD leaves a local world (saving it); GAME closes the game with no world loaded.
    private enum Kind { WORLD, GAME }

    private static Stage stage = Stage.IDLE;
    private static Kind kind = Kind.WORLD;
    /**
     * saved is -1 until the save finishes. From then on it counts up from 0 through HOLD, and the
     * curtain is fully closed at 1.4. turnedAtSave freezes the turn at the moment of saving.
     */
    private static float clock, saved, turnedAtSave;
    private static long lastFrame;
    private static int titleFrames;
    private static boolean quiet;
    private static Runnable wayOut;
    // Set while the way out runs, so begin() cannot start a second curtain from inside it.
    private static boolean passing;

    private LeavingWorld() {}

    public static void registerShaders(RegisterShadersEvent e) {
        try {
            e.registerShader(new ShaderInstance(e.getResourceProvider(),
                    ResourceLocation.fromNamespaceAndPath("tensura_mainmenu", "leaving_world"),
                    DefaultVertexFormat.POSITION_TEX), s -> {
                shader = s;
                size = s.getUniform("Size");
                time = s.getUniform("Time");
                done = s.getUniform("Done");
                still = s.getUniform("Still");
                spin = s.getUniform("Spin");
                turn = s.getUniform("Turn");
                end = s.getUniform("End");
            });
        } catch (IOException ex) {
            shader = null;
            TensuraInterface.LOG.warn("Leaving-world shader unavailable; Save and Quit keeps Minecraft's own screen", ex);
        }
    }

    /**
     * All seven uniforms must resolve, since paint() sets each one without a null check. The
     * config switch is read on every call, so turning it off sends later leaves through
     * Minecraft's own screens.
     */
    private static boolean ready() {
        return shader != null && size != null && time != null && done != null
                && still != null && spin != null && turn != null && end != null
                && InterfaceClientConfig.enabled();
    }

    private static float fuse() {
        return quiet ? FUSE_STILL : FUSE;
    }

    // Keeps the world frame before the pause menu draws over it; while saving,
    // the vanilla message screen is not rendered.
    public static void before(ScreenEvent.Render.Pre e) {
        var mc = Minecraft.getInstance();
        // While a transition runs, no frame is kept. The vanilla saving message is suppressed so
        // only the curtain shows.
        if (stage != Stage.IDLE) {
            if (e.getScreen() instanceof GenericMessageScreen
                    && (stage == Stage.SAVING || stage == Stage.SETTLING)) e.setCanceled(true);
            return;
        }
        // Frames are kept on every pause-menu render, before the menu draws, so begin() usually
        // finds a world-only picture ready.
        if (!ready() || mc.level == null || !mc.isLocalServer()) return;
        if (!(e.getScreen() instanceof PauseScreen p) || !p.showsPauseMenu()) return;
        var g = e.getGuiGraphics();
        // Drain pending draws so the kept frame is complete.
        SpriteBatch.flushForImmediate(g);
        g.flush();
        keep(mc);
    }

    private static void keep(Minecraft mc) {
        frame = FrameCopy.keep(frame);
        fresh = true;
    }

    // Starts the transition for leaving a local world. Returns whether it took;
    // false means the caller closes the world as usual.
    public static boolean begin(Runnable wayOut) {
        var mc = Minecraft.getInstance();
        // passing rejects a call made from inside the running way out. A remote or empty session,
        // or a missing shader, falls back to the caller's own close.
        if (passing || stage != Stage.IDLE || !ready() || mc.level == null || !mc.isLocalServer()) return false;
        try {
            var main = mc.getMainRenderTarget();
            // Keep a new frame when none is fresh or its size no longer matches.
            if (!fresh || frame == null || frame.width != main.width || frame.height != main.height) keep(mc);
        } catch (RuntimeException ex) {
            TensuraInterface.LOG.warn("Leaving world: the last frame could not be kept; Minecraft's own screen is used", ex);
            return false;
        }
        kind = Kind.WORLD;
        quiet = Motion.reduced();
        clock = turnedAtSave = 0.0f;
        saved = -1.0f;
        lastFrame = 0L;
        titleFrames = 0;
        LeavingWorld.wayOut = wayOut;
        stage = Stage.FALLING;
        mc.setScreen(new Curtain());
        return true;
    }

    // Starts the transition for quitting the game while no world is loaded.
    public static boolean quit(Runnable close) {
        var mc = Minecraft.getInstance();
        // Only valid with no world loaded. With a world loaded, begin() is the path.
        if (stage != Stage.IDLE || !ready() || mc.level != null) return false;
        try {
            keep(mc);
        } catch (RuntimeException ex) {
            TensuraInterface.LOG.warn("Quitting: the last frame could not be kept; the game closes the way it did", ex);
            return false;
        }
        kind = Kind.GAME;
        quiet = false;
        clock = turnedAtSave = 0.0f;
        saved = -1.0f;
        lastFrame = 0L;
        titleFrames = 0;
        wayOut = close;
        stage = Stage.FALLING;
        mc.setScreen(new Curtain());
        return true;
    }

    /**
     * Setting saved to 1.4 makes the shader draw the fully closed state for any frame drawn after
     * this. wayOut is cleared before running, so a second hurry() cannot run it again.
     */
    private static void close() {
        stage = Stage.GONE;
        saved = 1.4f;
        Runnable w = wayOut;
        wayOut = null;
        if (w != null) w.run();
    }

    // A key or click while quitting the game closes it at once.
    private static boolean hurry() {
        // GONE is excluded so a key pressed after closing does not call close() a second time.
        if (kind == Kind.GAME && stage != Stage.IDLE && stage != Stage.GONE) {
            close();
            return true;
        }
        return false;
    }

    // Runs the way out; once it returns, the saved state is held.
    private static void leave() {
        // wayOut is taken and cleared first so it runs at most once. If the stage left SAVING
        // meanwhile, it is dropped.
        Runnable w = wayOut;
        wayOut = null;
        if (w == null || stage != Stage.SAVING) return;
        passing = true;
        try {
            w.run();
        } finally {
            passing = false;
            // The finally block reaches HELD even if the way out throws. If settle() already ran,
            // its own finally has moved the stage on and this is skipped. saved < 0 means settle()
            // never recorded the turn, so it is recorded here.
            if (stage == Stage.SAVING || stage == Stage.SETTLING) {
                if (saved < 0f) turnedAtSave = Math.max(0f, clock - fuse());
                saved = HOLD;
                stage = Stage.HELD;
            }
        }
    }

    // Keeps running the given tick until the hold has passed and the turn has
    // run for at least ARRIVED, with a 2.5 s cap.
    public static void settle(Runnable tick) {
        // Only acts while leave() is running the way out. Each tick.run() is expected to reach
        // after(), which advances clock and saved.
        if (stage != Stage.SAVING) return;
        stage = Stage.SETTLING;
        saved = 0.0f;
        turnedAtSave = Math.max(0f, clock - fuse());
        // The cap is 2.5 s in nanoseconds, so a tick that never reaches after() cannot hang the
        // loop.
        long cap = System.nanoTime() + 2_500_000_000L;
        try {
            while (stage == Stage.SETTLING
                    && (saved < HOLD || clock - fuse() < ARRIVED)
                    && System.nanoTime() < cap) tick.run();
        } finally {
            if (stage == Stage.SETTLING) {
                saved = HOLD;
                stage = Stage.HELD;
            }
        }
    }

    private static void end() {
        stage = Stage.IDLE;
        kind = Kind.WORLD;
        wayOut = null;
        fresh = false;
        FrameCopy.release(frame);
        frame = null;
    }

    public static void after(ScreenEvent.Render.Post e) {
        if (stage == Stage.IDLE) return;
        var mc = Minecraft.getInstance();
        Screen screen = e.getScreen();
        // If the curtain was replaced before the save started, the transition is dropped. If the
        // shader or frame is gone, nothing can be drawn.
        if ((stage == Stage.FALLING && !(screen instanceof Curtain)) || shader == null || frame == null) {
            end();
            return;
        }
        long now = System.nanoTime();
        // The first frame after starting advances by 0. Later steps are capped at 0.05 s, so a
        // stall cannot skip the animation.
        float dt = lastFrame == 0L ? 0f : Math.min(STEP, (now - lastFrame) / 1_000_000_000f);
        lastFrame = now;
        if (kind == Kind.GAME) {
            // Quitting runs 1.6x fast. Closing starts at clock 2.9 (2.05 + 0.85), about 1.81 s
            // real, and saved then runs 0.45 to 1.4 in about 0.59 s more.
            float quitDt = dt * QUIT_RATE;
            if (stage == Stage.FALLING) {
                clock += quitDt;
                if (clock >= fuse() + QUIT_SET) {
                    saved = HOLD;
                    stage = Stage.CLOSING;
                }
            } else if (stage == Stage.CLOSING) {
                clock += quitDt;
                saved += quitDt;
                if (saved >= 1.4f) close();
            }
        } else {
            switch (stage) {
                case FALLING -> {
                    clock += dt;
                    if (clock >= fuse()) {
                        stage = Stage.SAVING;
                        // Deferred with tell() so the save runs outside this render callback.
                        mc.tell(LeavingWorld::leave);
                    }
                }
                case SAVING -> clock += dt;
                case SETTLING -> {
                    clock += dt;
                    saved += dt;
                }
                // Close only after the next screen has been drawn a few times.
                case HELD -> {
                    // titleFrames counts frames of the next real screen. The curtain closes only
                    // after three of them, so the closing animation is drawn over that screen.
                    if (!(screen instanceof GenericMessageScreen) && !(screen instanceof Curtain) && ++titleFrames >= 3) stage = Stage.CLOSING;
                }
                case CLOSING -> {
                    saved += dt;
                    if (saved >= 1.4f) { end(); return; }
                }
                default -> {}
            }
        }
        try {
            paint(e.getGuiGraphics(), mc, screen.width, screen.height);
        } catch (RuntimeException ex) {
            TensuraInterface.LOG.warn("Leaving world: the picture could not be drawn; it is dropped", ex);
            Runnable w = wayOut;
            end();
            if (w != null) {
                passing = true;
                try {
                    w.run();
                } finally {
                    passing = false;
                }
            }
        }
    }

    private static void paint(GuiGraphics g, Minecraft mc, int w, int h) {
        boolean quit = kind == Kind.GAME;
        float e = clock - fuse();
        float d = Math.max(0f, e);
        float h2 = quit ? 0f : Math.min(Math.max(saved, 0f), HOLD);
        // Example: at h2 = HOLD (0.45), dh = 0.45 - 0.2025/0.9 = 0.225, half the hold.
        float dh = h2 - h2 * h2 / (2f * HOLD); // integral of an easing-out ramp over the hold
        // After saving, the turn continues from where it was when the save happened.
        float turnTime = kind == Kind.WORLD && saved >= 0f ? turnedAtSave : d;
        size.set(mc.getWindow().getWidth(), mc.getWindow().getHeight());
        time.set(Math.max(0f, clock));
        done.set(saved);
        still.set(quiet ? 1f : 0f);
        // At turnTime 0, spin is 6 * dh. The exp terms shift weight from the hold ease to steady
        // turning as turnTime grows.
        spin.set(quiet ? 0.6f : turnTime * 0.8f + (2.6f * (1f - (float) Math.exp(-2f * turnTime))) + (0.8f + 5.2f * (float) Math.exp(-2f * turnTime)) * dh);
        turn.set(quiet ? 0f : turnTime + dh);
        end.set(quit ? 1f : 0f);
        drawFrame(g, w, h);
        // Example: saved 0.6 gives handed 0.5. The text is gone at saved 0.75.
        float handed = saved < 0f ? 1f : 1f - Motion.clamp01((saved - HOLD) / 0.30f);
        float title = Motion.clamp01((e - 0.10f) / 0.40f) * handed;
        float note = e > (quit ? 0.05f : 0.35f) ? handed : 0f;
        if (title <= 0.02f && note <= 0.02f) return;
        TextStyles.pushFace(UiFonts.body());
        g.pose().pushPose();
        // Raised in z so the text draws above the shader quad.
        g.pose().translate(0f, 0f, 400f);
        try {
            if (title > 0.02f)
                WorldScreenText.heading(g, Component.translatable(
                        quit ? "tensura_mainmenu.quitting.title" : "tensura_mainmenu.leaving.world"),
                        w, h, title);
            if (note > 0.02f) {
                boolean saidIt = !quit && saved >= 0f;
                String tag = Component.translatable(saidIt
                        ? "tensura_mainmenu.sage.prefix.confirmed" : "tensura_mainmenu.sage.prefix.notice").getString();
                String message = Component.translatable(quit ? "tensura_mainmenu.quitting.closing"
                        : saidIt ? "tensura_mainmenu.leaving.saved" : "tensura_mainmenu.leaving.saving").getString();
                // Typing: number of characters shown so far, prefix first, then the message.
                int reveal = Math.max(0, (int) (quit ? (e - 0.05f) / 0.012f
                        : saidIt ? saved / 0.014f : (e - 0.35f) / 0.026f));
                // The body begins after the tag and one space. With a 6-character tag, reveal 10
                // shows 3 body characters.
                String body = message.substring(0, Math.clamp(reveal - tag.length() - 1, 0, message.length()));
                Component line = Component.literal(tag.substring(0, Math.min(reveal, tag.length())))
                        .withStyle(s -> s.withColor(0x8FF3FF))
                        .append(Component.literal(body.isEmpty() ? "" : " " + body)
                        .withStyle(s -> s.withColor(0xA9B7CC)));
                WorldScreenText.caption(g, line, w, h, note, true);
            }
        } finally {
            g.pose().popPose();
            TextStyles.popFace();
        }
    }

    // Empty screen shown during the transition; the picture is drawn in after().
    private static final class Curtain extends Screen {
        Curtain() { super(Component.translatable("tensura_mainmenu.leaving.world")); }
        @Override public void render(GuiGraphics g, int mx, int my, float pt) {}
        @Override public void renderBackground(GuiGraphics g, int mx, int my, float pt) {}
        /**
         * Esc cannot dismiss the curtain mid-transition.
         */
        @Override public boolean shouldCloseOnEsc() { return false; }
        @Override public boolean keyPressed(int key, int scan, int mods) { return hurry() || super.keyPressed(key, scan, mods); }
        @Override public boolean mouseClicked(double x, double y, int button) { return hurry() || super.mouseClicked(x, y, button); }
        /**
         * Counts as a pause screen, so the game pauses while the curtain is up.
         */
        @Override public boolean isPauseScreen() { return true; }
    }

    // Draws the kept frame through the shader; the uniforms are set before this call.
    private static void drawFrame(GuiGraphics g, int w, int h) {
        RenderSystem.setShaderTexture(0, frame.getColorTextureId());
        SceneFx.quad(g, shader, 0, 0, w, h, 0f, 0f, 1f, 1f, SceneFx.Blend.PREMULTIPLIED);
    }
}
