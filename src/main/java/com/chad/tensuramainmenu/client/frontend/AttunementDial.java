package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.hud.render.GuiShapes;
import com.chad.tensuramainmenu.client.ui.CategorySigils;
import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.Glow;
import com.chad.tensuramainmenu.client.ui.MaskTextures;
import com.chad.tensuramainmenu.client.ui.Motion;
import com.chad.tensuramainmenu.client.ui.OptionsPageIcons;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.SpriteBatch;
import com.chad.tensuramainmenu.client.ui.Ui;
import com.chad.tensuramainmenu.client.ui.VectorMask;
import com.mojang.math.Axis;

import java.util.Arrays;

import net.minecraft.client.gui.GuiGraphics;

/**
 * A radial dial for continuous settings. The face is a cached raster mask (gradient plate and etched
 * rings); graduations, marks, links and needle are vector strokes around the face, with the graduation
 * band turned by the shared {@link Motion} clock. Mark glyphs use the category sigil strokes.
 */
public final class AttunementDial {
    private AttunementDial() {
    }

    /** Mark position as a fraction of the radius. */
    private static final float MARK_RING = 0.7f;
    /** Radius the mark strokes are tuned for; the dial scales them down never up. */
    private static final float MARK_FULL = 112f;
    /** Period of one full turn of the graduation band. */
    private static final long TURN_MS = 300_000L;

    /** Where a unit angle's mark stands on the face, in absolute pixels. */
    public static float[] markAt(float px, float py, float r, float angle) {
        // The angle is in radians with y pointing down. Example: r = 100 and angle 0 put the mark
        // at (px + 70, py).
        return new float[]{px + (float) Math.cos(angle) * r * MARK_RING,
                py + (float) Math.sin(angle) * r * MARK_RING};
    }

    /** Radial scale from value to the dial's arc: starts bottom-left, sweeps 240 degrees through the top. */
    private static final double SCALE_FROM = Math.toRadians(150.0);    // left-down (down in GUI coords)
    private static final double SCALE_SWEEP = Math.toRadians(240.0);   // via the left, over the top, to the right

    /**
     * Clamps the value to 0..1, then maps it onto 150° + value × 240°, with y pointing down. For
     * example, 0 → 150° (lower left), 0.5 → 270° (straight up), 1 → 390°, which is the same
     * direction as 30° (lower right).
     */
    public static float scaleAngle(float value01) {
        return (float) (SCALE_FROM + Math.max(0f, Math.min(1f, value01)) * SCALE_SWEEP);
    }

