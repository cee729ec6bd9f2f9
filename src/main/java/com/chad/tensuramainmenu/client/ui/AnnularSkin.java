/*
 * Paints a ring slice as raw vertex geometry: a shaded band with a chamfered outer corner at each
 * end, outline rails, two thin grooves, a gradient rim along the outer edge and a diamond stud at
 * its middle. render picks a state palette and calls fill, which walks the sweep in slices of two
 * colored quads each. It then adds strokes from GuiShapes and the rim and stud helpers, all into
 * the same buffer, and ends with Draw.endGeom so one call is flushed together.
 */
package com.chad.tensuramainmenu.client.ui;

import com.chad.tensuramainmenu.client.hud.render.GuiShapes;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.GuiGraphics;

import org.joml.Matrix4f;

/**
 * Explicit-vertex annular paint for gradients and internal creases.
 *
 * <p>The fill shades from the inner edge to a raised shelf and then to the
 * outer wall.
 */
public final class AnnularSkin {

    /** Fraction of the band width at which the raised shelf sits. */
    private static final float SHADE_TURN = 0.65F;

    private AnnularSkin() {
    }

    /**
     * Draws the sector in its disabled, idle, active or flat state, then
     * flushes the geometry.
     */
    public static void render(GuiGraphics g, AnnularSector sector, float scale, float alpha,
            boolean enabled, boolean active, boolean flat) {
        // Skips drawing when alpha is at or under 0.002 or when the band or the sweep is empty or
        // inverted.
        if (alpha <= 0.002F || sector.outer() <= sector.inner()
                || sector.end() <= sector.start()) {
            return;
        }
        float annulus = sector.outer() - sector.inner();
        double sweep = sector.end() - sector.start();
        double mid = (sector.start() + sector.end()) / 2.0;
        // slope is the radial depth of each end chamfer: 3.5 per unit of scale, but at most a
        // quarter of the band width.
        float slope = Math.min(3.5F * scale, annulus * 0.25F);
        // Turns that depth into an angle at the outer radius (arc length over radius), capped at a
        // fifth of the sweep; slope 3.5 on outer 70 gives 0.05 rad, so start and finish mark where
        // the full outer edge begins past each chamfer.
        double inset = Math.min(slope / sector.outer(), sweep * 0.2);
        double start = sector.start() + inset;
        double finish = sector.end() - inset;
        int dim;
        int lift;
        int top;
        if (!enabled) {
            dim = 0xFF05080C;
            lift = 0xFF0B0F15;
            top = 0xFF131920;
        } else if (flat) {
            dim = top = lift = 0xFF0B1017;
        } else if (active) {
            dim = 0xFF0C1219;
            lift = 0xFF1F2937;
            top = 0xFF3A475B;
        } else {
            dim = 0xFF070B11;
            lift = 0xFF121923;
            top = 0xFF202A38;
        }
        // High-contrast mode makes all three fill colors opaque black.
        if (Ui.highContrast()) {
            dim = lift = top = 0xFF000000;
        }
        fill(g, sector, slope, inset, Palette.alpha(dim, alpha),
                Palette.alpha(lift, alpha), Palette.alpha(top, alpha));

        int rule = Palette.alpha(enabled ? (active ? 0xFFA9B7CC : 0xFF64748B)
                : 0xFF39424F, alpha);
        float rail = Math.max(0.2F, (active ? 0.7F : 0.5F) * scale);
        float offset = rail / 2.0F;
        // The inner rail spans the full sweep while the outer rail stops at the chamfer angles;
        // the two side calls close each end along its chamfer.
        GuiShapes.arcAA(g, sector.cx(), sector.cy(), sector.inner() - offset,
                sector.inner() + offset, sector.start(), sector.end(), 0.0F, rule);
        GuiShapes.arcAA(g, sector.cx(), sector.cy(), sector.outer() - offset,
                sector.outer() + offset, start, finish, 0.0F, rule);
        side(g, sector, sector.start(), start, slope, rail, rule);
        side(g, sector, sector.end(), finish, slope, rail, rule);

        int groove = !enabled ? 0xFF536579 : (active ? 0xFFF4F1E8 : 0xFFA9B7CC);
        float kerf = Math.max(0.15F, 0.3F * scale);
        // Grooves sit 3.7 scale units inside the outer edge and 2.8 outside the inner edge; a band
        // too narrow for both gets no grooves.
        float outside = sector.outer() - 3.7F * scale;
        float inside = sector.inner() + 2.8F * scale;
        if (inside < outside) {
            // The outer groove runs nearly the full sweep, trimmed up to 0.075 rad per end, and
            // the inner one is a short arc up to 0.105 rad either side of the midpoint.
            double trim = Math.min(0.075, sweep * 0.25);
            double groovePadding = Math.min(0.105, sweep * 0.3);
            GuiShapes.arcAA(g, sector.cx(), sector.cy(), outside - kerf / 2,
                    outside + kerf / 2,
                    sector.start() + trim, sector.end() - trim, 0.0F,
                    Palette.alpha(groove, alpha * (active ? 0.6F : 0.32F)));
            GuiShapes.arcAA(g, sector.cx(), sector.cy(), inside - kerf / 2,
                    inside + kerf / 2,
                    mid - groovePadding, mid + groovePadding, 0.0F,
                    Palette.alpha(groove, alpha * 0.4F));
        }
        int rimColor = !enabled ? 0x33536579
                : (active ? 0xBFF4F1E8 : 0x4DA9B7CC);
        int accent = !enabled ? 0x80536579
                : (active ? 0xFFFFFFFF : 0xF2F4F1E8);
        // The rim runs between the chamfer angles, blending from rimColor at its ends to accent at
        // its middle.
        rim(g, sector, start, finish, Math.max(0.3F, (active ? 1.3F : 0.9F) * scale),
                Palette.alpha(rimColor, alpha), Palette.alpha(accent, alpha));
        boolean accentEnd = enabled && active;
        stud(g, sector, mid, 1.9F * scale, Math.max(0.2F, 0.5F * scale),
                Palette.alpha(accentEnd ? 0xFFFFFFFF : 0xFF0B141D, alpha),
                Palette.alpha(accentEnd ? 0xFFFFFFFF : (enabled ? 0xFFD7DEE8 : 0xFF536579), alpha));
        Draw.endGeom(g);
    }

