package com.chad.tensuramainmenu.client.title;

import com.chad.tensuramainmenu.TensuraInterface;
import com.chad.tensuramainmenu.client.frontend.AbyssJourney;
import com.chad.tensuramainmenu.client.ui.Motion;
import com.chad.tensuramainmenu.client.ui.SpriteBatch;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.lang.ref.WeakReference;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

import org.joml.Matrix4f;

/**
 * Timing of the home page's lettering rising out of the lake, and the pour shader that draws the
 * water running off it.
 */
final class TitleRise {
    static final ResourceLocation MAP = ResourceLocation.fromNamespaceAndPath(
            "tensura_mainmenu", "textures/gui/title/lake_title_water.png");

    /**
     * Map size in map units; the quad's UVs are given in these same units.
     */
    static final float WIDTH = 880f;
    static final float HEIGHT = 240f;
    /** How far below its resting place the lettering starts, in map units. */
    static final float DEPTH = 246f;

    /** Delay before the rise starts, in seconds. */
    private static final float WAIT = 0.40f;
    /** Duration of the rise, in seconds. */
    private static final float RISE = 4.40f;
    /** Time over which the lettering dries once the rise is done, in seconds. */
    private static final float DRAIN = 5.00f;
    /** Seconds into the rise at which the pour reaches full strength. */
    private static final float BREACH = 0.748f;
    /** Depth of the overshoot near the end of the rise. */
    private static final float BOB = 7.0f;
    /** Past this the scene rests in its final pose. */
    private static final float OVER = 9.4f;

    /**
     * Set by the load callback and left null until then; water() checks for that.
     */
    private static ShaderInstance shader;
    private static Uniform time;
    private static Uniform unitPx;
    private static Uniform pour;

    /** The page this clock counts for, and the millisecond it started. */
    private static WeakReference<Screen> page = new WeakReference<>(null);

    private static long startedAt;

    private TitleRise() {
    }

    static void registerShaders(RegisterShadersEvent event) {
        try {
            event.registerShader(new ShaderInstance(event.getResourceProvider(),
                    ResourceLocation.fromNamespaceAndPath("tensura_mainmenu", "title_pour"),
                    DefaultVertexFormat.POSITION_TEX), instance -> {
                shader = instance;
                time = instance.getUniform("Time");
                unitPx = instance.getUniform("Unit");
                pour = instance.getUniform("Pour");
                TensuraInterface.LOG.info("Title pour shader loaded");
            });
        } catch (IOException error) {
            shader = null;
            TensuraInterface.LOG.warn(
                    "Title pour shader unavailable; the home page's lettering rises dry", error);
        }
    }

    /**
     * Seconds since the page's clock began, less the wait. The clock restarts when the page changes
     * and keeps restarting while a loading overlay is up during its first 400 ms.
     */
    static float seconds() {
        // Reduced motion jumps straight to the final pose, where pouring and wetness are both
        // zero.
        if (Motion.reduced()) {
            return OVER;
        }
        Minecraft minecraft = Minecraft.getInstance();
        long now = Motion.now();
        // Compared by identity: any different page, including none, restarts the clock.
        if (page.get() != AbyssJourney.clockPage()) {
            page = new WeakReference<>(AbyssJourney.clockPage());
            startedAt = now;
        }
        if (minecraft.getOverlay() != null && now - startedAt < 400f) {
            startedAt = now;
        }
        // Negative during the 0.40 s wait.
        return (now - startedAt) / 1000f - WAIT;
    }

    /** How far below its resting place the lettering currently sits, with a dip near the end. */
    static float sunk(float elapsed) {
        // At t = 0 the lettering is 246 below; at t = 1 it rests at 0. The swell is zero up to t =
        // 0.68 and peaks at t = 0.84. There the cubic part is about 3.0, so the result is about
        // -4: the lettering briefly rises above its rest.
        float t = Motion.clamp01(elapsed / RISE);
        float remaining = 1f - t * (float) Math.sqrt(t);
        float swell = (float) Math.sin(Math.PI * Motion.clamp01((t - 0.68f) / 0.32f));
        return DEPTH * remaining * remaining * remaining - BOB * swell * swell;
    }

