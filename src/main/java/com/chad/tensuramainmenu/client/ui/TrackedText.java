/*
 * Measures and draws a string at any size with extra spacing between characters. When smooth text
 * is on, it uses the face from the family that is nearest to the requested size, scaled by size
 * over that face's nominal size; otherwise it scales the default font by size over 10. width() and
 * draw() use the same scale rule, so draw() can call width() to move the start point for centre or
 * right alignment. Drawing pushes a pose, translates to the left edge and scales, and the finally
 * block always pops that pose.
 */
package com.chad.tensuramainmenu.client.ui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

public final class TrackedText {

    public static final int LEFT = -1;
    public static final int CENTRE = 0;
    public static final int RIGHT = 1;

    private TrackedText() {
    }

    /**
     * The result is the scaled font width plus tracking once per gap between neighbouring
     * characters, so "abc" with tracking 2 adds 4; an empty string gives 0.
     */
    public static float width(String text, UiFonts.Family family, float size, float tracking) {
        if (text.isEmpty()) {
            return 0f;
        }
        Font font = TextStyles.font();
        if (!TextStyles.smooth()) {
            return font.width(text) * size / 10f + tracking * (text.length() - 1);
        }
        ResourceLocation face = family.nearest(size);
        float scale = size / nominal(face);
        return font.width(Component.literal(text).withStyle(Style.EMPTY.withFont(face))) * scale + tracking * (text.length() - 1);
    }

    public static void draw(GuiGraphics graphics, String text, float x, float y, UiFonts.Family family, float size, float tracking, int argb, int align) {
        // Colours with alpha below 6 and sizes of zero or less draw nothing.
        if (text.isEmpty() || argb >>> 24 < 6 || size <= 0f) {
            return;
        }
        Font font = TextStyles.font();
        boolean smooth = TextStyles.smooth();
        ResourceLocation face = smooth ? family.nearest(size) : Style.DEFAULT_FONT;
        float scale = smooth ? size / nominal(face) : size / 10f;
        // LEFT anchors at x, CENTRE moves left by half the width, and any other value, such as
        // RIGHT, moves left by the full width.
        float left = align == LEFT ? x : x - width(text, family, size, tracking) * (align == CENTRE ? 0.5f : 1f);
        float[] band = smooth ? TextStyles.capBand(font, face) : new float[] {0f, 7f};
        // Puts the middle of the cap band on y; the fallback band {0, 7} gives drawY = -3.5.
        float drawY = -(band[0] + band[1]) / 2f;
        Style style = smooth ? Style.EMPTY.withFont(face) : Style.EMPTY;
        graphics.pose().pushPose();
        graphics.pose().translate(left, y, 0f);
        graphics.pose().scale(scale, scale, 1f);
        try {
            SmoothText.run(() -> {
                if (tracking == 0f) {
                    graphics.drawString(font, Component.literal(text).withStyle(style).getVisualOrderText(), 0f, drawY, argb, false);
                } else {
                    float pen = 0f;
                    for (int i = 0; i < text.length(); i++) {
                        Component one = Component.literal(String.valueOf(text.charAt(i))).withStyle(style);
                        graphics.drawString(font, one.getVisualOrderText(), pen, drawY, argb, false);
                        // The pen moves in scaled space, so tracking is divided by scale; at scale
                        // 2, tracking 2 moves the pen 1 unscaled unit.
                        pen += font.width(one) + tracking / scale;
                    }
                }
            });
        } finally {
            graphics.pose().popPose();
        }
    }

    /**
     * Reads the number after the last underscore, so "sans_12" gives 12, with a floor of 1; a path
     * with no number gives 10, the same divisor as the unsmooth path.
     */
    private static float nominal(ResourceLocation face) {
        String path = face.getPath();
        try {
            return Math.max(1, Integer.parseInt(path.substring(path.lastIndexOf('_') + 1)));
        } catch (NumberFormatException ignored) {
            return 10f;
        }
    }
}
