package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.TensuraInterface;
import com.chad.tensuramainmenu.client.config.InterfaceClientConfig;
import com.chad.tensuramainmenu.client.ui.FrameCopy;
import com.chad.tensuramainmenu.client.ui.Motion;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.SceneFx;
import com.chad.tensuramainmenu.client.ui.SpriteBatch;
import com.chad.tensuramainmenu.client.ui.TextStyles;
import com.chad.tensuramainmenu.client.ui.UiFonts;
import com.chad.tensuramainmenu.mixin.client.DeathScreenAccessor;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * Redraws Minecraft's death screen over a frozen copy of the frame the player died in, using the
 * {@code death_glass} shader, and bridges the respawn with a short mending animation.
 *
 * <p>The vanilla screen stays open and keeps its buttons; this class only paints over it,
 * restyles the title, the cause and the score, and positions the two buttons. Any drawing
 * failure ends the effect and leaves Minecraft's own screen in place.
 */
public final class DeathGlass {

    private DeathGlass() {
    }

    private static ShaderInstance shader;
    private static Uniform size, time, back, still, hard;

    /** The frame captured at death, and the live frame captured once the respawn has begun. */
    private static TextureTarget died, now;

    private static boolean active;
    /** The player has respawned; a new death screen may start the effect again. */
    private static boolean revived;
    /** Reduced motion was requested. */
    private static boolean quiet;
    private static boolean hardcore;
    /** Seconds since the death screen opened. */
    private static float clock;
    /** Seconds since the respawn began, or negative before that. */
    private static float since = -1f;
    /**
     * Zero means nothing has been painted since the effect started.
     */
    private static long lastFrame;
    private static int score;

    /** Length of the mending after the respawn begins. */
    private static final float MEND = 2.25f;
    /**
     * Seconds on the clock at which each element starts to fade in; LETTER is seconds per revealed
     * character.
     */
    private static final float HEADING = 1.4f;
    private static final float VOICE = 1.9f;
    private static final float SCORE = 2.5f;
    private static final float CHOICES = 1.6f;
    private static final float LETTER = 0.022f;
    /** Longest step the clocks advance in one frame. */
    private static final float STEP = 0.05f;
    /**
     * Seconds after the respawn begins at which the death text fades back in.
     */
    private static final float STRANDED = 3.0f;
    /** Cap on {@code since} while the level is still being received. */
    private static final float HOLD = 0.9f;

    public static void registerShaders(RegisterShadersEvent event) {
        try {
            event.registerShader(new ShaderInstance(event.getResourceProvider(),
                    ResourceLocation.fromNamespaceAndPath("tensura_mainmenu", "death_glass"),
                    DefaultVertexFormat.POSITION_TEX), instance -> {
                shader = instance;
                size = instance.getUniform("Size");
                time = instance.getUniform("Time");
                back = instance.getUniform("Back");
                still = instance.getUniform("Still");
                hard = instance.getUniform("Hard");
            });
        } catch (IOException e) {
            // A null shader keeps ready() false, so the effect never starts.
            shader = null;
            TensuraInterface.LOG.warn("Death-screen shader unavailable; Minecraft's own death screen is kept", e);
        }
    }

    private static boolean ready() {
        // The effect also needs every uniform to be found in the shader.
        return shader != null && size != null && time != null && back != null && still != null && hard != null
                && InterfaceClientConfig.enabled();
    }

    /** Whether the death screen or its title confirmation is currently being restyled. */
    public static boolean styling() {
        Screen screen = Minecraft.getInstance().screen;
        return active && (screen instanceof DeathScreen || screen instanceof DeathScreen.TitleConfirmScreen);
    }

    /** Whether a frozen frame is held and covers the screen. */
    public static boolean covers() {
        return active && died != null;
    }

    /** Starts the effect when a death screen opens; a death screen reopened before the respawn is ignored. */
    public static void opening(ScreenEvent.Opening opening) {
        Minecraft mc = Minecraft.getInstance();
        if (opening.getNewScreen() instanceof DeathScreen && mc.level != null && mc.player != null) {
            // A death screen reopened before the respawn keeps the running effect and the frame
            // frozen at the first death.
            if (active && !revived) return;
        } else return;
        // Frames held from an earlier run are released even when the shader is not ready.
        end();
        if (!ready()) return;

        active = true;
        revived = false;
        quiet = Motion.reduced();
        hardcore = mc.level.getLevelData().isHardcore();
        score = mc.player.getScore();
        clock = 0f;
        since = -1f;
        lastFrame = 0L;
    }

