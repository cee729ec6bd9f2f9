/*
 * Draws the startup sigil either from four 512-pixel textures baked once from StartupSigil layers
 * or, if baking fails, by tessellating StartupSigil.drawSeal quads on each call. Baking plots each
 * quad as a single pixel at its first corner into a NativeImage and registers the result with the
 * texture manager. draw then stacks the static layer under three layers rotated at different
 * speeds derived from game time, with time held at zero in reduced mode.
 */
package com.chad.tensuramainmenu.client.startup;

import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.SmoothTex;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/** Baked-texture path; CPU quads remain the fallback if texture baking fails. */
public final class SigilGraphics {
    private static final int BAKE_SIZE = 512;
    private static SmoothTex staticLayer, coreLayer, runesLayer, tracerLayer;
    /**
     * Read by draw outside the lock; set true only after all four layers are baked.
     */
    private static volatile boolean initialized = false;

    private SigilGraphics() {}

    private static synchronized void ensureTextures() {
        if (initialized) return;
        try {
            staticLayer = bake("sigil_static", (e, cx, cy, s) ->
                    StartupSigil.drawBaseLayer(e, cx, cy, s, 1f));
            coreLayer = bake("sigil_core", (e, cx, cy, s) ->
                    StartupSigil.drawCoreLayer(e, cx, cy, s, 1f));
            runesLayer = bake("sigil_runes", (e, cx, cy, s) ->
                    StartupSigil.drawRunesLayer(e, cx, cy, s, 1f));
            tracerLayer = bake("sigil_tracer", (e, cx, cy, s) ->
                    StartupSigil.drawTracerLayer(e, cx, cy, s, 1f));
            initialized = true;
        } catch (Throwable t) {
            initialized = false;
        }
    }

    private interface LayerBaker {
        void draw(StartupSigil.Quads e, float cx, float cy, float scale);
    }

    private static SmoothTex bake(String name, LayerBaker baker) {
        // The final true asks for zero-filled memory, so pixels no quad touches stay transparent.
        NativeImage img = new NativeImage(NativeImage.Format.RGBA, BAKE_SIZE, BAKE_SIZE, true);
        StartupSigil.Quads q = (x1, y1, x2, y2, x3, y3, x4, y4, argb) -> {
            // Only the first corner of each quad is plotted, truncated to a whole pixel; corners
            // outside the image and fully transparent colours are dropped.
            int px = (int) x1, py = (int) y1;
            if (px < 0 || px >= BAKE_SIZE || py < 0 || py >= BAKE_SIZE) return;
            int alpha = (argb >>> 24) & 0xFF;
            if (alpha <= 0) return;
            // Swaps the red and blue bytes of argb and keeps alpha and green, giving the ABGR order
            // setPixelRGBA takes, e.g. 0xFF0000FF (blue) becomes 0xFFFF0000.
            img.setPixelRGBA(px, py, (alpha << 24) | ((argb & 0xFF) << 16)
                    | (((argb >>> 8) & 0xFF) << 8) | ((argb >>> 16) & 0xFF));
        };
        float size = BAKE_SIZE;
        // Centres the layer at (256, 256) with scale 256 - 36 = 220, leaving a margin inside the
        // image.
        baker.draw(q, size / 2f, size / 2f, size / 2f - 36f);
        DynamicTexture tex = new DynamicTexture(img);
        ResourceLocation loc = Minecraft.getInstance().getTextureManager()
                .register("tensura_mainmenu/" + name, tex);
        return new SmoothTex(loc, BAKE_SIZE, BAKE_SIZE, BAKE_SIZE, BAKE_SIZE);
    }

    public static void draw(GuiGraphics g, float cx, float cy, float radius,
                            float strength, float gameTime, boolean reduced, float alpha) {
        // A zero or negative radius or alpha draws nothing.
        if (radius <= 0f || alpha <= 0f) return;
        ensureTextures();
        if (!initialized || staticLayer == null) {
            drawFallback(g, cx, cy, radius, strength, gameTime, reduced, alpha);
            return;
        }
        float diameter = radius * 2f;
        // Reduced motion or a non-finite time holds every layer at zero rotation.
        float time = reduced || !Float.isFinite(gameTime) ? 0f : gameTime;
        // The core turns 0.075 rad per time unit, runes at -0.55 times that, the tracer at 0.3;
        // e.g. time 10 gives about 43 degrees for the core, -23.6 for the runes and 171.9 for the
        // tracer.
        float rotation = (float) Math.toDegrees(time * 0.075f);
        Draw.tex(g, staticLayer, cx - radius, cy - radius, diameter, diameter, alpha);
        Draw.texRotated(g, coreLayer, cx, cy, diameter, diameter, rotation, alpha);
        Draw.texRotated(g, runesLayer, cx, cy, diameter, diameter, -rotation * 0.55f, alpha);
        Draw.texRotated(g, tracerLayer, cx, cy, diameter, diameter,
                (float) Math.toDegrees(time * 0.3f), alpha);
    }

    private static void drawFallback(GuiGraphics graphics, float cx, float cy, float radius,
                                     float strength, float gameTime, boolean reduced, float alpha) {
        // Flushes pending GUI draws before the shader changes, so they are not drawn with this
        // state.
        graphics.flush();
        float guiScale = (float) Minecraft.getInstance().getWindow().getGuiScale();
        Matrix4f pose = graphics.pose().last().pose();
        ShaderInstance previousShader = RenderSystem.getShader();
        // Shader and colour are restored in finally, so the caller's render state survives even if
        // drawing throws.
        float[] previousColor = RenderSystem.getShaderColor().clone();
        try {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            RenderSystem.setShader(GameRenderer::getPositionColorShader);
            var buffer = Tesselator.getInstance().begin(
                    VertexFormat.Mode.QUADS,
                    DefaultVertexFormat.POSITION_COLOR);
            StartupSigil.Quads quads = (x1, y1, x2, y2, x3, y3, x4, y4, argb) -> {
                buffer.addVertex(pose, x1 / guiScale, y1 / guiScale, 0f).setColor(argb);
                buffer.addVertex(pose, x2 / guiScale, y2 / guiScale, 0f).setColor(argb);
                buffer.addVertex(pose, x3 / guiScale, y3 / guiScale, 0f).setColor(argb);
                buffer.addVertex(pose, x4 / guiScale, y4 / guiScale, 0f).setColor(argb);
            };
            // StartupSigil works in window pixels, so inputs are scaled up by guiScale and each
            // vertex scaled back down into GUI coordinates under the current pose.
            StartupSigil.drawSeal(quads, cx * guiScale, cy * guiScale, radius * guiScale,
                    strength, gameTime, reduced, alpha);
            var built = buffer.build();
            // A null build means no quads were added, so nothing is uploaded.
            if (built != null) BufferUploader.drawWithShader(built);
        } finally {
            RenderSystem.setShader(() -> previousShader);
            RenderSystem.setShaderColor(previousColor[0], previousColor[1],
                    previousColor[2], previousColor[3]);
        }
    }
}
