package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.ui.VectorMask;

/** Vector frame builder for the chapter cards: a tapered outline with curved side joints,
 * an inner hairline, side chevrons and accent diamonds, rasterized as fill, line and glow
 * masks. */
public final class ChapterFrameArt {
    /**
     * Frame shapes are designed 74 units high and scaled by h / 74, e.g. h = 37 gives s = 0.5.
     */
    private static final float UNITS_HIGH = 74f;
    private static final float TOP = 8f;
    private static final float LEFT = 2f;

    private ChapterFrameArt() {}

    /** All frame masks for a {@code w x h} rect, drawn at {@code pad} off each edge. */
    public record Layers(int width, int height, int pad, float[] fill, float[] lines, float[] glow) {}

    /** Horizontal inset where text starts, past the taper, at any scale. */
    public static int textInset(int h) {
        // At h = 74 text starts 42 in.
        return Math.round(40f * h / UNITS_HIGH) + 2;
    }

    /** Vertical geometry of the settings rail, in rect-local pixels: its horizontal
     * inset, the center of its bottom line, the line's thickness, and the half-width of
     * the end diamonds. Painter and layout read the same numbers. */
    public record Rail(float inset, float y, int thickness, float crest) {}

    public static Rail rail(int h) {
        float s = h / UNITS_HIGH;
        int thickness = Math.max(1, Math.round(1.4f * s));
        float crest = Math.max(3f, 4.5f * s);
        // Uses the same top() as build, so the rail line sits exactly on the frame's bottom edge,
        // measured up from h.
        return new Rail(38f * s, h - top(s, thickness), thickness, crest);
    }

    private static float top(float s, int thickness) {
        float crest = Math.max(3f, 4.5f * s);
        float y = (float) Math.max(Math.floor(6f * s), Math.ceil(crest));
        // Odd widths move half a pixel so the stroke centers on a pixel and renders sharp.
        return y + (thickness % 2 == 1 ? 0.5f : 0f);
    }

    public static Layers build(int w, int h, int pad) {
        return build(w, h, pad, true);
    }

    /** The layers for a {@code w x h} rect drawn at {@code pad} off every edge, with the
        frame in final scaled coordinates so lines snap to the raster grid. Without
        {@code diamonds} only the top end diamond is drawn. */
    public static Layers build(int w, int h, int pad, boolean diamonds) {
        float s = h / UNITS_HIGH;
        float diamondSize = Math.max(3f, 4.5f * s);
        int stroke = Math.max(1, Math.round(1.4f * s));
        int hairline = Math.max(1, Math.round(0.75f * s));
        float top = pad + top(s, stroke);
        // Mirrors top: the bottom edge sits the same distance above the canvas bottom.
        float bottom = pad + h - (top - pad);
        float mid = pad + h / 2f;
        float centerX = pad + w / 2f;
        // The hairline sits a rounded 4-unit step inside the outer line, snapped to
        // the pixel grid for its stroke width.
        float innerShift = (float) Math.floor(top + Math.max(2f, Math.round(4f * s)))
                + (hairline % 2 == 1 ? 0.5f : 0f) - top;

        VectorMask.Path shape = frame(w, pad, s, top, bottom, mid, 0f);
        VectorMask.Path innerFrame = frame(w, pad, s, top + innerShift, bottom - innerShift, mid, innerShift);
        VectorMask.Path chevrons = new VectorMask.Path();
        for (int flip = 0; flip < 2; flip++) {
            Side side = new Side(w, pad, s, flip == 1);
            // Each side's chevron bows from unit 26 near the corners out to unit 8 at the middle;
            // flip mirrors it to the right.
            chevrons.moveTo(side.x(26f), top + 13f * s)
                    .cubicTo(side.x(13f), top + 17f * s, side.x(9f), top + 24f * s, side.x(8f), mid)
                    .cubicTo(side.x(9f), bottom - 24f * s, side.x(13f), bottom - 17f * s, side.x(26f), bottom - 13f * s);
            chevrons.moveTo(side.x(8f), mid - 5f * s).lineTo(side.tip(), mid).lineTo(side.x(8f), mid + 5f * s);
        }

        float tip = Math.max(1.5f, 3f * s);
        VectorMask.Path ends = new VectorMask.Path()
                .diamond(centerX, top, diamondSize);
        if (diamonds) ends.diamond(centerX, bottom, diamondSize);
        VectorMask.Path nodes = new VectorMask.Path()
                .diamond(new Side(w, pad, s, false).x(31f), mid, tip)
                .diamond(new Side(w, pad, s, true).x(31f), mid, tip);

        // The canvas adds pad on every side for strokes and glow.
        int cw = w + 2 * pad, ch = h + 2 * pad;
        VectorMask fill = new VectorMask(cw, ch);
        fill.fill(shape, 1f);
        VectorMask lines = new VectorMask(cw, ch);
        lines.stroke(shape, stroke, 1f);
        // Below scale 1 the hairline and chevrons dim to keep thin lines from crowding.
        lines.stroke(innerFrame, hairline, s < 1f ? 0.55f : 0.80f);
        lines.stroke(chevrons, Math.max(1f, 0.9f * s), s < 1f ? 0.80f : 0.90f);
        // Diamonds under the 4.5 design size are filled solid instead of outlined.
        accent(lines, ends, diamondSize < 4.5f, s);
        accent(lines, nodes, tip < 3.5f, s);
        VectorMask glow = new VectorMask(cw, ch);
        float glowWidth = Math.max(1.6f, 2.4f * s);
        glow.glow(shape, glowWidth, 1f);
        glow.glow(chevrons, glowWidth * 0.8f, 0.7f);
        glow.glow(ends, glowWidth * 1.3f, 1f);
        return new Layers(cw, ch, pad, fill.alpha(), lines.alpha(), glow.alpha());
    }