    /** The respawn was requested: start the mending clock. */
    public static void respawning() {
        // Only the first respawn request starts the clock.
        if (active && since < 0f) since = 0f;
    }

    /** Replaces the screen that would close on respawn with the mending screen while the effect covers it. */
    public static void respawned(Minecraft mc, Screen wanted) {
        // A null target means the death screen is closing on respawn. It is replaced only when a
        // frozen frame exists to mend from.
        if (active && died != null && wanted == null) {
            if (since < 0f) since = 0f;
            revived = true;
            mc.setScreen(new Mending());
        } else {
            mc.setScreen(wanted);
        }
    }

    /** The level has arrived after a respawn: hand over to the mending screen. */
    public static boolean arrived(Minecraft mc) {
        if (active && died != null && since >= 0f) {
            revived = true;
            mc.setScreen(new Mending());
            // True tells the caller that the screen change has already been made.
            return true;
        }
        return false;
    }

    /** Places the two death-screen buttons side by side near the bottom. */
    @SuppressWarnings("unchecked")
    public static void arrange(ScreenEvent.Init.Post post) {
        if (!active || !(post.getScreen() instanceof DeathScreen screen)) return;
        List<Button> buttons = ((DeathScreenAccessor) screen).tensura_mainmenu$buttons();
        // With fewer than two buttons the vanilla layout is left as it is.
        if (buttons.size() < 2) return;
        int gap = 12;
        // Example: a 320-wide screen gives (320 - 36 - 12) / 2 = 136, and a 480-wide screen is
        // capped at 140.
        int width = Math.min(140, (screen.width - 36 - gap) / 2);
        int height = 20;
        int left = screen.width / 2 - width - gap / 2;
        // Example: a 240-high screen places the buttons at min(214, 186) = 186.
        int top = Math.min(screen.height - height - 6, Math.round(screen.height * 0.776f));
        buttons.get(0).setRectangle(width, height, left, top);
        buttons.get(1).setRectangle(width, height, left + width + gap, top);
    }

    private static void end() {
        active = false;
        revived = false;
        since = -1f;
        FrameCopy.release(died);
        FrameCopy.release(now);
        died = null;
        now = null;
    }

    public static void before(ScreenEvent.Render.Pre pre) {
        if (!active) return;
        Screen screen = pre.getScreen();
        GuiGraphics graphics = pre.getGuiGraphics();
        try {
            if (screen instanceof DeathScreen death) {
                paint(graphics, screen.width, screen.height);
                float glass = shown();
                words(graphics, death, screen.width, screen.height, glass);
                // The buttons fade in over 0.4 s from CHOICES. At clock 1.8 the alpha is 0.5 times
                // the glass opacity.
                float alpha = Motion.clamp01((clock - (quiet ? 0.5f : CHOICES)) / 0.4f) * glass;
                for (GuiEventListener child : screen.children()) {
                    // Buttons stay hidden, and so cannot be clicked, until they are more than 30%
                    // opaque.
                    if (child instanceof AbstractWidget widget) { widget.setAlpha(alpha); widget.visible = alpha > 0.3f; }
                    if (child instanceof Renderable drawn) drawn.render(graphics, pre.getMouseX(), pre.getMouseY(), pre.getPartialTick());
                }
                // The vanilla render is cancelled, so the widgets drawn in the loop above are the
                // only buttons shown.
                pre.setCanceled(true);
            } else if (screen instanceof DeathScreen.TitleConfirmScreen) {
                // The glass stays behind the title confirmation; the screen draws itself on top.
                paint(graphics, screen.width, screen.height);
            } else if (screen instanceof ReceivingLevelScreen && since >= 0f) {
                // While the level is received the mending is held at HOLD.
                paint(graphics, screen.width, screen.height, true);
                pre.setCanceled(true);
            } else if (screen instanceof Mending) {
                paint(graphics, screen.width, screen.height);
                pre.setCanceled(true);
                if (since >= MEND) {
                    end();
                    Minecraft mc = Minecraft.getInstance();
                    // Closing is deferred out of the render pass, and it only closes if this
                    // mending screen is still the one shown.
                    mc.tell(() -> { if (mc.screen == screen) mc.setScreen(null); });
                }
            } else {
                // Any other screen ends the effect.
                end();
            }
        } catch (RuntimeException drawFault) {
            TensuraInterface.LOG.warn("Death screen: the picture could not be drawn; Minecraft's own screen is used", drawFault);
            end();
        }
    }

