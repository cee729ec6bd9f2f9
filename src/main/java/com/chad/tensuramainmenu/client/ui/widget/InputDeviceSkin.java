/*
 * Paints the rebinding screen's input hardware from cached vector masks plus plain lines. keycap
 * and mouse each fetch a size-keyed sprite from MaskTextures.get, whose builder (capMasks or
 * mouseMasks) returns layers in a fixed order, then tint each layer by index. keyboard draws only
 * a gradient and divider lines. Each builder's layer order must match the indices drawn.
 */
package com.chad.tensuramainmenu.client.ui.widget;

import com.chad.tensuramainmenu.client.frontend.keybinds.MouseLayout;
import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.MaskTextures;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.TextStyles;
import com.chad.tensuramainmenu.client.ui.Ui;
import com.chad.tensuramainmenu.client.ui.UiFonts;
import com.chad.tensuramainmenu.client.ui.VectorMask;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Hardware-face paint for the rebinding screen: keycaps, the keyboard backdrop and the mouse body.
 */
public final class InputDeviceSkin {
    private InputDeviceSkin() {}

    /**
     * Layer alphas follow state: depth rises from 0.35 to 0.72 and the glow appears only when
     * selected (0.7) or hovered (0.26), and reserved caps dim the edge to 0.35. A 20x16 cap at
     * scale 2 gets padding 6 and a 52x44 sprite.
     */
    public static void keycap(GuiGraphics graphics, Rect bounds, Component label, int accent,
                              boolean reserved, boolean active, boolean selected, boolean hovered) {
        int scale = MaskTextures.scale();
        int padding = 3 * scale;
        int width = bounds.w() * scale + padding * 2;
        int height = bounds.h() * scale + padding * 2;
        MaskTextures.Sprite sprite = MaskTextures.get("input-cap-" + width + "-" + height + "-" + scale, width, height,
                () -> capMasks(width, height, padding, scale));
        // Steps back by the 3-unit padding so the masked shape lands on bounds, not on the padded
        // sprite's corner.
        float x = bounds.x() - 3;
        float y = bounds.y() - 3;
        MaskTextures.draw(graphics, sprite, 0, x, y, selected ? 0xFF102C48 : 0xFF020A18,
                1.0F);
        MaskTextures.draw(graphics, sprite, 1, x, y, 0xFF102C48,
                !selected && !hovered ? 0.35F : 0.72F);
        MaskTextures.draw(graphics, sprite, 2, x, y, 0xFF168BFF,
                selected ? 0.7F : hovered ? 0.26F : 0.0F);
        MaskTextures.draw(graphics, sprite, 3, x, y, !selected && !hovered ? 0xFF536579 : 0xFF8FF3FF,
                reserved ? 0.35F : 0.8F);
        // Inset is 23% of width held between 2 and 7 (width 20 gives 4.6); the underline sits 12%
        // of height, at least 1.5, above the bottom.
        float underlineInset = Math.max(2.0F, Math.min(bounds.w() * 0.23F, 7.0F));
        Draw.hline(graphics, bounds.x() + underlineInset, bounds.bottom() - Math.max(1.5F, bounds.h() * 0.12F),
                bounds.w() - underlineInset * 2.0F, Ui.px(), Palette.alpha(accent, reserved ? 0.25F : active ? 0.95F : 0.6F));
        float innerWidth = Math.max(1, bounds.w() - 4);
        // Shrink the label so it fits inside the cap.
        float textSize = Math.clamp(bounds.h() * 0.36F, 5.0F, 10.0F);
        ResourceLocation smoothFont = UiFonts.Family.DISPLAY.nearest(textSize);
        Component styledLabel = TextStyles.smooth()
                ? label.copy().withStyle(s -> s.withFont(smoothFont)) : label;
        String smoothPath = smoothFont.getPath();
        // With smooth text, the font's nominal size is parsed from the digits after the last
        // underscore in its path; otherwise widths count as measured at 10.
        float sampledSize = TextStyles.smooth()
                ? Float.parseFloat(smoothPath.substring(smoothPath.lastIndexOf('_') + 1)) : 10.0F;
        // Width is rescaled to textSize, then fitted to 94% of innerWidth: innerWidth 16 and
        // textWidth 20 give ratio 0.752, so 5.76 becomes about 4.33; short labels keep ratio 1.
        float textWidth = TextStyles.width(styledLabel) * textSize / sampledSize;
        float ratio = Math.min(1.0F, innerWidth * 0.94F / Math.max(1.0F, textWidth));
        float fittedSize = textSize * ratio;
        // Gets the unstyled label; the styled copy serves only the width measurement.
        CrystalKeySkin.lettering(graphics, label, bounds.x() + 2,
                bounds.centerY() - Ui.px() * 0.4F, innerWidth, fittedSize,
                UiFonts.Family.DISPLAY, reserved ? 0xFF788398 : 0xFFF4F1E8, true, true);
    }