    /** The settings handle: a diamond of {@code half} radius centered in a {@code size}
     * square, returned as raw masks a layered caller draws in its own tints.
     * Order: glow corona, foil fill, core. */
    public static float[][] handle(int size, float half) {
        float c = size / 2f;
        VectorMask.Path outer = new VectorMask.Path().diamond(c, c, half);

        VectorMask glow = new VectorMask(size, size);
        glow.glow(outer, Math.max(1.5f, half * 0.45f), 1f);
        // The diamond is filled into the glow too, so the corona has no hole under the handle.
        glow.fill(outer, 1f);
        VectorMask foil = new VectorMask(size, size);
        foil.fill(outer, 1f);
        VectorMask core = new VectorMask(size, size);
        // The core is about 42% of the diamond, never under 1 pixel half-size.
        core.fill(new VectorMask.Path().diamond(c, c, Math.max(1f, half * 0.42f)), 1f);
        return new float[][] {glow.alpha(), foil.alpha(), core.alpha()};
    }

    /** A flat card of {@code w x h} with corner notches at {@code radius}, with the fill
     * and outline ring as masks a layered caller draws in its own tints. */
    public static float[][] card(int w, int h, float radius) {
        // Half-pixel inset so the 1px outline lands on pixel centers.
        float l = 0.5f, t = 0.5f, r = w - 0.5f, b = h - 0.5f;
        VectorMask.Path shape = new VectorMask.Path()
                .moveTo(l + radius, t).lineTo(r - radius, t).lineTo(r, t + radius)
                .lineTo(r, b - radius).lineTo(r - radius, b).lineTo(l + radius, b)
                .lineTo(l, b - radius).lineTo(l, t + radius).close();
        VectorMask fill = new VectorMask(w, h);
        fill.fill(shape, 1f);
        VectorMask ring = new VectorMask(w, h);
        ring.stroke(shape, 1f, 1f);
        return new float[][] {fill.alpha(), ring.alpha()};
    }

    private static void accent(VectorMask lines, VectorMask.Path path, boolean tiny, float s) {
        if (tiny) lines.fill(path, 1f);
        else lines.stroke(path, Math.max(1f, s), 1f);
    }

    private static VectorMask.Path frame(int w, int pad, float s, float top, float bottom,
            float mid, float inset) {
        Side l = new Side(w, pad, s, false), r = new Side(w, pad, s, true);
        // An inner frame pulls its corners, joints and side curves inward by growing
        // multiples of its inset.
        float cornerShift = inset * 0.375f, jointShift = inset * 0.875f, curveShift = inset * 1.375f;
        // The outer frame's joints rise 16 units from the corners; an inner frame uses 18 units
        // less its inset.
        float lift = inset == 0f ? 16f * s : 18f * s - inset;
        return new VectorMask.Path()
                .moveTo(l.in(40f, cornerShift), top)
                .lineTo(r.in(40f, cornerShift), top)
                .lineTo(r.in(25f, jointShift), top + lift)
                .quadTo(r.in(11f, curveShift), mid, r.in(25f, jointShift), bottom - lift)
                .lineTo(r.in(40f, cornerShift), bottom)
                .lineTo(l.in(40f, cornerShift), bottom)
                .lineTo(l.in(25f, jointShift), bottom - lift)
                .quadTo(l.in(11f, curveShift), mid, l.in(25f, jointShift), top + lift)
                .close();
    }

    private record Side(int w, int pad, float s, boolean flip) {
        float x(float u) {
            // Units count from LEFT, so u = 2 lands on the pad edge.
            float off = (u - LEFT) * s;
            return flip ? pad + w - off : pad + off;
        }

        float tip() {
            // Chevron tip sits 1 unit in from the edge, at least 1 pixel.
            float size = Math.max(1f, 1f * s);
            return flip ? pad + w - size : pad + size;
        }

        float in(float u, float dx) {
            return flip ? x(u) - dx : x(u) + dx;
        }
    }
}
