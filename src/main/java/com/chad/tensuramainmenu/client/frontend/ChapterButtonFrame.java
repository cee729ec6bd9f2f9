/*
 * Paints the chapter-style frames, sliders, settings cards, tiles and diamonds from masks that
 * MaskTextures rasterizes once and caches under a key built from their pixel size. Each sprite is
 * built at MaskTextures.scale() pixels per GUI unit, while draw positions stay in GUI units. The
 * layers are then drawn in tints that depend on hover, press and active state. sliderTrack and
 * slider compute the handle size by the same formula, so the value that is grabbed and the value
 * that is painted line up.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.layout.SliderTrack;
import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.MaskTextures;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.Ui;

import net.minecraft.client.gui.GuiGraphics;

/** Paints the vector chapter card frame onto a button rect, rasterized with pad px
 * of room per side. */
final class ChapterButtonFrame {
    private static final int PAD = 2;
    private static final int QUIET = Palette.mix(-11311751, -10233601, 0.5f);

    private ChapterButtonFrame() {}

    static void paint(GuiGraphics gg, Rect r, boolean active, float hover, boolean pressed, boolean primary,
            float alpha) {
        frame(gg, r, true, active, hover, pressed, primary, alpha);
    }

    private static void frame(GuiGraphics gg, Rect r, boolean chapter, boolean active,
            float hover, boolean pressed, boolean primary, float alpha) {
        int s = MaskTextures.scale();
        // Sizes are in scaled pixels, and the sprite gains pad on every side so glow and strokes
        // can spill past the rect.
        int w = r.w() * s, h = r.h() * s, pad = PAD * s;
        MaskTextures.Sprite sprite = MaskTextures.get(
                "chapter_frame/" + w + "x" + h + (chapter ? "" : "/slider"), w + 2 * pad, h + 2 * pad,
                () -> {
                    ChapterFrameArt.Layers layers = ChapterFrameArt.build(w, h, pad, chapter);
                    // Index order fill, lines, glow is what the draw calls below rely on.
                    return new float[][] {layers.fill(), layers.lines(), layers.glow()};
                });

        int fillColor = pressed ? -16643560
                : Palette.mix(-16643560, -15717304, 0.30f + 0.55f * hover);
        int lineColor = !active ? -8879208
                : Palette.mix(primary ? -10233601 : QUIET,
                        -2558209, pressed ? 0.25f : hover * (primary ? 0.8f : 0.7f));
        // Secondary frames start from the quiet line colour and drift toward the accent as hover
        // rises, up to 60%.
        if (active && !primary) lineColor = Palette.mix(lineColor, -10233601, hover * 0.6f);
        // A primary frame keeps a 0.22 base glow; with full hover it reaches 0.82.
        float glow = !active ? 0f : (primary ? 0.22f : 0f) + (pressed ? 0.30f : 0.6f * hover);

        // PAD in GUI units matches the pad*s pixel margin of the sprite.
        float x = r.x() - PAD, y = r.y() - PAD;
        MaskTextures.draw(gg, sprite, 0, x, y, fillColor,
                alpha * (active ? 0.88f + 0.08f * hover : 0.6f));
        MaskTextures.draw(gg, sprite, 2, x, y, -15299585, alpha * glow);
        // Lines are drawn last so they sit above the fill and glow.
        MaskTextures.draw(gg, sprite, 1, x, y, lineColor, alpha * (active ? 1f : 0.65f));
    }

    /** The slider's usable track: the rail inset plus room for the handle. Painting and
     * grabbing both read this shape, so the handle centers exactly where the value is. */
    static SliderTrack sliderTrack(Rect r) {
        int s = MaskTextures.scale();
        ChapterFrameArt.Rail rail = ChapterFrameArt.rail(r.h() * s);
        // Handle size in scaled pixels. Example: s=2 and rect height 20 give rail(40) with crest
        // 3, so the size is max(5, 7) = 7. The inset is 38*40/74 ≈ 20.5, and (20.5+7)/2 ≈ 13.8 GUI
        // units from each end.
        int handleSize = Math.max(Math.round(rail.crest() * 1.6f), Math.round(3.5f * s));
        float inset = (rail.inset() + handleSize) / (float) s;
        return new SliderTrack(r.x() + inset, r.right() - inset);
    }

