package com.chad.tensuramainmenu.client.ui.widget;

import com.chad.tensuramainmenu.client.hud.render.GuiShapes;
import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.HoverFx;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.GuiGraphics;

import org.joml.Matrix4f;

/**
 * The Astral render vocabulary: thick stroke lines built as vertex-colored quads, chamfered
 * (cut-corner) faces, feathered glows, and the frames, plates and controls composed from them.
 */
public final class AstralSkin {
    /** Cyan trace at rest. */
    public static final int CYAN = 0xFF54DBF4;

    /** Border of a plain frame. */
    public static final int BORDER = 0xFF24617D;

    /** Gold accent. */
    public static final int GOLD = 0xFFFFDF76;

    /** Face tone at rest. */
    public static final int FACE = 0xF203101E;

    // ---- stroke + face primitives ----

    private AstralSkin() {}

    /** Thick line drawn as a vertex-colored quad. */
    public static void line(GuiGraphics graphics, float x1, float y1, float x2, float y2,
                            float width, int color) {
        // The quad is offset half the width to each side along the unit normal. A line from (0,0)
        // to (10,0) at width 2 spans y -1 to 1.
        float dx = x2 - x1;
        float dy = y2 - y1;
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        // Skipping near-zero lengths avoids dividing by zero. With chamfer 0 the four diagonal
        // sides of rim are dropped this way.
        if (len < 1.0e-3F) return;
        float nx = -dy / len * (width / 2f);
        float ny = dx / len * (width / 2f);
        Matrix4f m = graphics.pose().last().pose();
        VertexConsumer c = GuiShapes.buffer(graphics);
        // Four vertices per quad, in order around its perimeter.
        c.addVertex(m, x1 - nx, y1 - ny, 0).setColor(color);
        c.addVertex(m, x1 + nx, y1 + ny, 0).setColor(color);
        c.addVertex(m, x2 + nx, y2 + ny, 0).setColor(color);
        c.addVertex(m, x2 - nx, y2 - ny, 0).setColor(color);
    }

    /** Outlined frame path: four sides joined by 45° chamfer cuts, each a {@link #line}. */
    public static void rim(GuiGraphics graphics, float x, float y, float w, float h,
                           float chamfer, float width, int color) {
        line(graphics, x + chamfer, y, x + w - chamfer, y, width, color);
        line(graphics, x + w - chamfer, y, x + w, y + chamfer, width, color);
        line(graphics, x + w, y + chamfer, x + w, y + h - chamfer, width, color);
        line(graphics, x + w, y + h - chamfer, x + w - chamfer, y + h, width, color);
        line(graphics, x + w - chamfer, y + h, x + chamfer, y + h, width, color);
        line(graphics, x + chamfer, y + h, x, y + h - chamfer, width, color);
        line(graphics, x, y + h - chamfer, x, y + chamfer, width, color);
        line(graphics, x, y + chamfer, x + chamfer, y, width, color);
    }

    /**
     * The cut-corner FACE of a frame: an octagon (two crossed rects + four corner triangles)
     * filled in one flat color.
     */
    public static void face(GuiGraphics graphics, float x, float y, float w, float h,
                            float c, int color) {
        GuiShapes.rect(graphics, x + c, y, x + w - c, y + h, color);
        GuiShapes.rect(graphics, x, y + c, x + w, y + h - c, color);
        triangle(graphics, x + c, y, x, y + c, x + c, y + c, color);
        triangle(graphics, x + w - c, y, x + w - c, y + c, x + w, y + c, color);
        triangle(graphics, x, y + h - c, x + c, y + h, x + c, y + h - c, color);
        triangle(graphics, x + w - c, y + h - c, x + w - c, y + h, x + w, y + h - c, color);
    }

    /** A triangle as a degenerate quad (the last vertex repeated). */
    private static void triangle(GuiGraphics graphics, float ax, float ay, float bx, float by,
                                 float cx, float cy, int color) {
        Matrix4f m = graphics.pose().last().pose();
        VertexConsumer c = GuiShapes.buffer(graphics);
        c.addVertex(m, ax, ay, 0).setColor(color);
        c.addVertex(m, bx, by, 0).setColor(color);
        c.addVertex(m, cx, cy, 0).setColor(color);
        // The buffer takes quads, so a triangle repeats its last vertex.
        c.addVertex(m, cx, cy, 0).setColor(color);
    }

    /**
     * Shared scratch for feather; reused on every call, so feather must not run on two threads at
     * once.
     */
    private static final float[] GX = new float[8];
    private static final float[] GY = new float[8];
    private static final float[] NX = new float[8];
    private static final float[] NY = new float[8];