    /** The fraction of the rise completed. */
    static float risen(float elapsed) {
        // Clamped so the overshoot still counts as fully risen.
        return Motion.clamp01(1f - sunk(elapsed) / DEPTH);
    }

    /** Seconds since the pour reached full strength. */
    static float sinceBreach(float elapsed) {
        return elapsed - BREACH;
    }

    /** Strength of the pour: ramps up to the breach, then fades out until the scene is over. */
    static float pouring(float elapsed) {
        if (elapsed <= 0f || elapsed >= OVER) {
            return 0f;
        }
        // Fades from 2.64 s to 2.64 + 6.76 = 9.40 s, which is OVER, squared so it tails off.
        float fade = 1f - Motion.clamp01((elapsed - 2.64f) / 6.76f);
        // Ramps from 0.348 s to BREACH at 0.748 s.
        return Motion.clamp01((elapsed - BREACH + 0.40f) / 0.40f) * fade * fade;
    }

    /** Wetness left on the lettering, drying over the drain once the rise is done. */
    static float wet(float elapsed) {
        if (elapsed <= 0f || elapsed >= OVER) {
            return 0f;
        }
        // Full until the rise ends at 4.40 s, then dries to zero at 4.40 + 5.00 = 9.40 s, which is
        // OVER.
        float rest = 1f - Motion.clamp01((elapsed - RISE) / DRAIN);
        return rest * (float) Math.sqrt(rest);
    }

    /** Draws the water for the given point of the scene. */
    static void water(GuiGraphics graphics, float x, float y, float unit, float surfaceY,
            float elapsed, float alpha) {
        water(graphics, x, y, unit, surfaceY, pouring(elapsed), wet(elapsed), alpha);
    }

    /**
     * Draws the pour map over a {@code WIDTH} by {@code HEIGHT} area scaled by {@code unit}. Does nothing
     * before the shader has loaded or when nothing would show.
     */
    static void water(GuiGraphics graphics, float x, float y, float unit, float surfaceY,
            float pouring, float wet, float alpha) {
        ShaderInstance program = shader;
        // Only the Pour uniform is required, since it is always set; Time and Unit are optional.
        if (program == null || pour == null || alpha <= 0f || pouring <= 0f && wet <= 0f) {
            return;
        }
        // Pending batched draws are flushed first so they land beneath the water rather than after
        // it.
        SpriteBatch.flushForImmediate(graphics);
        graphics.flush();
        // Restored in the finally below once the quad is drawn.
        ShaderInstance previous = RenderSystem.getShader();
        RenderSystem.setShader(() -> program);
        RenderSystem.setShaderTexture(0, MAP);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.enableBlend();
        // Blends the shader's output as premultiplied alpha.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        if (time != null) {
            time.set(Motion.seconds());
        }
        if (unitPx != null) {
            // Physical pixels per map unit.
            unitPx.set(unit * (float) Minecraft.getInstance().getWindow().getGuiScale());
        }
        // The first value is the water surface's height below the quad's top, in map units.
        pour.set((surfaceY - y) / unit, pouring, wet, alpha);
        try {
            Matrix4f matrix = graphics.pose().last().pose();
            BufferBuilder builder = Tesselator.getInstance()
                    .begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
            // UVs run in map units, 0 to WIDTH and 0 to HEIGHT, not 0 to 1.
            builder.addVertex(matrix, x, y, 0f).setUv(0f, 0f);
            builder.addVertex(matrix, x, y + HEIGHT * unit, 0f).setUv(0f, HEIGHT);
            builder.addVertex(matrix, x + WIDTH * unit, y + HEIGHT * unit, 0f).setUv(WIDTH, HEIGHT);
            builder.addVertex(matrix, x + WIDTH * unit, y, 0f).setUv(WIDTH, 0f);
            BufferUploader.drawWithShader(builder.buildOrThrow());
        } finally {
            if (previous != null) {
                RenderSystem.setShader(() -> previous);
            }
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
        }
    }

}
