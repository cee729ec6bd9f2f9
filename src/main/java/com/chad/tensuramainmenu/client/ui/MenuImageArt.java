package com.chad.tensuramainmenu.client.ui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Draws the textured menu chrome: the astrolabe plate and the nine-slice button band. Every method
 * returns false when it drew nothing (high contrast, missing texture, invisible), so callers can
 * fall back to their own drawing.
 */
public final class MenuImageArt {
    /**
     * The texture is shared by both astrolabe overloads, so a missing file sends both to their
     * fallback.
     */
    private static final SmoothTex ASTROLABE =
            new SmoothTex("textures/gui/menu_art/astrolabe.png", 1254, 1254, 320, 320);
    private static final SmoothTex BUTTON =
            new SmoothTex("textures/gui/menu_art/button_frame.png", 2172, 724, 204, 20);

    // Source rectangle of the band inside the button atlas, in atlas pixels.
    private static final int BUTTON_U = 4;
    private static final int BUTTON_V = 208;
    private static final int BUTTON_W = 2164;
    private static final int BUTTON_H = 308;
    // Width of each end cap, in atlas pixels.
    private static final int BUTTON_CAP = 160;

    private MenuImageArt() {
    }

    public static boolean astrolabe(GuiGraphics graphics, float cx, float cy, float radius, int width) {
        return astrolabe(graphics, cx, cy, radius, width, 1f);
    }

    /**
     * Paints the astrolabe centred on {@code cx, cy} through the ink reveal at the given fade.
     */
    public static boolean astrolabe(GuiGraphics graphics, float cx, float cy, float radius, int width,
                                    float alpha) {
        if (Ui.highContrast() || !Draw.textureExists(ASTROLABE.id())) return false;
        // Scale the art from the radius, but never wider than the available width.
        float size = Math.min(radius * 2f / 0.86f, Math.max(1, width - 12));
        InkReveal.texture(graphics, ASTROLABE, cx - size / 2f, cy - size / 2f, size, size, cx, cy, radius,
                alpha, 0.88f);
        return true;
    }

    /**
     * The same astrolabe, rotated by {@code degrees} about its centre and drawn at {@code size}.
     */
    public static boolean astrolabeRotated(GuiGraphics graphics, float cx, float cy, float size, float degrees,
                                           float alpha) {
        // An alpha at or below 0.002 counts as invisible and reports false, so nothing is pushed
        // or drawn.
        if (Ui.highContrast() || !Draw.textureExists(ASTROLABE.id()) || alpha <= 0.002f) return false;
        graphics.pose().pushPose();
        // The pop sits in finally so the pose stack stays balanced even if drawing throws.
        try {
            graphics.pose().translate(cx, cy, 0f);
            if (degrees != 0f) graphics.pose().mulPose(Axis.ZP.rotationDegrees(degrees));
            // Drawing from minus half the size puts the translated point at the art's centre, so
            // the rotation pivots there.
            Draw.tex(graphics, ASTROLABE, -size / 2f, -size / 2f, size, size, alpha);
            return true;
        } finally {
            graphics.pose().popPose();
        }
    }

    public static boolean buttonFrame(GuiGraphics graphics, int x, int y, int width, int height,
                                      boolean selected, float t, boolean active, float alpha) {
        // Outside 56+ wide and 14..26 tall the caps would crowd or distort, so the caller draws
        // its own frame.
        if (Ui.highContrast() || width < 56 || height < 14 || height > 26 || alpha <= 0.002f
                || !Draw.textureExists(BUTTON.id())) return false;
        // Caps keep the atlas proportions, but never take more than a quarter of the width each.
        int cap = Math.min(width / 4, Math.max(6, Math.round(height * BUTTON_CAP / (float) BUTTON_H)));
        // Selected and active gives 0.55, selected but inactive gives 0.84, and unselected gives
        // 0.22, all times alpha.
        float strength = alpha * (selected ? (active ? 0.55f : 0.84f) : 0.22f);
        // Flush pending batched sprites before changing the shader colour.
        SpriteBatch.flushForImmediate(graphics);
        graphics.setColor(selected ? 1f : 0.55f, selected ? 1f : 0.6f, selected ? 1f : 0.7f, strength);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        try {
            // Three slices: left cap, stretched middle, right cap.
            graphics.blit(BUTTON.id(), x, y, cap, height,
                    BUTTON_U, BUTTON_V, BUTTON_CAP, BUTTON_H, BUTTON.texW(), BUTTON.texH());
            // The middle source strip is 2164 - 320 = 1844 atlas pixels, stretched to the width
            // left between the caps.
            graphics.blit(BUTTON.id(), x + cap, y, width - cap * 2, height,
                    BUTTON_U + BUTTON_CAP, BUTTON_V, BUTTON_W - BUTTON_CAP * 2, BUTTON_H,
                    BUTTON.texW(), BUTTON.texH());
            graphics.blit(BUTTON.id(), x + width - cap, y, cap, height,
                    BUTTON_U + BUTTON_W - BUTTON_CAP, BUTTON_V, BUTTON_CAP, BUTTON_H,
                    BUTTON.texW(), BUTTON.texH());
        } finally {
            // Blend and colour are restored even on failure, so later drawing is not tinted or
            // left blended.
            RenderSystem.disableBlend();
            graphics.setColor(1f, 1f, 1f, 1f);
        }
        // Selected rows get a cyan outline whose strength follows t.
        if (selected && t > 0.001f) {
            Draw.outline(graphics, x, y, width, height, Ui.px(),
                    Palette.alpha(0xFF69D5E8, alpha * t * 0.85f));
        }
        return true;
    }
}