    /** Face tone when fully hovered. */
    private static final int FACE_HOT = 0xF2082236;

    /** Rim tone when fully hovered. */
    private static final int RIM_HOT = 0xFF6FD9EE;

    /** Rim tone of a plate at rest. */
    private static final int PLATE_RIM = 0xFF2F7F9E;

    /**
     * Soft glow around a chamfered outline: a wide faint shell plus a tighter, stronger one.
     * Skipped when the color is fully transparent or {@code grow} is not positive.
     */
    public static void glow(GuiGraphics graphics, float x, float y, float w, float h,
                            float c, float grow, int color) {
        // Reads the alpha byte of the ARGB color.
        if ((color >>> 24 & 0xFF) == 0 || grow <= 0f) return;
        feather(graphics, x, y, w, h, c, grow, Palette.alpha(color, 0.55f));    // outer shell
        feather(graphics, x, y, w, h, c, grow * 0.4f, Palette.alpha(color, 0.70f)); // tight inner
    }

    /**
     * One feathered band around the chamfered outline, fading from {@code inner} at the edge to
     * its fully transparent twin {@code grow} outside it.
     */
    private static void feather(GuiGraphics graphics, float x, float y, float w, float h,
                                float c, float grow, int inner) {
        // Same RGB with zero alpha, so the band fades out rather than toward black.
        int outer = inner & 0xFFFFFF;
        // grow / sqrt(2), so the diagonal offsets are grow long as well. For grow 5, d is about
        // 3.54.
        float d = grow * 0.70710677f;
        GX[0] = x + c;     GY[0] = y;         NX[0] = 0;  NY[0] = -grow;
        GX[1] = x + w - c; GY[1] = y;         NX[1] = d;  NY[1] = -d;
        GX[2] = x + w;     GY[2] = y + c;     NX[2] = grow; NY[2] = 0;
        GX[3] = x + w;     GY[3] = y + h - c; NX[3] = d;  NY[3] = d;
        GX[4] = x + w - c; GY[4] = y + h;     NX[4] = 0;  NY[4] = grow;
        GX[5] = x + c;     GY[5] = y + h;     NX[5] = -d; NY[5] = d;
        GX[6] = x;         GY[6] = y + h - c; NX[6] = -grow; NY[6] = 0;
        GX[7] = x;         GY[7] = y + c;     NX[7] = -d; NY[7] = -d;
        Matrix4f m = graphics.pose().last().pose();
        com.mojang.blaze3d.vertex.VertexConsumer cr = GuiShapes.buffer(graphics);
        // Per corner k: a quad along edge k to k+1 pushed out by normal k, then a wedge at vertex
        // k between the previous normal and this one. The wedge repeats its last vertex to make a
        // triangle.
        for (int k = 0; k < 8; k++) {
            // & 7 wraps around the eight points: k = 0 gives p = 7, and k = 7 gives n = 0.
            int n = (k + 1) & 7;
            int p = (k + 7) & 7;
            cr.addVertex(m, GX[k] + NX[k], GY[k] + NY[k], 0).setColor(outer);
            cr.addVertex(m, GX[k], GY[k], 0).setColor(inner);
            cr.addVertex(m, GX[n], GY[n], 0).setColor(inner);
            // Both ends use normal k, so the band along an edge has an even width.
            cr.addVertex(m, GX[n] + NX[k], GY[n] + NY[k], 0).setColor(outer);
            cr.addVertex(m, GX[k] + NX[p], GY[k] + NY[p], 0).setColor(outer);
            cr.addVertex(m, GX[k], GY[k], 0).setColor(inner);
            cr.addVertex(m, GX[k] + NX[k], GY[k] + NY[k], 0).setColor(outer);
            cr.addVertex(m, GX[k] + NX[k], GY[k] + NY[k], 0).setColor(outer);
        }
    }

    /** A frame either fully lit ({@code lit}) or at rest. */
    public static void frame(GuiGraphics graphics, float x, float y, float w, float h, boolean lit,
                             boolean ornate) {
        frame(graphics, x, y, w, h, lit ? 1f : 0f, ornate);
    }