    /**
     * The dial face: gradient plate, etched rim and inner rings and the face ticks, cached as one raster,
     * with the rotating graduation band drawn over it.
     */
    public static void face(GuiGraphics g, float cx, float cy, float r,
                            int ticks, int majorEvery, float[] faceAngles, float alpha) {
        if (alpha < 0.004f || r < 8f) {
            return;
        }
        int scale = MaskTextures.scale();
        // Raster half-size in master pixels, with a margin of 30% of r beyond the rim for the
        // fading outer band. Example: r = 40 at scale 2 gives (40 + 12) × 2 = 104, so size is 208.
        int rr = Math.round((r + Math.round(r * 0.3f)) * scale);
        int size = rr * 2;
        float rOut = r * scale;
        // The key includes the face angles' hash, so each tick layout gets its own raster. A null
        // array hashes to 0.
        MaskTextures.Sprite sp = MaskTextures.get("attune-face-" + size + "-" + Math.round(rOut) + "-"
                        + Arrays.hashCode(faceAngles),
                size, size, () -> {
                    float[] grad = new float[size * size];
                    for (int y = 0; y < size; y++) {
                        for (int x = 0; x < size; x++) {
                            // t is the distance from the centre over rr, so t = 1 at the raster
                            // edge, not at the rim.
                            float t = (float) Math.hypot(x + 0.5f - rr, y + 0.5f - rr) / rr;
                            // inner plate darkens slightly outward, then the outer band fades to nothing
                            float v = t < 0.75f ? 0.62f - 0.17f * t / 0.75f : Math.max(0f, 0.45f * (1f - (t - 0.75f) / 0.25f));
                            grad[y * size + x] = v;
                        }
                    }
                    // etched rings and ticks, stroked on the same raster
                    VectorMask.Path inner = new VectorMask.Path();
                    circle(inner, rr, rr, rOut - scale * 0.5f);
                    VectorMask.Path ticksP = new VectorMask.Path();
                    // The tick path also carries a ring 12 GUI pixels inside the rim, so both
                    // share one channel and tone.
                    circle(ticksP, rr, rr, rOut - 12 * scale);
                    if (faceAngles != null) {
                        for (float a : faceAngles) {
                            // Face ticks run radially from 38% to 56% of the rim radius.
                            ticksP.moveTo(rr + (float) Math.cos(a) * rOut * 0.38f,
                                    rr + (float) Math.sin(a) * rOut * 0.38f)
                                    .lineTo(rr + (float) Math.cos(a) * rOut * 0.56f,
                                            rr + (float) Math.sin(a) * rOut * 0.56f);
                        }
                    }
                    VectorMask.Path rings = new VectorMask.Path();
                    // With face ticks present, the inner ring sits at 0.36, just inside the ticks'
                    // 0.38 start. Without them it sits at 0.42.
                    circle(rings, rr, rr, rOut * (faceAngles != null ? 0.36f : 0.42f));
                    VectorMask vIn = new VectorMask(size, size);
                    // Stroke widths never drop below one raster pixel at low scales.
                    vIn.stroke(inner, Math.max(1f, 0.6f * scale), 1f);
                    VectorMask vTicks = new VectorMask(size, size);
                    vTicks.stroke(ticksP, Math.max(1f, 0.5f * scale), 1f);
                    VectorMask vRings = new VectorMask(size, size);
                    vRings.stroke(rings, Math.max(1f, 0.5f * scale), 1f);
                    // Channel order must match the draw indices 0–3 below.
                    return new float[][]{grad, vIn.alpha(), vTicks.alpha(), vRings.alpha()};
                });
        // Converts the raster half-size back to GUI units so the sprite is centred on (cx, cy).
        float ox = cx - (float) rr / scale;
        float oy = cy - (float) rr / scale;
        // Drawn in channel order: dark plate first, then rim, ticks and rings tinted over it.
        MaskTextures.draw(g, sp, 0, ox, oy, 0xFF020A18, alpha);
        MaskTextures.draw(g, sp, 1, ox, oy, 0xFFA9B7CC, 0.42f * alpha);
        MaskTextures.draw(g, sp, 2, ox, oy, 0xFF536579, 0.45f * alpha);
        MaskTextures.draw(g, sp, 3, ox, oy, 0xFF63D8FF, 0.22f * alpha);
        // The band is drawn last so the graduations sit above the cached face.
        band(g, cx, cy, r, ticks, majorEvery, alpha);
    }

    /**
     * The rotating graduation band: the Motion clock turns it on screen with a fixed turn period.
     * Vector-stroked once at master scale, rotated per frame as one quad.
     */
    private static void band(GuiGraphics g, float cx, float cy, float r,
                             int ticks, int majorEvery, float alpha) {
        int scale = MaskTextures.scale();
        // The band raster only adds a 1 GUI pixel margin, since its ticks lie inside the rim.
        int rr = Math.round((r + 1f) * scale);
        int size = rr * 2;
        MaskTextures.Sprite sp = MaskTextures.get("attune-band-" + size + "-" + ticks + "-" + majorEvery,
                size, size, () -> {
                    VectorMask.Path thin = new VectorMask.Path();
                    VectorMask.Path thick = new VectorMask.Path();
                    float r0 = r * scale;
                    for (int k = 0; k < ticks; k++) {
                        double ang = k * Math.PI * 2 / ticks;
                        // majorEvery must be at least 1 whenever ticks > 0, or the modulo throws.
                        // With ticks of 0 the band is empty.
                        boolean major = k % majorEvery == 0;
                        float inner = r0 - 2.5f * scale;
                        // Every tick starts 2.5 pixels inside the rim. Majors reach 8 pixels in,
                        // others 5.
                        float outer = r0 - (major ? 8 : 5) * scale;
                        (major ? thick : thin).moveTo(rr + (float) Math.cos(ang) * inner, rr + (float) Math.sin(ang) * inner)
                                .lineTo(rr + (float) Math.cos(ang) * outer, rr + (float) Math.sin(ang) * outer);
                    }
                    VectorMask vThin = new VectorMask(size, size);
                    vThin.stroke(thin, Math.max(1f, 0.5f * scale), 1f);
                    VectorMask vThick = new VectorMask(size, size);
                    vThick.stroke(thick, Math.max(1f, 0.6f * scale), 1f);
                    return new float[][]{vThin.alpha(), vThick.alpha()};
                });
        float s = (float) size / scale;
        g.pose().pushPose();
        try {
            // Translating before rotating makes the turn pivot on the dial centre. The quad is
            // then drawn centred at -s/2.
            g.pose().translate(cx, cy, 0f);
            // The angle is taken as degrees, shared by every dial, so all bands stay in phase.
            // TURN_MS is 300,000 ms per full turn.
            g.pose().mulPose(Axis.ZP.rotationDegrees(Motion.rotation(TURN_MS)));
            // thin and major graduations share the tone, majors read stronger
            MaskTextures.draw(g, sp, 0, -s / 2f, -s / 2f, s, s, 0xFF63D8FF, 0.22f * alpha);
            MaskTextures.draw(g, sp, 1, -s / 2f, -s / 2f, s, s, 0xFF63D8FF, 0.45f * alpha);
        } finally {
            g.pose().popPose();
        }
    }