    private static void fill(GuiGraphics g, AnnularSector s, float slope, double inset,
            int dim, int lift, int top) {
        // The shelf lies 65% of the way out; each slice shades dim to lift up to it and lift
        // toward top beyond it.
        float shelf = s.inner() + (s.outer() - s.inner()) * SHADE_TURN;
        double start = s.start() + inset;
        double finish = s.end() - inset;
        // Roughly one slice per 2 degrees of the trimmed sweep, at least two; a 60-degree trimmed
        // sweep gives 30.
        int steps = Math.max(2, (int) Math.ceil((finish - start) * 90.0 / Math.PI));
        Matrix4f matrix = g.pose().last().pose();
        VertexConsumer out = GuiShapes.buffer(g);
        // The first and last slices are the chamfers: their outer edge runs from outer - slope at
        // the cap to the full outer radius at the inset angle.
        slice(out, matrix, s, s.start(), start, s.outer() - slope, s.outer(), shelf,
                dim, lift, top);
        for (int i = 0; i < steps; i++) {
            slice(out, matrix, s, start + (finish - start) * i / steps,
                    start + (finish - start) * (i + 1) / steps, s.outer(), s.outer(),
                    shelf, dim, lift, top);
        }
        slice(out, matrix, s, finish, s.end(), s.outer(), s.outer() - slope, shelf,
                dim, lift, top);
    }

    private static void slice(VertexConsumer out, Matrix4f m, AnnularSector s,
            double a0, double a1, float o0, float o1, float shelf,
            int dim, int lift, int top) {
        // Empty ranges, such as a chamfer when inset is 0, emit nothing.
        if (a1 <= a0) {
            return;
        }
        // The floor avoids dividing by zero if the shelf reaches the outer edge.
        float shelfRange = Math.max(0.0001F, s.outer() - shelf);
        // A corner at the full outer radius gets top; one pulled in by the chamfer gets a shade
        // between lift and top.
        int shelf0 = Palette.mix(lift, top, (o0 - shelf) / shelfRange);
        int shelf1 = Palette.mix(lift, top, (o1 - shelf) / shelfRange);
        vertex(out, m, s, shelf, a0, lift);
        vertex(out, m, s, s.inner(), a0, dim);
        vertex(out, m, s, s.inner(), a1, dim);
        vertex(out, m, s, shelf, a1, lift);
        vertex(out, m, s, o0, a0, shelf0);
        vertex(out, m, s, shelf, a0, lift);
        vertex(out, m, s, shelf, a1, lift);
        vertex(out, m, s, o1, a1, shelf1);
    }

    private static void vertex(VertexConsumer out, Matrix4f m, AnnularSector s,
            float radius, double angle, int color) {
        out.addVertex(m, s.x(radius, angle), s.y(radius, angle), 0.0F).setColor(color);
    }

