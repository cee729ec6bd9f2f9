package com.chad.tensuramainmenu.client.hud.render;

import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.Ui;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderType;

import org.joml.Matrix4f;

/**
 * Flat, anti-aliased GUI geometry queued into one shared buffer of the graphics' buffer source.
 * Nothing shows until that source is flushed ({@code Draw.endGeom}, the end of a batch or
 * {@code GuiGraphics.flush}). Every vertex goes through the current pose.
 *
 * <p>Angles of {@link #arcAA} start at north and turn clockwise (as {@code AnnularSector}):
 * {@code x = cx + r sin a}, {@code y = cy - r cos a}.
 */
public final class GuiShapes {
    /**
     * Quads of position and colour. Callers emit both windings (slices, feathers, triangles as
     * repeated vertices), so culling is off while the batch draws.
     */
    private static final RenderType SHAPES = new RenderType("tensura_gui_shapes",
            DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 1 << 18, false, false,
            () -> {
                RenderSystem.setShader(GameRenderer::getPositionColorShader);
                RenderSystem.enableBlend();
                RenderSystem.defaultBlendFunc();
                RenderSystem.disableCull();
            },
            () -> {
                RenderSystem.enableCull();
                RenderSystem.disableBlend();
            }) {
    };

    private GuiShapes() {
    }

    /** The shared quad buffer: four {@code addVertex(pose, x, y, 0).setColor(argb)} per quad. */
    public static VertexConsumer buffer(GuiGraphics g) {
        return g.bufferSource().getBuffer(SHAPES);
    }

    /** A flat quad between two corners. */
    public static void rect(GuiGraphics g, float x0, float y0, float x1, float y1, int argb) {
        vGradient(g, x0, y0, x1, y1, argb, argb);
    }

    /** A quad shading from {@code top} at y0 to {@code bottom} at y1; alpha is interpolated too. */
    public static void vGradient(GuiGraphics g, float x0, float y0, float x1, float y1, int top, int bottom) {
        Matrix4f m = g.pose().last().pose();
        VertexConsumer out = buffer(g);
        out.addVertex(m, x0, y0, 0).setColor(top);
        out.addVertex(m, x0, y1, 0).setColor(bottom);
        out.addVertex(m, x1, y1, 0).setColor(bottom);
        out.addVertex(m, x1, y0, 0).setColor(top);
    }

    /**
     * A segment {@code width} wide whose long edges fade over one physical pixel, so hairlines
     * down to half a pixel stay smooth instead of flickering.
     */
    public static void lineAA(GuiGraphics g, float x0, float y0, float x1, float y1, float width, int argb) {
        float dx = x1 - x0, dy = y1 - y0;
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        if (len < 1e-4f || width <= 0f) return;
        Matrix4f m = g.pose().last().pose();
        float[][] p = profile(-width / 2f, width / 2f, halfPixel(m));
        // Unit normal of the segment.
        float nx = -dy / len, ny = dx / len;
        VertexConsumer out = buffer(g);
        for (int b = 0; b + 1 < p[0].length; b++) {
            float o0 = p[0][b], o1 = p[0][b + 1];
            if (o1 <= o0) continue;
            int c0 = Palette.alpha(argb, p[1][b]), c1 = Palette.alpha(argb, p[1][b + 1]);
            out.addVertex(m, x0 + nx * o0, y0 + ny * o0, 0).setColor(c0);
            out.addVertex(m, x0 + nx * o1, y0 + ny * o1, 0).setColor(c1);
            out.addVertex(m, x1 + nx * o1, y1 + ny * o1, 0).setColor(c1);
            out.addVertex(m, x1 + nx * o0, y1 + ny * o0, 0).setColor(c0);
        }
    }

    /**
     * An annular sector from {@code a0} to {@code a1} (radians, north, clockwise) with both radii
     * anti-aliased. {@code rInner <= 0} fills the sector to the centre. {@code feather} widens the
     * edge fade beyond its one physical pixel, in GUI units.
     */
    public static void arcAA(GuiGraphics g, float cx, float cy, float rInner, float rOuter,
                             double a0, double a1, float feather, int argb) {
        if (rOuter <= 0f || rOuter <= rInner || a1 <= a0) return;
        Matrix4f m = g.pose().last().pose();
        float half = halfPixel(m), ramp = half + Math.max(0f, feather) / 2f;
        float[][] p;
        if (rInner <= 0f) {
            // Filled to the centre: solid up to the outer fade; a disc under one pixel only dims.
            float solid = Math.max(0f, rOuter - ramp);
            float a = Math.min(1f, rOuter / ramp);
            p = new float[][] {{0f, solid, rOuter + ramp}, {a, a, 0f}};
        } else {
            p = profile(rInner, rOuter, ramp);
        }
        float outer = p[0][p[0].length - 1];
        double sweep = Math.min(a1 - a0, Math.PI * 2);
        // Chords stray at most a tenth of a physical pixel from the circle (sagitta r·step²/8),
        // with steps no finer than 1.5 degrees and no coarser than 45.
        double step = Math.clamp(Math.sqrt(1.6 * half / outer), Math.PI / 120, Math.PI / 4);
        int steps = Math.max(1, (int) Math.ceil(sweep / step));
        VertexConsumer out = buffer(g);
        float s0 = (float) Math.sin(a0), c0 = (float) Math.cos(a0);
        for (int i = 1; i <= steps; i++) {
            double a = a0 + sweep * i / steps;
            float s1 = (float) Math.sin(a), c1 = (float) Math.cos(a);
            for (int b = 0; b + 1 < p[0].length; b++) {
                float r0 = p[0][b], r1 = p[0][b + 1];
                if (r1 <= r0) continue;
                int k0 = Palette.alpha(argb, p[1][b]), k1 = Palette.alpha(argb, p[1][b + 1]);
                out.addVertex(m, cx + r1 * s0, cy - r1 * c0, 0).setColor(k1);
                out.addVertex(m, cx + r0 * s0, cy - r0 * c0, 0).setColor(k0);
                out.addVertex(m, cx + r0 * s1, cy - r0 * c1, 0).setColor(k0);
                out.addVertex(m, cx + r1 * s1, cy - r1 * c1, 0).setColor(k1);
            }
            s0 = s1;
            c0 = c1;
        }
    }

    /** A filled anti-aliased disc. */
    public static void disc(GuiGraphics g, float cx, float cy, float r, int argb) {
        arcAA(g, cx, cy, 0f, r, 0, Math.PI * 2, 0f, argb);
    }

    /**
     * Offsets and alpha factors across a band from {@code lo} to {@code hi}: each edge fades over
     * {@code ramp} to either side of it. A band thinner than two ramps collapses to a peak whose
     * area still equals its width, so it fades instead of widening.
     */
    private static float[][] profile(float lo, float hi, float ramp) {
        if (hi - lo >= 2 * ramp) {
            return new float[][] {{lo - ramp, lo + ramp, hi - ramp, hi + ramp}, {0f, 1f, 1f, 0f}};
        }
        float mid = (lo + hi) / 2f, cover = (hi - lo) / (2 * ramp);
        return new float[][] {{mid - 2 * ramp, mid, mid + 2 * ramp}, {0f, cover, 0f}};
    }

    /** Half a physical pixel in local units, under the GUI scale and the pose's own scale. */
    private static float halfPixel(Matrix4f m) {
        double scale = Ui.guiScale() * Math.hypot(m.m00(), m.m01());
        return (float) (0.5 / Math.max(1e-4, scale));
    }
}
