package com.chad.tensuramainmenu.client.ui.widget;

import com.chad.tensuramainmenu.client.frontend.SettingsControls;
import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.MaskTextures;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.SpriteBatch;
import com.chad.tensuramainmenu.client.ui.TextStyles;
import com.chad.tensuramainmenu.client.ui.Ui;
import com.chad.tensuramainmenu.client.ui.VectorMask;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * The low-spec toggle treatment: a clipped vector plate (fill, a right-fading glow layer, an edge
 * stroke and a bottom gradient line while glowing), with a themed switch on the right and the
 * "LOW SPEC" label. Brightness is driven by {@code amount} (0 off → 1 on) and {@code glow}.
 */
public final class LowSpecSkin {

    private static final float SWITCH_W = 18f;
    private static final float SWITCH_H = 8f;
    private static final float PAD = 7f;
    private static final float GAP = 6f;

    private LowSpecSkin() {
    }

    private static MaskTextures.Sprite plate(int w, int h) {
        int s = MaskTextures.scale();
        int pw = w * s;
        int ph = h * s;
        // The key carries the scaled pixel size, so each rect size and scale gets its own mask.
        return MaskTextures.get("low-spec-plate-" + pw + "x" + ph, pw, ph, () -> {
            // o keeps the path half a gui pixel inside the mask edge; k sets the 3.5 gui px corner
            // clip.
            float o = 0.5f * s;
            float k = 3.5f * s;
            // A slab with the top-left and bottom-right corners clipped.
            VectorMask.Path shape = new VectorMask.Path()
                    .moveTo(k, o).lineTo(pw - o, o)
                    .lineTo(pw - o, ph - k).lineTo(pw - k, ph - o)
                    .lineTo(o, ph - o).lineTo(o, k).close();
            VectorMask plateMask = new VectorMask(pw, ph);
            VectorMask strokeLayer = new VectorMask(pw, ph);
            plateMask.fill(shape, 1f);
            // The stroke is at least one mask pixel wide at any scale.
            strokeLayer.stroke(shape, Math.max(1f, s * 0.5f), 1f);
            float[] plateAlpha = plateMask.alpha();
            // Layer 1: the fill fading out towards the right edge.
            float[] right = new float[plateAlpha.length];
            final float fade = 0.85f;
            for (int y = 0; y < ph; y++) {
                for (int x = 0; x < pw; x++) {
                    // Alpha falls linearly from full at x = 0 to 1 - 0.85 = 0.15 at the right
                    // edge.
                    right[y * pw + x] = plateAlpha[y * pw + x] * (1f - fade * x / pw);
                }
            }
            // Layer order is fixed: draw() uses index 0 for fill, 1 for glow and 2 for stroke.
            return new float[][]{plateAlpha, right, strokeLayer.alpha()};
        });
    }

