package com.chad.tensuramainmenu.client.startup;

/**
 * The loading sigil as plain geometry: four layers (static rings, the turning core star, the
 * counter-turning rune band, the tracer comet) sent to a {@link Quads} sink. SigilGraphics bakes
 * each layer into a texture and turns it; when baking fails it draws {@link #drawSeal} per frame.
 */
public final class StartupSigil {
    /** Stages of the sigil, and of the startup story's chapters. */
    static final int STAGES = 5;
    private static final float TAU = (float) (Math.PI * 2);
    private static final int CYAN = 0x8FF3FF, ICE = 0xBFF8FF, RUNE = 0x9FD8FF, WHITE = 0xE8FDFF;
    /** Turn speeds in radians per time unit; SigilGraphics turns the baked layers the same way. */
    private static final float CORE_SPEED = 0.075f, RUNE_SPEED = -0.55f * CORE_SPEED, TRACER_SPEED = 0.3f;

    private StartupSigil() {}

    /** A quad sink: four corners in order and a packed ARGB colour (as VertexConsumer.setColor takes it). */
    @FunctionalInterface
    public interface Quads {
        void quad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, int argb);
    }

    /** The stage, 0..4, that a progress of 0..1 has reached; out-of-range and NaN progress clamp. */
    public static int stage(float progress) {
        if (!(progress > 0f)) return 0;
        return Math.min(STAGES - 1, (int) (progress * STAGES));
    }

    // The layer draws send one-pixel quads at integer positions, since the baking sink plots each
    // quad as the pixel at its first corner.

    public static void drawBaseLayer(Quads e, float cx, float cy, float scale, float alpha) {
        base(pixels(e), cx, cy, scale, alpha);
    }

    public static void drawCoreLayer(Quads e, float cx, float cy, float scale, float alpha) {
        core(pixels(e), cx, cy, scale, 0f, alpha);
    }

    public static void drawRunesLayer(Quads e, float cx, float cy, float scale, float alpha) {
        runes(pixels(e), cx, cy, scale, 0f, alpha);
    }

    public static void drawTracerLayer(Quads e, float cx, float cy, float scale, float alpha) {
        tracer(pixels(e), cx, cy, scale, 0f, alpha);
    }

    /**
     * The whole sigil as real quads. {@code strength} is the progress: the core, runes and tracer
     * light in turn through the stages and the rings brighten toward the sealed last stage; a
     * negative strength (no progress known) shows the rings alone. Reduced motion or a non-finite
     * time holds every layer still.
     */
    public static void drawSeal(Quads e, float cx, float cy, float radius, float strength,
                                float time, boolean reduced, float alpha) {
        if (radius <= 0f || alpha <= 0f) return;
        float t = reduced || !Float.isFinite(time) ? 0f : time;
        float p = Float.isNaN(strength) ? 0f : strength * STAGES;
        base(e, cx, cy, radius, alpha * (0.6f + 0.4f * clamp(p - 3f)));
        core(e, cx, cy, radius, t * CORE_SPEED, alpha * clamp(p));
        runes(e, cx, cy, radius, t * RUNE_SPEED, alpha * clamp(p - 1f));
        tracer(e, cx, cy, radius, t * TRACER_SPEED, alpha * clamp(p - 2f));
    }

    private static void base(Quads e, float cx, float cy, float s, float a) {
        arc(e, cx, cy, s * 0.97f, s * 0.03f, 0f, TAU, color(CYAN, a * 0.8f));
        arc(e, cx, cy, s * 0.81f, s * 0.012f, 0f, TAU, color(CYAN, a * 0.6f));
        arc(e, cx, cy, s * 0.3f, s * 0.016f, 0f, TAU, color(CYAN, a * 0.6f));
        for (int i = 0; i < 24; i++) {
            float angle = i * TAU / 24, inner = s * (i % 2 == 0 ? 0.84f : 0.87f);
            line(e, cx + cos(angle) * inner, cy + sin(angle) * inner,
                    cx + cos(angle) * s * 0.92f, cy + sin(angle) * s * 0.92f, s * 0.012f, color(CYAN, a * 0.7f));
        }
    }

    /** Two interlaced triangles and an inner hexagon. */
    private static void core(Quads e, float cx, float cy, float s, float turn, float a) {
        if (a <= 0f) return;
        int c = color(ICE, a * 0.85f);
        for (int i = 0; i < 6; i++) {
            float from = turn + i * TAU / 6 - TAU / 4;
            // Every other vertex joined gives the two triangles; neighbours give the hexagon.
            ray(e, cx, cy, s, from, 0.62f, from + TAU / 3, 0.62f, s * 0.02f, c);
            ray(e, cx, cy, s, from, 0.36f, from + TAU / 6, 0.36f, s * 0.014f, c);
        }
    }

    /** A band of sixteen glyphs between two thin rings; each glyph's strokes come from its index. */
    private static void runes(Quads e, float cx, float cy, float s, float turn, float a) {
        if (a <= 0f) return;
        int c = color(RUNE, a * 0.8f);
        float w = s * 0.011f;
        arc(e, cx, cy, s * 0.645f, w, 0f, TAU, c);
        arc(e, cx, cy, s * 0.775f, w, 0f, TAU, c);
        for (int i = 0; i < 16; i++) {
            float angle = turn + i * TAU / 16, du = 0.035f;
            // Three stroke bits per glyph from a multiplicative hash of its index; the stem along
            // the radius is always drawn.
            int bits = i * 0x9E3779B1 >>> 29;
            ray(e, cx, cy, s, angle, 0.67f, angle, 0.75f, w, c);
            if ((bits & 1) != 0) ray(e, cx, cy, s, angle - du, 0.67f, angle + du, 0.75f, w, c);
            if ((bits & 2) != 0) ray(e, cx, cy, s, angle + du, 0.67f, angle - du, 0.71f, w, c);
            if ((bits & 4) != 0) ray(e, cx, cy, s, angle - du, 0.71f, angle + du, 0.71f, w, c);
        }
    }

    /** A comet on the tick ring: a tail fading over a quarter turn behind a bright head. */
    private static void tracer(Quads e, float cx, float cy, float s, float turn, float a) {
        if (a <= 0f) return;
        int steps = 24;
        for (int i = 0; i < steps; i++) {
            float from = turn - TAU / 4 * (1f - i / (float) steps);
            arc(e, cx, cy, s * 0.885f, s * 0.02f * (0.4f + 0.6f * i / steps), from, from + TAU / 4 / steps,
                    color(WHITE, a * (i + 1) / steps));
        }
        float hx = cx + cos(turn) * s * 0.885f, hy = cy + sin(turn) * s * 0.885f, h = s * 0.03f;
        e.quad(hx - h, hy, hx, hy - h, hx + h, hy, hx, hy + h, color(WHITE, a));
    }

    /** A stroke between two polar points, radii in units of {@code s}. */
    private static void ray(Quads e, float cx, float cy, float s, float a0, float r0, float a1, float r1, float w, int c) {
        line(e, cx + cos(a0) * s * r0, cy + sin(a0) * s * r0, cx + cos(a1) * s * r1, cy + sin(a1) * s * r1, w, c);
    }

    /** A ring segment of width {@code w}, in pieces about four units long. */
    private static void arc(Quads e, float cx, float cy, float r, float w, float from, float to, int c) {
        int pieces = Math.max(1, (int) Math.ceil(Math.abs(to - from) * r / 4f));
        float in = r - w / 2, out = r + w / 2;
        for (int i = 0; i < pieces; i++) {
            float a0 = from + (to - from) * i / pieces, a1 = from + (to - from) * (i + 1) / pieces;
            e.quad(cx + cos(a0) * in, cy + sin(a0) * in, cx + cos(a0) * out, cy + sin(a0) * out,
                    cx + cos(a1) * out, cy + sin(a1) * out, cx + cos(a1) * in, cy + sin(a1) * in, c);
        }
    }

    private static void line(Quads e, float x1, float y1, float x2, float y2, float w, int c) {
        float dx = x2 - x1, dy = y2 - y1, length = (float) Math.hypot(dx, dy);
        if (length <= 0f) return;
        float nx = -dy / length * w / 2, ny = dx / length * w / 2;
        e.quad(x1 + nx, y1 + ny, x2 + nx, y2 + ny, x2 - nx, y2 - ny, x1 - nx, y1 - ny, c);
    }

    /**
     * A sink that fills each convex quad it gets with one-pixel quads (pixel centres inside it),
     * so a sink that plots single points still receives the whole shape. Thin shapes keep at
     * least the pixel under their centre.
     */
    private static Quads pixels(Quads e) {
        return (x1, y1, x2, y2, x3, y3, x4, y4, c) -> {
            float[] x = {x1, x2, x3, x4}, y = {y1, y2, y3, y4};
            int left = (int) Math.floor(Math.min(Math.min(x1, x2), Math.min(x3, x4)));
            int right = (int) Math.ceil(Math.max(Math.max(x1, x2), Math.max(x3, x4)));
            int top = (int) Math.floor(Math.min(Math.min(y1, y2), Math.min(y3, y4)));
            int bottom = (int) Math.ceil(Math.max(Math.max(y1, y2), Math.max(y3, y4)));
            boolean any = false;
            for (int py = top; py < bottom; py++) {
                for (int px = left; px < right; px++) {
                    if (!inside(x, y, px + 0.5f, py + 0.5f)) continue;
                    e.quad(px, py, px + 1, py, px + 1, py + 1, px, py + 1, c);
                    any = true;
                }
            }
            if (!any) {
                int px = (int) Math.floor((x1 + x2 + x3 + x4) / 4), py = (int) Math.floor((y1 + y2 + y3 + y4) / 4);
                e.quad(px, py, px + 1, py, px + 1, py + 1, px, py + 1, c);
            }
        };
    }

    /** Whether the point lies inside the convex quad, for either winding. */
    private static boolean inside(float[] x, float[] y, float px, float py) {
        boolean positive = false, negative = false;
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            float cross = (x[j] - x[i]) * (py - y[i]) - (y[j] - y[i]) * (px - x[i]);
            positive |= cross > 0;
            negative |= cross < 0;
        }
        return !(positive && negative);
    }

    private static float cos(float angle) {
        return (float) Math.cos(angle);
    }

    private static float sin(float angle) {
        return (float) Math.sin(angle);
    }

    private static float clamp(float v) {
        return Math.clamp(v, 0f, 1f);
    }

    /** The RGB with alpha {@code a} (0..1) in the top byte. */
    private static int color(int rgb, float a) {
        return Math.round(clamp(a) * 255f) << 24 | rgb;
    }
}
