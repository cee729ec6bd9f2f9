package com.chad.tensuramainmenu.client.ui;

import com.chad.tensuramainmenu.client.hud.render.GuiShapes;

import net.minecraft.client.gui.GuiGraphics;

import org.joml.Matrix4f;

/** Ink that spreads from a centre: the pause page's veil and the soft-edged round reveal of menu art. */
public final class InkReveal {
    /** Segments per full turn of the reveal mesh. */
    private static final int SEGMENTS = 96;

    private InkReveal() {
    }

    /**
     * A veil of {@code argb} spreading as a soft-edged disc from the centre of a
     * {@code width x height} screen: nothing at progress 0, the whole screen at 1.
     */
    public static void fillFromCentre(GuiGraphics g, int width, int height, float progress, int argb) {
        if (progress <= 0f) return;
        if (progress >= 1f) {
            GuiShapes.rect(g, 0, 0, width, height, argb);
        } else {
            float reach = (float) Math.hypot(width, height) / 2f;
            // The soft rim is a sixth of the reach; the disc grows until its solid part passes the
            // corners (plus a unit), so the last frame before 1 already covers everything.
            float feather = reach / 6f;
            float radius = Motion.out(progress) * (reach + feather / 2f + 1f);
            GuiShapes.arcAA(g, width / 2f, height / 2f, 0f, radius, 0, Math.PI * 2, feather, argb);
        }
        Draw.endGeom(g);
    }

    /**
     * Draws {@code tex} over {@code x, y, w, h} through a round mask centred on {@code cx, cy}: solid
     * within {@code edge * radius}, fading to nothing at {@code radius}, all at opacity {@code alpha}.
     * The mask never reaches past the texture's rectangle.
     */
    public static void texture(GuiGraphics g, SmoothTex tex, float x, float y, float w, float h,
                               float cx, float cy, float radius, float alpha, float edge) {
        float r = Math.min(radius, Math.min(Math.min(cx - x, x + w - cx), Math.min(cy - y, y + h - cy)));
        if (alpha <= 0.002f || r <= 0f || w <= 0f || h <= 0f) return;
        Matrix4f pose = g.pose().last().pose();
        int solid = Palette.withAlpha(0xFFFFFF, alpha);
        float[] radii = {0f, r * Math.clamp(edge, 0f, 1f), r};
        int[] colours = {solid, solid, 0x00FFFFFF};
        SpriteBatch.use(tex.id(), true);
        for (int i = 0; i < SEGMENTS; i++) {
            double a0 = Math.PI * 2 * i / SEGMENTS, a1 = Math.PI * 2 * (i + 1) / SEGMENTS;
            for (int b = 0; b < 2; b++) {
                if (radii[b + 1] <= radii[b]) continue;
                vertex(pose, x, y, w, h, cx, cy, radii[b + 1], a0, colours[b + 1]);
                vertex(pose, x, y, w, h, cx, cy, radii[b], a0, colours[b]);
                vertex(pose, x, y, w, h, cx, cy, radii[b], a1, colours[b]);
                vertex(pose, x, y, w, h, cx, cy, radii[b + 1], a1, colours[b + 1]);
            }
        }
        SpriteBatch.end(g);
    }

    /** One mesh point: its texture coordinate is where it falls inside the texture's rectangle. */
    private static void vertex(Matrix4f pose, float x, float y, float w, float h, float cx, float cy, float r,
                               double angle, int colour) {
        float px = cx + r * (float) Math.cos(angle), py = cy + r * (float) Math.sin(angle);
        SpriteBatch.vertex(pose, px, py, (px - x) / w, (py - y) / h, colour);
    }
}