    /**
     * Returns fill, depth, glow, edge, matching keycap's indices 0 to 3. The octagon is inset by
     * padding plus half a texel, with the chamfer capped at 1.8 per scale and 15% of the shorter
     * side: width 52, height 44, padding 6, scale 2 give min(3.6, 4.65) = 3.6.
     */
    public static float[][] capMasks(int width, int height, int padding, int scale) {
        float left = padding + 0.5F;
        float top = padding + 0.5F;
        float right = width - padding - 0.5F;
        float bottom = height - padding - 0.5F;
        float chamfer = Math.min(1.8F * scale,
                Math.min(right - left, bottom - top) * 0.15F);
        VectorMask.Path path = new VectorMask.Path()
                .moveTo(left + chamfer, top).lineTo(right - chamfer, top)
                .lineTo(right, top + chamfer).lineTo(right, bottom - chamfer)
                .lineTo(right - chamfer, bottom).lineTo(left + chamfer, bottom)
                .lineTo(left, bottom - chamfer).lineTo(left, top + chamfer).close();
        VectorMask fill = new VectorMask(width, height);
        fill.fill(path, 1.0F);
        // Works on a copy so the fill layer keeps full alpha while depth fades from 1 at the top
        // edge to 0 at the bottom, clamped beyond them.
        float[] depth = fill.alpha().clone();
        for (int py = 0; py < height; py++) {
            for (int px = 0; px < width; px++) {
                float v = Math.clamp((py - top) / Math.max(1.0F, bottom - top), 0.0F, 1.0F);
                depth[py * width + px] *= 1.0F - v;
            }
        }
        VectorMask glow = new VectorMask(width, height);
        glow.glow(path, scale, 0.45F);
        VectorMask edge = new VectorMask(width, height);
        edge.stroke(path, 0.65F * scale, 1.0F);
        return new float[][]{fill.alpha(), depth, glow.alpha(), edge.alpha()};
    }

    /**
     * The key unit is the width over 24, or 15 when compact. A 480-wide screen gives 20, so the
     * full-layout dividers sit 307 and 387 in. The compact layout draws one rule 6.5 units down
     * instead.
     */
    public static void keyboard(GuiGraphics graphics, Rect screen, boolean compact) {
        Draw.vGradient(graphics, screen.x(), screen.y(), screen.right(), screen.bottom(),
                Palette.alpha(0xFF102C48, 0.20F), Palette.alpha(0xFF020A18, 0.65F));
        float key = screen.w() / (compact ? 15.0F : 24.0F);
        if (!compact) {
            for (float divider : new float[]{15.35F, 19.35F}) {
                Draw.vline(graphics, screen.x() + divider * key, screen.y() + key * 1.3F,
                        key * 4.7F, Ui.px(), Palette.alpha(0xFF1C6E8C, 0.48F));
            }
        } else {
            Draw.hline(graphics, screen.x(), screen.y() + key * 6.5F, screen.w(),
                    Ui.px(), Palette.alpha(0xFF1C6E8C, 0.48F));
        }
    }

    /**
     * The mask is at least 2 texels each way and keyed by size only. Layers 0 to 2 are fill, glow
     * and outline.
     */
    public static void mouse(GuiGraphics graphics, Rect screen) {
        Rect body = MouseLayout.place(new Rect(98, 9, 124, 174), screen);
        int scale = MaskTextures.scale();
        int width = Math.max(2, body.w() * scale);
        int height = Math.max(2, body.h() * scale);
        MaskTextures.Sprite sprite = MaskTextures.get("input-mouse-" + width + "-" + height,
                width, height, () -> mouseMasks(width, height));
        MaskTextures.draw(graphics, sprite, 0, body.x(), body.y(), 0xFF102C48, 0.40F);
        MaskTextures.draw(graphics, sprite, 1, body.x(), body.y(), 0xFF168BFF, 0.32F);
        MaskTextures.draw(graphics, sprite, 2, body.x(), body.y(), 0xFF8FF3FF, 0.72F);

        float k = screen.w() / 340.0F;
        Draw.line(graphics, body.centerX(), screen.y(), body.centerX(), body.y(),
                Ui.px(), 0xFF1C6E8C);
        Draw.hline(graphics, body.x() + body.w() * 0.15F, body.y() + body.h() * 0.48F,
                body.w() * 0.7F, Ui.px(), 0xFF1C6E8C);
        Draw.line(graphics, body.right(), body.y() + body.h() * 0.55F,
                screen.x() + 246.0F * k, screen.y() + 117.0F * k, Ui.px(), 0xFF1C6E8C);
    }

    /**
     * Four cubics run from top centre down the left flank (widest at 44% height) to bottom centre
     * and back up the right, inset 1.5 texels from every edge.
     */
    public static float[][] mouseMasks(int width, int height) {
        float spanX = width - 3;
        float spanY = height - 3;
        VectorMask.Path body = new VectorMask.Path()
                .moveTo(width / 2.0F, 1.5F)
                .cubicTo(spanX * 0.12F, 1.5F,
                        1.5F, spanY * 0.18F,
                        1.5F, spanY * 0.44F)
                .cubicTo(1.5F, spanY * 0.80F,
                        spanX * 0.16F, spanY + 1.5F, width / 2.0F, spanY + 1.5F)
                .cubicTo(spanX * 0.85F, spanY + 1.5F,
                        spanX + 1.5F, spanY * 0.80F,
                        spanX + 1.5F, spanY * 0.44F)
                .cubicTo(spanX + 1.5F, spanY * 0.18F,
                        spanX * 0.88F, 1.5F, width / 2.0F, 1.5F)
                .close();
        // Width/170, never below 0.65 (340 texels give 2.0); the glow spreads 2.2 times that.
        float stem = Math.max(0.65F, width / 170.0F);

        VectorMask fill = new VectorMask(width, height);
        fill.fill(body, 1.0F);
        VectorMask glow = new VectorMask(width, height);
        glow.glow(body, stem * 2.2F, 0.40F);
        VectorMask outline = new VectorMask(width, height);
        outline.stroke(body, stem, 1.0F);
        return new float[][]{fill.alpha(), glow.alpha(), outline.alpha()};
    }
}