    /** Mark glyphs at their scale angles: faint rings around each, positive ones lit. */
    public static void marks(GuiGraphics g, float cx, float cy, float r,
                             float[] angles, String[] keys, float[] positive, float alpha) {
        if (alpha < 0.004f) {
            return;
        }
        // Glyph scale relative to MARK_FULL, capped at 1. Example: r = 56 gives k = 0.5, and r ≥
        // 112 gives 1.
        float k = Math.min(1f, r / MARK_FULL);
        float g0 = 8.5f * k;
        // the rings of the whole face batch into one draw call
        SpriteBatch.run(g, () -> {
            // keys and positive must be at least as long as angles. A null key leaves that slot
            // empty. positive is a 0..1 blend weight.
            for (int i = 0; i < angles.length; i++) {
                if (keys[i] != null) {
                    float[] p = markAt(cx, cy, r, angles[i]);
                    GuiShapes.arcAA(g, p[0], p[1], g0 - 0.25f, g0 + 0.25f, 0, Math.PI * 2, 0f,
                            Palette.alpha(Palette.mix(0xFF536579, 0xFF63D8FF, positive[i]),
                                    (0.4f + 0.5f * positive[i]) * alpha));
                }
            }
            // Geometry is ended inside the batch, before the glyph sprites below are drawn.
            Draw.endGeom(g);
        });
        // Glyphs are drawn after the ring batch, so they lie over their rings.
        for (int i = 0; i < angles.length; i++) {
            if (keys[i] == null) {
                continue;
            }
            float[] p = markAt(cx, cy, r, angles[i]);
            // Marks at or below 0.01 get no glow quad.
            if (positive[i] > 0.01f) {
                Glow.CYAN.draw(g, p[0], p[1], 15f * k, 0.16f * positive[i] * alpha);
            }
            mark(g, p[0], p[1], 8.4f * k, keys[i], OptionsPageIcons.strokes(keys[i]),
                    Palette.mix(0xFF8FF3FF, 0xFFD8F6FF, positive[i]),
                    alpha * (0.5f + 0.5f * positive[i]));
        }
    }

    /** The pointer: a restrained pen from hub to tip with a faint trail opposite the travel. */
    public static void needle(GuiGraphics g, float cx, float cy, float angle,
                              float trail, float r, float alpha) {
        if (alpha < 0.004f) {
            return;
        }
        float dx = (float) Math.cos(angle);
        float dy = (float) Math.sin(angle);
        // The trail extends back past the hub, opposite the pointer direction.
        float tx = cx - dx * trail;
        float ty = cy - dy * trail;
        float px = cx + dx * r;
        float py = cy + dy * r;
        SpriteBatch.run(g, () -> {
            // Three passes go from wide and faint to narrow and bright, giving a halo around a
            // thin core.
            GuiShapes.lineAA(g, tx, ty, px, py, 4.5f, Palette.alpha(0xFF63D8FF, 0.08f * alpha));
            GuiShapes.lineAA(g, tx, ty, px, py, 2f, Palette.alpha(0xFF63D8FF, 0.20f * alpha));
            GuiShapes.lineAA(g, tx, ty, px, py, 0.8f, Palette.alpha(0xFFD8F6FF, 0.92f * alpha));
            // hub cap
            GuiShapes.disc(g, cx, cy, 3.4f, Palette.alpha(0xFF020A18, 0.95f * alpha));
            SettingsControls.diamondOutline(g, cx, cy, 4.2f, Palette.alpha(0xFF63D8FF, 0.9f * alpha));
            GuiShapes.disc(g, cx, cy, 0.9f, Palette.alpha(0xFFD8F6FF, alpha));
            Draw.endGeom(g);
        });
    }