    /** Paints the mending over the world when no screen is open after the respawn. */
    public static void after(RenderGuiEvent.Post post) {
        Minecraft mc = Minecraft.getInstance();
        if (!active || mc.screen != null) return;
        // Once the player is alive, the next death screen starts a fresh run.
        if (mc.player != null && !mc.player.isDeadOrDying()) revived = true;
        // A respawn that reached the world without a respawn request still starts the mending
        // here.
        if (since < 0f) since = 0f;
        if (since >= MEND) { end(); return; }
        try {
            GuiGraphics graphics = post.getGuiGraphics();
            paint(graphics, graphics.guiWidth(), graphics.guiHeight());
        } catch (RuntimeException drawFault) {
            TensuraInterface.LOG.warn("Death screen: the mending could not be drawn; it is dropped", drawFault);
            end();
        }
    }

    /** Ends the effect when the level or player is gone, or when nothing has painted it for a while. */
    public static void tick(ClientTickEvent.Post post) {
        if (!active) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null
                || (mc.screen == null && lastFrame != 0L && System.nanoTime() - lastFrame > 400_000_000L))
            end();
    }

    /** Opacity of the death-screen text and buttons: fades out after the respawn begins. */
    private static float shown() {
        if (since < 0f) return 1f;
        // The text fades out over 0.3 s once the respawn begins, then fades back in after STRANDED
        // if the death screen is still shown. For example, since = 0.15 gives 0.5, and since =
        // 3.15 gives 0.5 again.
        return since < STRANDED ? 1f - Motion.clamp01(since / 0.3f) : Motion.clamp01((since - STRANDED) / 0.3f);
    }

    private static void paint(GuiGraphics graphics, int width, int height) { paint(graphics, width, height, false); }

    /** Advances the clocks, captures the frames and draws the shader over the given area. */
    private static void paint(GuiGraphics graphics, int width, int height, boolean receivingLevel) {
        long nanoTime = System.nanoTime();
        // The first frame after opening advances nothing, and a stall never advances the clocks by
        // more than STEP. For example, a 33 ms frame adds 0.033 s, while a 400 ms hitch adds only
        // 0.05 s.
        float step = lastFrame == 0L ? 0f : Math.min(STEP, (nanoTime - lastFrame) / 1e9f);
        lastFrame = nanoTime;
        clock += step;
        if (since >= 0f) since += step;
        // The cap is applied after the step, so the mending cannot pass HOLD while the level is
        // still arriving.
        if (receivingLevel) since = Math.min(since, HOLD);
        // Flush pending GUI draws so the captured frame contains them.
        SpriteBatch.flushForImmediate(graphics);
        graphics.flush();
        // Captured once, on the first paint, and then held as the frozen frame.
        if (died == null) died = FrameCopy.keep(null);
        // After the respawn begins, the live frame is recaptured every paint, reusing the same
        // target.
        if (since >= 0f) now = FrameCopy.keep(now);

        Minecraft mc = Minecraft.getInstance();
        size.set(mc.getWindow().getWidth(), mc.getWindow().getHeight());
        // The first frame has a clock of zero, but the shader is given at least 0.001.
        time.set(Math.max(clock, 0.001f));
        back.set(since);
        still.set(quiet ? 1f : 0f);
        hard.set(hardcore ? 1f : 0f);
        RenderSystem.setShaderTexture(0, died.getColorTextureId());
        // Before the respawn, sampler 1 repeats the frozen frame, so both samplers are always
        // bound.
        RenderSystem.setShaderTexture(1, (since >= 0f && now != null ? now : died).getColorTextureId());
        SceneFx.quad(graphics, shader, 0, 0, width, height, 0, 0, 1, 1, SceneFx.Blend.OPAQUE);
    }

    /** Draws the title, the typed-out cause of death and the score over the glass. */
    private static void words(GuiGraphics graphics, DeathScreen death, int width, int height, float glass) {
        if (glass <= 0.02f) return;
        // Sizes scale against a 960×540 layout. At 480×270 the scale is 0.5, and the title stays
        // at its 14 minimum.
        float scale = Math.min(width / 960f, height / 540f);
        float cx = width / 2f;
        // Minimum sizes keep the text readable on small windows.
        float titleSize = Math.max(14f, 19f * scale);
        float chatSize = Math.max(9f, 10.5f * scale);
        float scoreSize = Math.max(8.5f, 9.5f * scale);
        float heading = Motion.clamp01((clock - (quiet ? 0.4f : HEADING)) / 0.4f) * glass;
        float voiceAt = quiet ? 0.6f : VOICE;
        float scoreAlpha = Motion.clamp01((clock - (quiet ? 0.8f : SCORE)) / 0.3f) * glass;
        Component cause = ((DeathScreenAccessor) death).tensura_mainmenu$cause();

        TextStyles.pushFace(UiFonts.body());
        graphics.pose().pushPose();
        // Lift the text above the glass.
        graphics.pose().translate(0f, 0f, 400f);
        try {
        if (heading > 0.02f) {
            Component title = death.getTitle();
            MutableComponent styled = TextStyles.display(title.getString().toUpperCase(Locale.ROOT), titleSize / 10f);
            TextStyles.centered(graphics, styled == null ? title : styled, cx, height * 0.626f, Palette.alpha(0xFFF4F1E8, heading), false);
        }
        if (cause != null && clock > voiceAt) {
            String lead = Component.translatable("tensura_mainmenu.sage.prefix.notice").getString();
            String line = sentence(cause.getString());
            // Characters revealed so far, prefix first; reduced motion shows everything at once.
            int chars = quiet ? Integer.MAX_VALUE : (int) ((clock - voiceAt) / LETTER);
            // The one extra character is the space between the prefix and the cause. The cause
            // only starts once the whole prefix is shown.
            int causeChars = Math.clamp(chars - lead.length() - 1, 0, line.length());
            SageDialogueSkin.body(graphics, Component.literal(lead.substring(0, Math.min(chars, lead.length())))
                    .withStyle(s -> s.withColor(0x8FF3FF))
                    .append(Component.literal(line.substring(0, causeChars).isEmpty() ? "" : " " + line.substring(0, causeChars))
                            .withStyle(s -> s.withColor(0xA9B7CC))), width * 0.15f, height * 0.686f, width * 0.7f, chatSize,
                    Palette.alpha(0xFFA9B7CC, glass), true);
        }
        // The score is shown with grouping, so 12345 reads "12,345".
        if (scoreAlpha > 0.02f)
            SageDialogueSkin.body(graphics, Component.translatable("deathScreen.score.value", Component.literal(String.format(Locale.ROOT, "%,d", score))
                            .withStyle(s -> s.withColor(0xF4F1E8))),
                    width * 0.15f, height * 0.724f, width * 0.7f, scoreSize, Palette.alpha(Palette.muted(), scoreAlpha), true);
        } finally {
            graphics.pose().popPose();
            TextStyles.popFace();
        }
    }

    /** Strips the line and adds a full stop unless it already ends in punctuation. */
    private static String sentence(String line) {
        String t = line.strip();
        // For example, "fell from a high place" becomes "fell from a high place.", and an empty
        // line stays empty.
        return t.isEmpty() || ".!?".indexOf(t.charAt(t.length() - 1)) >= 0 ? t : t + ".";
    }

    /** Empty, non-pausing screen shown while the mending plays after the respawn; closes itself once the effect ends. */
    private static final class Mending extends Screen {

        Mending() { super(Component.translatable("deathScreen.respawn")); }

        @Override
        public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // This only runs when the effect is inactive, because before() cancels rendering of
            // this screen while it is active.
            if (!active) {
                Minecraft mc = Minecraft.getInstance();
                mc.tell(() -> { if (mc.screen == this) mc.setScreen(null); });
            }
        }

        @Override public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}

        /**
         * Not pausing keeps the game ticking while the mending plays.
         */
        @Override public boolean isPauseScreen() { return false; }
    }
}