    /**
     * Draws the low-spec plate into {@code rect}; nothing is drawn when the rect is too small or
     * {@code fade} is near zero.
     *
     * @param amount  the switch level, clamped to 0..1
     * @param on      whether the control is enabled (disabled draws at half alpha)
     * @param glow    the highlight intensity (glow layer, bottom line, stroke and label brightness)
     * @param hovered slightly brightens the fill
     * @param fade    the overall alpha
     */
    public static void draw(GuiGraphics graphics, Rect rect, float amount, boolean on, float glow,
                            boolean hovered, float fade) {
        // Below 48x12 there is no room for both the switch and the label.
        if (rect.w() < 48 || rect.h() < 12 || fade < 0.02f) {
            return;
        }
        final float ghostSwitch = 0.5f;
        // This multiplier applies to every layer, so a disabled control draws everything at half
        // alpha.
        float alpha = fade * (on ? 1f : ghostSwitch);
        float level = Math.clamp(amount, 0f, 1f);
        MaskTextures.Sprite sprite = plate(rect.w(), rect.h());
        // The plate fill.
        MaskTextures.draw(graphics, sprite, 0, rect.x(), rect.y(),
                -16643560, alpha * (hovered ? 0.92f : 0.8f));
        // The right-fading glow layer.
        if (glow > 0.005f) {
            MaskTextures.draw(graphics, sprite, 1, rect.x(), rect.y(),
                    -15717304, alpha * 0.8f * glow);
        }
        // The edge stroke: brighter with level and glow.
        int strokeColor = Palette.mix(-11311751, -10233601, level * 0.7f);
        // The stroke brightens by up to 70% toward the level color, then by up to 35% toward the
        // glow color.
        strokeColor = Palette.mix(strokeColor, -2558209, glow * 0.35f);
        // Stroke alpha runs from 0.5 at rest to 0.95 at full level and glow.
        MaskTextures.draw(graphics, sprite, 2, rect.x(), rect.y(), strokeColor,
                alpha * (0.5f + 0.25f * level + 0.2f * glow));
        if (glow > 0.005f) {
            // Two gradients meet in the middle, peaking at the center. Example: w = 100 runs from
            // x + 10 to x + 55 to x + 90.
            SpriteBatch.run(graphics, () -> {
                float lineY = rect.bottom() - 1;
                Draw.hGradient(graphics, rect.x() + 10, lineY, rect.x() + 10 + (rect.w() - 20) / 2f,
                        lineY + Ui.px(), Palette.alpha(-10233601, 0f),
                        Palette.alpha(-10233601, 0.9f * glow * alpha));
                Draw.hGradient(graphics, rect.x() + 10 + (rect.w() - 20) / 2f, lineY,
                        rect.x() + 10 + (rect.w() - 20), lineY + Ui.px(),
                        Palette.alpha(-10233601, 0.9f * glow * alpha),
                        Palette.alpha(-10233601, 0f));
            });
        }
        // The themed switch on the right, driven by the level.
        float switchX = rect.right() - PAD - SWITCH_W;
        // The switch sits 7px from the right edge, centered vertically.
        float switchY = rect.y() + rect.h() / 2f - SWITCH_H / 2f;
        SettingsControls.switchControl(graphics, switchX, switchY, SWITCH_W, SWITCH_H, level, on, alpha);
        // "LOW SPEC" label in the space left of the switch.
        float labelW = switchX - GAP - rect.x() - PAD;
        int labelColor = Palette.mix(-5654580, -2558209, Math.max(level, glow));
        text(graphics, "LOW SPEC", rect.x() + PAD, rect.y(), labelW, rect.h(),
                Palette.alpha(labelColor, alpha));
    }

    /**
     * A label vertically centered in {@code h}, shrunk to fit {@code maxW}, with a dark drop shadow.
     */
    private static void text(GuiGraphics graphics, String label, float x, float y, float maxW,
                             float h, int color) {
        if (maxW <= 4f) {
            return;
        }
        Component line = TextStyles.display(label, 0.8f);
        // Falls back to a plain literal when no display form is available.
        if (line == null) {
            line = Component.literal(label);
        }
        float lineW = TextStyles.width(line);
        // Only shrinks, never enlarges; the max(1, ...) avoids dividing by a zero width. Example:
        // a 100px label with maxW 80 gives a scale of 0.8.
        float fit = Math.min(1f, maxW / Math.max(1f, lineW));
        graphics.pose().pushPose();
        try {
            // The origin is moved to the vertical center, so later coordinates are in scaled
            // units.
            graphics.pose().translate(Ui.snap(x), Ui.snap(y + h / 2f), 0f);
            graphics.pose().scale(fit, fit, 1f);
            var face = line.getStyle().getFont();
            // The band -h/2..h/2 is divided by fit to stay the same on-screen height after
            // scaling.
            float ty = Ui.snap(TextStyles.centerY(face, -h / (2f * fit), h / fit));
            // A dark shadow one pixel below, at the label's alpha.
            TextStyles.draw(graphics, line, 0f, ty + Ui.px(), Palette.alpha(-16643560, (color >>> 24) / 255f), false);
            TextStyles.draw(graphics, line, 0f, ty, color, false);
        } finally {
            // Popping in finally keeps the pose stack balanced even if drawing throws.
            graphics.pose().popPose();
        }
    }
}