    /** The numeric scale ring: fine ticks plus a live arc up to the current value. */
    public static void scale(GuiGraphics g, float cx, float cy, float r, int steps, float value,
                              boolean numbered, float alpha) {
        // steps must be at least 1, because it divides the detent and tick fractions below.
        if (alpha < 0.004f || steps < 1) {
            return;
        }
        // arc angles are offset a quarter turn from the tick angles
        double quarter = Math.PI / 2;
        SpriteBatch.run(g, () -> {
            GuiShapes.arcAA(g, cx, cy, r - 0.25f, r + 0.25f, SCALE_FROM + quarter, SCALE_FROM + SCALE_SWEEP + quarter, 0f,
                    Palette.alpha(0xFF536579, 0.4f * alpha));
            if (numbered) {
                // detents, the current one filled
                for (int i = 0; i <= steps; i++) {
                    double ang = scaleAngle((float) i / steps);
                    float tx = cx + (float) Math.cos(ang) * r;
                    float ty = cy + (float) Math.sin(ang) * r;
                    // A detent fills only when value equals i/steps within 0.0001, so an off-grid
                    // value fills none.
                    boolean on = Math.abs((float) i / steps - value) < 0.0001f;
                    if (on) {
                        GuiShapes.disc(g, tx, ty, 2f, Palette.alpha(0xFFD8F6FF, alpha));
                    } else {
                        GuiShapes.arcAA(g, tx, ty, 1.1f, 1.7f, 0, Math.PI * 2, 0f,
                                Palette.alpha(0xFF536579, 0.85f * alpha));
                    }
                }
            } else {
                // Tick count is capped at 48. Every fifth tick is longer, at 5 pixels instead of
                // 3.
                int minor = Math.min(steps, 48);
                for (int i = 0; i <= minor; i++) {
                    double ang = scaleAngle((float) i / minor);
                    // The tolerance lets the tick at exactly the value light despite float
                    // rounding.
                    boolean reached = (float) i / minor <= value + 0.0001f;
                    float inner = r - ((i % 5 == 0) ? 5 : 3);
                    GuiShapes.lineAA(g, cx + (float) Math.cos(ang) * r, cy + (float) Math.sin(ang) * r,
                            cx + (float) Math.cos(ang) * inner, cy + (float) Math.sin(ang) * inner,
                            reached ? 0.6f : 0.5f,
                            Palette.alpha(reached ? 0xFF63D8FF : 0xFF536579, (reached ? 0.85f : 0.45f) * alpha));
                }
                // Values at or below 0.001 draw no live arc, only unlit ticks.
                if (value > 0.001f) {
                    GuiShapes.arcAA(g, cx, cy, r - 1.4f, r + 1.4f, SCALE_FROM + quarter, scaleAngle(value) + quarter, 0f,
                            Palette.alpha(0xFF63D8FF, 0.14f * alpha));
                    GuiShapes.arcAA(g, cx, cy, r - 0.4f, r + 0.4f, SCALE_FROM + quarter, scaleAngle(value) + quarter, 0f,
                            Palette.alpha(0xFF63D8FF, 0.8f * alpha));
                }
            }
            Draw.endGeom(g);
        });
    }

    /** An etched connector: horizontal to the rail, then straight to the target, with a dot at the start. */
    public static void link(GuiGraphics g, float fromX, float fromY, float railX, float cx, float cy,
                            float alpha) {
        // This cut-off is higher than the other draws' 0.004, so connectors vanish earlier in a
        // fade.
        if (alpha < 0.02f) {
            return;
        }
        int tone = Palette.alpha(0xFF8FF3FF, 0.38f * alpha);
        SpriteBatch.run(g, () -> {
            Draw.line(g, fromX, fromY, railX, fromY, Ui.px(), tone);
            Draw.line(g, railX, fromY, cx, cy, Ui.px(), tone);
            Draw.disc(g, fromX, fromY, 1.2f, Palette.alpha(0xFF8FF3FF, alpha));
        });
    }