    /**
     * A chamfered frame: the face, a hover glow, the border rim, and for {@code ornate} frames a
     * larger chamfer, an inner rim and two corner strokes. {@code lit} blends from rest to hover.
     */
    public static void frame(GuiGraphics graphics, float x, float y, float w, float h,
                             float lit, boolean ornate) {
        if (w <= 0 || h <= 0) return;
        float c = ornate ? 7f : 3f;
        // lit is clamped to 0..1; values outside that range draw as rest or full hover.
        float t = Math.max(0f, Math.min(1f, lit));
        // At full hover a fixed brighter face and rim are used instead of the end of the blend.
        boolean hot = t >= 0.999f;
        int faceTone = hot ? 0xF20A2D44 : Palette.mix(FACE, FACE_HOT, t);
        face(graphics, x, y, w, h, c, faceTone);
        // Hover glow around the frame.
        if (t > 0.01f) {
            glow(graphics, x, y, w, h, c, 5f, Palette.alpha(0x555AEAFF, t));
        }
        // The stroke widens from 0.6 at rest to 1.2 when lit.
        rim(graphics, x, y, w, h, c, 0.6f + 0.6f * t,
                hot ? 0xFF9BF5FF : Palette.mix(ornate ? CYAN : BORDER, RIM_HOT, t));
        if (ornate) {
            // Inner rim one inset in, plus two diagonal corner strokes.
            rim(graphics, x + 4, y + 4, w - 8, h - 8, 5f, 0.45f, 0xA0237287);
            line(graphics, x + 2, y + 12, x + 12, y + 2, 0.8f, CYAN);
            line(graphics, x + w - 12, y + h - 2, x + w - 2, y + h - 12, 0.8f, CYAN);
        }
        Draw.endGeom(graphics);
    }

    /** Small chamfered badge: resting face with a rim in {@code color}. */
    public static void badge(GuiGraphics graphics, float x, float y, float w, float h,
                             int color) {
        if (w <= 0 || h <= 0) return;
        face(graphics, x, y, w, h, 3f, FACE);
        rim(graphics, x, y, w, h, 3f, 1.0f, Palette.alpha(color, 0.9f));
        Draw.endGeom(graphics);
    }

    /** Up or down chevron as two {@link #line strokes}. */
    public static void chevron(GuiGraphics graphics, float cx, float my, boolean pointingDown) {
        float ty = pointingDown ? my : my + 4f;
        float by = pointingDown ? my + 4f : my;
        line(graphics, cx, ty, cx + 3.5f, by, 1.1f, 0xFFBDDEF3);
        line(graphics, cx + 3.5f, by, cx + 7f, ty, 1.1f, 0xFFBDDEF3);
        Draw.endGeom(graphics);
    }

    public static void plate(GuiGraphics graphics, float x, float y, float w, float h,
                             float hoverT, float alpha) {
        if (w <= 0 || h <= 0 || alpha <= 0.01f) return;
        // The chamfer is at most 4 and at most 22% of the shorter side. A 20x12 plate gets 2.64.
        float c = Math.min(4f, Math.min(w, h) * 0.22f);
        float t = Math.max(0f, Math.min(1f, hoverT));
        // 1) hover glow
        if (t > 0.01f) glow(graphics, x, y, w, h, c, 5f, Palette.alpha(0x555AEAFF, t * alpha));
        // 2) the face, blending toward the hover tone
        int faceTone = Palette.mix(FACE, FACE_HOT, t);
        face(graphics, x, y, w, h, c, Palette.alpha(faceTone, alpha));
        // 3) sheen across the upper half
        sheen(graphics, x, y, w, h, c, Palette.alpha(0x309FE8FF, (0.6f + 0.4f * t) * alpha));
        // 4) border rim, brightening with hover
        rim(graphics, x, y, w, h, c, 0.8f + 0.4f * t,
                Palette.alpha(Palette.mix(PLATE_RIM, RIM_HOT, t), alpha));
        // Gold diagonal strokes across the top-left and bottom-right chamfers.
        int crest = Palette.alpha(Palette.mix(0xFFC9A24E, GOLD, t), alpha);
        line(graphics, x, y + c, x + c, y, 1.1f, crest);
        line(graphics, x + w - c, y + h, x + w, y + h - c, 1.1f, crest);
        Draw.endGeom(graphics);
    }

