package com.chad.tensuramainmenu.client.ui.widget;

import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.Glow;
import com.chad.tensuramainmenu.client.ui.Motion;
import com.chad.tensuramainmenu.client.ui.Sprites;
import com.chad.tensuramainmenu.client.ui.TextStyles;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * The preset medallion — a small numbered badge: the medallion chrome (a compact XS variant when
 * {@code small}) with an outlined digit, optionally wrapped in a cyan glow when {@code active}.
 */
public final class Medallion {

    /** The digit outline color. */
    public static final int DIGIT_OUTLINE = 0xFF07163A;

    private Medallion() {
    }

    /**
     * Paints the badge whose top-left is {@code (x, y)}: the glow (when {@code active}), the chrome,
     * and the number. {@code small} selects the {@code PRESET_MEDALLION_XS} variant.
     */
    public static void paint(GuiGraphics graphics, int x, int y, int number, boolean small, long flipAt, boolean active) {
        // PRESET_MEDALLION / PRESET_MEDALLION_XS are drawn at native pixel size, so the number is
        // centered on that size.
        float size = small ? 20 : 22;
        float half = size / 2f;
        if (active) {
            // The glow radius reaches 6px beyond the badge's half size.
            Glow.CYAN.draw(graphics, x + half, y + half, half + 6f, 0.6f);
        }
        Draw.sprite(graphics, small ? Sprites.Hud.PRESET_MEDALLION_XS : Sprites.Hud.PRESET_MEDALLION, x, y);
        // The digit: white with a dark outline.
        MutableComponent digit = Component.literal(String.valueOf(number));
        // A flip squashes the digit vertically to edge-on and unfolds it again over 160 ms.
        float scaleY = 1f;
        // Long.MIN_VALUE means no flip, so the digit draws at full height.
        if (flipAt != Long.MIN_VALUE) {
            float progress = Motion.progress(flipAt, 160L);
            if (progress < 1f) {
                // Scale falls from 1 to 0 at the halfway point, then returns to 1. Example:
                // progress 0.25 gives 0.5.
                scaleY = Math.abs(1f - 2f * progress);
            }
        }
        float tx = x + half - (TextStyles.width(digit) - 1) / 2f;
        float ty = y + half - 3.5f;
        if (scaleY < 1f) {
            graphics.pose().pushPose();
            // The origin is moved to the digit's vertical middle and the digit is drawn 3.5 above
            // it, so the squash stays centered.
            graphics.pose().translate(0f, ty + 3.5f, 0f);
            // Floored at 0.05 to avoid a zero vertical scale at the edge-on point.
            graphics.pose().scale(1f, Math.max(0.05f, scaleY), 1f);
            TextStyles.outlined(graphics, digit, tx, -3.5f, 0xFFFFFFFF, DIGIT_OUTLINE);
            graphics.pose().popPose();
        } else {
            TextStyles.outlined(graphics, digit, tx, ty, 0xFFFFFFFF, DIGIT_OUTLINE);
        }
    }
}