    /**
     * A connector that walks an edge ring: horizontal, then an arc hugging the rim, then radial to the mark.
     */
    public static void ringLink(GuiGraphics g, float fromX, float fromY, float railX, float cx, float cy, float r,
                                float markAngle, float alpha) {
        if (alpha < 0.02f) {
            return;
        }
        // the incoming angle is measured from the line's actual entry on the circle
        double enter = Math.asin(Math.max(-0.94f, Math.min(0.94f, (fromY - cy) / r)));
        // Wraps the difference into -π..π so the arc takes the shorter way. Example: entry 0 and
        // mark at 350° give a target of -10°.
        double target = enter + Math.IEEEremainder(markAngle - enter, Math.PI * 2);
        float lx0 = cx + (float) Math.cos(enter) * r;
        float ly0 = cy + (float) Math.sin(enter) * r;
        float dx = (float) Math.cos(markAngle);
        float dy = (float) Math.sin(markAngle);
        int tone = Palette.alpha(0xFF8FF3FF, 0.38f * alpha);
        // arc angles are offset a quarter turn from the line angles
        double quarter = Math.PI / 2;
        SpriteBatch.run(g, () -> {
            Draw.line(g, fromX, fromY, railX, fromY, Ui.px(), tone);
            Draw.line(g, railX, fromY, lx0, ly0, Ui.px(), tone);
            // Ordering by min and max keeps start before end whichever way the arc runs.
            GuiShapes.arcAA(g, cx, cy, r - 0.25f, r + 0.25f, Math.min(enter, target) + quarter,
                    Math.max(enter, target) + quarter, 0f, tone);
            // A short radial stroke from the rim 5 pixels inward marks where the connector lands.
            GuiShapes.lineAA(g, cx + dx * r, cy + dy * r, cx + dx * (r - 5f), cy + dy * (r - 5f),
                    0.6f, Palette.alpha(0xFF8FF3FF, 0.8f * alpha));
            Draw.endGeom(g);
            // The start dot is drawn after the geometry is ended, on top of the lines.
            Draw.disc(g, fromX, fromY, 1.2f, Palette.alpha(0xFF8FF3FF, alpha));
        });
    }

    /**
     * One category sigil from the {@link CategorySigils} strokes; out-of-range indexes draw nothing.
     */
    public static void mark(GuiGraphics g, float cx, float cy, float size, int category, int tone, float alpha) {
        // Indexes outside the sigil table draw nothing rather than throwing.
        if (alpha < 0.004f || category < 0 || category >= CategorySigils.STROKES.length) {
            return;
        }
        // The "category-N" key keeps each sigil's cached sprite apart from keyed marks.
        mark(g, cx, cy, size, "category-" + category, CategorySigils.STROKES[category], tone, alpha);
    }

    /**
     * Mark glyph from an explicit stroke list, with the same stroke weight and glow as the category
     * sigils; cached per key and size.
     */
    public static void mark(GuiGraphics g, float cx, float cy, float size, String key, float[][] strokes,
                            int tone, float alpha) {
        if (alpha < 0.004f || strokes == null) {
            return;
        }
        int scale = MaskTextures.scale();
        int halo = 3 * scale;
        // px is the raster length of one stroke unit, at least 2. Example: size 8.4 at scale 2
        // gives 6. The box is then 2 × (8 + 6) = 28, fitting strokes up to ±1.4 units plus the
        // halo.
        int px = Math.max(2, Math.round(size / 2.7f * scale));
        int box = 2 * (Math.round(1.4f * px) + halo);
        int c = box / 2;
        // stroke and glow rasterised into one sprite (channel 0 the glow, channel 1 the stroke body),
        // drawn with separate tones: glow under, stroke over
        MaskTextures.Sprite sp = MaskTextures.get("attune-mark-" + key + "-" + box + "-" + px, box, box, () -> {
            VectorMask.Path stroke = new VectorMask.Path();
            for (float[] s : strokes) {
                // Stroke coordinates have y pointing up, so y is subtracted from the centre.
                stroke.moveTo(c + s[0] * px, c - s[1] * px).lineTo(c + s[2] * px, c - s[3] * px);
            }
            VectorMask vStroke = new VectorMask(box, box);
            VectorMask vGlow = new VectorMask(box, box);
            vStroke.stroke(stroke, Math.max(1f, 0.55f * scale), 1f);
            vGlow.glow(stroke, 1.4f * scale, 0.3f);
            return new float[][]{vGlow.alpha(), vStroke.alpha()};
        });
        // Half the box in GUI units, which centres the sprite on (cx, cy).
        float d = box / (2f * scale);
        MaskTextures.draw(g, sp, 0, cx - d, cy - d, 0xFF168BFF, alpha);
        MaskTextures.draw(g, sp, 1, cx - d, cy - d, tone, alpha);
    }

    /** Absolute-coordinate circle path (vector stamps rasterise at absolute scale). */
    private static void circle(VectorMask.Path path, float cx, float cy, float r) {
        final int segments = 96;
        // Running to i == segments repeats the first point, so the circle closes.
        for (int i = 0; i <= segments; i++) {
            float ang = i * (float) Math.PI * 2f / segments;
            float x = cx + (float) Math.cos(ang) * r;
            float y = cy + (float) Math.sin(ang) * r;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
    }

}