    /** A slider at fraction t: the frame, a filled rail up to the value, and a rasterized
     * diamond handle layered as glow, line and core. */
    static void slider(GuiGraphics gg, Rect r, double t, boolean active, float hover, float alpha) {
        frame(gg, r, false, active, hover, false, false, alpha);

        int s = MaskTextures.scale();
        float px = 1f / s;
        ChapterFrameArt.Rail rail = ChapterFrameArt.rail(r.h() * s);
        // Must stay the same formula as in sliderTrack, or the handle drifts off the track.
        int handleSize = Math.max(Math.round(rail.crest() * 1.6f), Math.round(3.5f * s));
        SliderTrack track = sliderTrack(r);
        // Snapped so the fill edge and the handle center land on a whole pixel.
        float fillX = Ui.snap((float) track.at(t));
        float top = r.y() + (rail.y() - rail.thickness() / 2f) * px;
        float bottom = top + rail.thickness() * px;
        float left = r.x() + rail.inset() * px;
        int fillColor = active
                ? Palette.mix(-10233601, -2558209, 0.25f + 0.5f * hover)
                : -8879208;
        // Soft band one scaled pixel taller above and below the rail; it vanishes when inactive.
        Draw.fill(gg, left, top - px, fillX, bottom + px,
                Palette.withAlpha(1477631, alpha * (active ? 0.45f : 0f)));
        Draw.fill(gg, left, top, fillX, bottom,
                Palette.withAlpha(fillColor & 0xFFFFFF, alpha));

        // Square with room for the glow corona; handleSize 7 gives 2*(7+7) = 28.
        int size = 2 * (handleSize + Math.max(3, handleSize));
        MaskTextures.Sprite sprite = MaskTextures.get(
                "chapter_handle/" + size + "/" + handleSize, size, size,
                () -> ChapterFrameArt.handle(size, handleSize));
        float hx = fillX - size * px / 2f;
        // The sprite is centered on the fill end and on the rail line.
        float hy = r.y() + rail.y() * px - size * px / 2f;
        MaskTextures.draw(gg, sprite, 0, hx, hy, -15299585,
                alpha * (active ? 0.55f + 0.35f * hover : 0f));
        MaskTextures.draw(gg, sprite, 1, hx, hy, active ? -10233601 : -8879208, alpha);
        MaskTextures.draw(gg, sprite, 2, hx, hy, active ? -2558209 : -5654580, alpha);
    }

    /** The settings-panel surface: a notched-corner card with a thin outline, under a soft drop. */
    static void card(GuiGraphics gg, int x, int y, int w, int h, float alpha) {
        int s = MaskTextures.scale();
        int inset = 5 * s;
        MaskTextures.Sprite sprite = MaskTextures.get("chapter_card/" + (w * s) + "x" + (h * s),
                w * s, h * s, () -> ChapterFrameArt.card(w * s, h * s, inset));
        // The same fill mask is shifted 2 right and 3 down to act as the drop shadow.
        MaskTextures.draw(gg, sprite, 0, x + 2, y + 3, 132106, alpha * 0.45f);
        MaskTextures.draw(gg, sprite, 0, x, y, -16051171, alpha * 0.9f);
        MaskTextures.draw(gg, sprite, 1, x, y, -11311751, alpha * 0.75f);
    }

    /** A menu tile - the chapter panel's language on a small footprint: a notched fill
     * and an outline. */
    static void tile(GuiGraphics gg, Rect r, boolean active, float hover, boolean pressed, float alpha) {
        int s = MaskTextures.scale();
        int w = r.w() * s, h = r.h() * s;
        // Notches are capped at a quarter of the shorter side so small tiles keep straight edges.
        // At s=2, a 10x8 tile gives min(6, 16/4) = 4.
        float inset = Math.min(3f * s, Math.min(w, h) / 4f);
        MaskTextures.Sprite sprite = MaskTextures.get("chapter_tile/" + w + "x" + h, w, h,
                () -> ChapterFrameArt.card(w, h, inset));
        int fill = pressed ? -16643560
                : Palette.mix(-16643560, -15717304, 0.30f + 0.55f * hover);
        int line = !active ? -8879208
                : Palette.mix(QUIET, -10233601, pressed ? 0.4f : hover);
        MaskTextures.draw(gg, sprite, 0, r.x(), r.y(), fill, alpha * (active ? 0.9f : 0.6f));
        MaskTextures.draw(gg, sprite, 1, r.x(), r.y(), line, alpha * (active ? 1f : 0.65f));
    }

    static void diamond(GuiGraphics gg, float cx, float cy, float half, int color, float alpha) {
        int s = MaskTextures.scale();
        float hs = half * s;
        // Even size with a one-pixel margin; half 3 at s=2 gives hs 6 and size 14.
        int size = (int) Math.ceil(hs) * 2 + 2;
        // The key rounds hs*4, so radii a quarter pixel apart get separate sprites. Only the foil
        // layer of the handle masks is used.
        MaskTextures.draw(gg, MaskTextures.get("chapter_diamond/" + size + "/" + Math.round(hs * 4), size, size,
                () -> new float[][] {ChapterFrameArt.handle(size, hs)[1]}), 0,
                Ui.snap(cx) - size / 2f / s,
                Ui.snap(cy) - size / 2f / s, color, alpha);
    }
}