    private static void side(GuiGraphics g, AnnularSector s, double cap, double inset,
            float slope, float stroke, int color) {
        // Each cap is two strokes: radially from the inner radius to outer - slope, then
        // diagonally to the outer radius at the inset angle.
        float ox = s.x(s.outer() - slope, cap);
        float oy = s.y(s.outer() - slope, cap);
        GuiShapes.lineAA(g, s.x(s.inner(), cap), s.y(s.inner(), cap), ox, oy, stroke, color);
        GuiShapes.lineAA(g, ox, oy, s.x(s.outer(), inset), s.y(s.outer(), inset), stroke, color);
    }

    private static void rim(GuiGraphics g, AnnularSector s, double start, double finish,
            float stroke, int frame, int glow) {
        if (finish <= start) {
            return;
        }
        // Half a device pixel in GUI units, used as the feather width on each side of the band.
        float pixel = (float) (0.5 / Ui.guiScale());
        float inner = s.outer() - stroke / 2;
        float outer = s.outer() + stroke / 2;
        float[] radii;
        float[] alpha;
        // A band thinner than two feather widths collapses to its center with alpha equal to its
        // coverage; stroke 0.3 at GUI scale 2 gives pixel 0.25 and coverage 0.6, and the equal
        // middle radii skip the core strip.
        if (outer - inner < 2 * pixel) {
            float center = (inner + outer) / 2;
            float coverage = (outer - inner) / (2 * pixel);
            radii = new float[]{inner - pixel, center, center, outer + pixel};
            alpha = new float[]{0, coverage, coverage, 0};
        } else {
            radii = new float[]{inner - pixel, inner + pixel, outer - pixel, outer + pixel};
            alpha = new float[]{0, 1, 1, 0};
        }
        int steps = Math.max(4, (int) Math.ceil((finish - start) * 120.0 / Math.PI));
        Matrix4f matrix = g.pose().last().pose();
        VertexConsumer out = GuiShapes.buffer(g);
        for (int i = 0; i < steps; i++) {
            float u0 = (float) i / steps;
            float u1 = (float) (i + 1) / steps;
            double a0 = start + (finish - start) * u0;
            double a1 = start + (finish - start) * u1;
            // This weight is 0 at both ends and 1 at the middle, so u = 0.25 gives an even
            // frame/glow mix.
            int c0 = Palette.mix(frame, glow, 1.0F - Math.abs(2.0F * u0 - 1.0F));
            int c1 = Palette.mix(frame, glow, 1.0F - Math.abs(2.0F * u1 - 1.0F));
            // Three radial strips between the four radii: fade-in, core, fade-out.
            for (int edge = 0; edge < 3; edge++) {
                if (radii[edge + 1] <= radii[edge]) {
                    continue;
                }
                vertex(out, matrix, s, radii[edge + 1], a0,
                        Palette.alpha(c0, alpha[edge + 1]));
                vertex(out, matrix, s, radii[edge], a0,
                        Palette.alpha(c0, alpha[edge]));
                vertex(out, matrix, s, radii[edge], a1,
                        Palette.alpha(c1, alpha[edge]));
                vertex(out, matrix, s, radii[edge + 1], a1,
                        Palette.alpha(c1, alpha[edge + 1]));
            }
        }
    }

    private static void stud(GuiGraphics g, AnnularSector s, double angle, float half,
            float stroke, int fill, int outline) {
        // (tx, ty) points outward at the angle; (ty, -tx) is perpendicular to it.
        float tx = (float) Math.sin(angle);
        float ty = (float) -Math.cos(angle);
        float cx = s.x(s.outer(), angle);
        float cy = s.y(s.outer(), angle);
        // Corners lie outward, to one side, inward and to the other side of the outer edge point,
        // forming a diamond.
        float[] x = {cx + tx * half, cx + ty * half, cx - tx * half, cx - ty * half};
        float[] y = {cy + ty * half, cy - tx * half, cy - ty * half, cy + tx * half};
        Matrix4f matrix = g.pose().last().pose();
        VertexConsumer out = GuiShapes.buffer(g);
        for (int i = 0; i < 4; i++) {
            out.addVertex(matrix, x[i], y[i], 0.0F).setColor(fill);
        }
        for (int i = 0; i < 4; i++) {
            GuiShapes.lineAA(g, x[i], y[i], x[(i + 1) % 4], y[(i + 1) % 4], stroke, outline);
        }
    }
}