    /**
     * Wash over the upper half that fades from {@code color} at the top to transparent.
     */
    private static void sheen(GuiGraphics graphics, float x, float y, float w, float h, float c,
                              int color) {
        float top = y + 1;
        float bot = y + h * 0.5f;
        float inset = c - 1f;
        if (bot <= top) return;
        // The strips need a positive inset and a chamfer that ends above bot.
        if (inset <= 0 || y + c >= bot) {
            // Chamfer too small or body too short for the corner strips: one plain wash.
            GuiShapes.vGradient(graphics, x, top, x + w, bot, color, color & 0x00FFFFFF);
            return;
        }
        int clear = color & 0x00FFFFFF;
        // Middle stripe as a gradient; the two side strips start below the chamfer.
        int dim = Palette.alpha(color, (bot - y - c) / (bot - top));
        GuiShapes.vGradient(graphics, x + inset, top, x + w - inset, bot, color, clear);
        Matrix4f m = graphics.pose().last().pose();
        VertexConsumer cr = GuiShapes.buffer(graphics);
        // The outer edge of each strip starts at y + c and the inner edge at top, so its top
        // slants along the chamfer.
        cr.addVertex(m, x, y + c, 0).setColor(dim);              // left chamfer strip
        cr.addVertex(m, x, bot, 0).setColor(clear);
        cr.addVertex(m, x + inset, bot, 0).setColor(clear);
        cr.addVertex(m, x + inset, top, 0).setColor(color);
        cr.addVertex(m, x + w - inset, top, 0).setColor(color);  // right chamfer strip
        cr.addVertex(m, x + w - inset, bot, 0).setColor(clear);
        cr.addVertex(m, x + w, bot, 0).setColor(clear);
        cr.addVertex(m, x + w, y + c, 0).setColor(dim);
    }

    /** Plate behind an icon button; returns the eased hover intensity. */
    public static float iconButton(GuiGraphics graphics, float x, float y, float w, float h,
                                   boolean hovered, boolean enabled, float settle) {
        float hover = HoverFx.of(x, y, w, h, hovered && enabled);
        // A disabled plate is drawn at 55% of settle.
        plate(graphics, x, y, w, h, hover, enabled ? settle : settle * 0.55f);
        return hover;
    }

    /** Double chevron pointing along {@code dir}, shifting and brightening with hover. */
    public static void chevrons(GuiGraphics graphics, float cx, float cy, float size,
                                int dir, float hover, float alpha) {
        // size 16 is the unit. Size 32 gives span 6.4, pitch 7.2 and stroke width 2.7.
        float u = size / 16f;
        float span = 3.2f * u;
        float pitch = 3.6f * u;
        float lw = Math.max(1f, 1.35f * u);
        int tone = Palette.mix(0xFFE5BE5E, 0xFFFFF1BF, hover);
        for (int k = 0; k < 2; k++) {
            // At size 16 with no hover, the front tip sits 3.4 along dir and the rear tip 0.2
            // behind cx, centring the pair. Hover pushes both forward by up to u.
            float tip = cx + dir * ((span + pitch) * 0.5f - k * pitch + hover * u);
            float tail = tip - dir * span;
            // The rear chevron is drawn at 60% opacity.
            int tc = Palette.alpha(tone, (k == 0 ? 1f : 0.6f) * alpha);
            GuiShapes.lineAA(graphics, tail, cy - span, tip, cy, lw, tc);
            GuiShapes.lineAA(graphics, tip, cy, tail, cy + span, lw, tc);
        }
        Draw.endGeom(graphics);
    }

    /**
     * Selectable control: selected and enabled = a raised gold pill; otherwise a plain plate.
     */
    public static void control(GuiGraphics graphics, float x, float y, float w, float h,
                               boolean selected, boolean hovered, boolean enabled) {
        float hover = HoverFx.of(x, y, w, h, hovered && enabled);
        if (!selected || !enabled) {
            // A disabled control never shows hover.
            plate(graphics, x, y, w, h, enabled ? hover : 0f, 1f);
            return;
        }
        float r = 5f;
        if (hover > 0.01f) {
            glow(graphics, x, y, w, h, r, 8f, Palette.alpha(0x66FFD86E, hover));
        }
        // Brighter at the top, deeper at the foot — a lifted pill.
        face(graphics, x, y, w, h, r, Palette.mix(0xFFCFA046, 0xFFE9BE5C, hover));
        GuiShapes.vGradient(graphics, x + 4f, y + 2f, x + w - 4f, y + h - 2f,
                Palette.mix(0xFFF3D27A, 0xFFFFE6A2, hover), Palette.mix(0xFFB07D2C, 0xFFC99236, hover));
        // Highlight line along the top lip.
        line(graphics, x + 6f, y + 2.5f, x + w - 6f, y + 2.5f, 0.8f, Palette.alpha(0xFFFFF4D2, 0.55f + 0.3f * hover));
        rim(graphics, x + 3f, y + 3f, w - 6f, h - 6f, 3f, 0.8f, 0x996B4714);
        rim(graphics, x, y, w, h, r, 1.2f, Palette.mix(0xFFFFE9A0, 0xFFFFF6D6, hover));
        Draw.endGeom(graphics);
    }
}
