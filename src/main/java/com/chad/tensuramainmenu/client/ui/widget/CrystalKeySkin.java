package com.chad.tensuramainmenu.client.ui.widget;

import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.MaskTextures;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.SmoothText;
import com.chad.tensuramainmenu.client.ui.TextStyles;
import com.chad.tensuramainmenu.client.ui.Ui;
import com.chad.tensuramainmenu.client.ui.UiFonts;
import com.chad.tensuramainmenu.client.ui.VectorMask;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Crystal keys: faceted key plates for replies, arrows and the registry search field, and the
 * shared lettering that draws one line in a chosen face at any nominal size (10 is about the
 * vanilla font), shrunk to the width it is given.
 */
public final class CrystalKeySkin {
    private static final ResourceLocation DEFAULT_FONT = ResourceLocation.withDefaultNamespace("default");

    private CrystalKeySkin() {}

    /** One line of text in the face that will draw it, and the pose scale that makes it {@code size}. */
    private record Run(Component text, float scale) {}

    /**
     * The authored face nearest {@code size}, scaled by size / its point size. Without smooth text
     * the game font is used, measured at 10.
     */
    private static Run run(Component text, float size, UiFonts.Family family) {
        if (!TextStyles.smooth()) return new Run(text, size / 10f);
        ResourceLocation face = family.nearest(size);
        return new Run(text.copy().withStyle(style -> style.withFont(face)), size / nominal(face));
    }

    /** The point size a face id carries after its last underscore ({@code garamond_20} is 20). */
    private static float nominal(ResourceLocation face) {
        String path = face.getPath();
        return Float.parseFloat(path.substring(path.lastIndexOf('_') + 1));
    }

    /** Width {@link #lettering} takes at {@code size} before any shrinking; an empty text is 0. */
    public static float letteringWidth(Component text, float size, UiFonts.Family family) {
        Run run = run(text, size, family);
        return TextStyles.width(run.text()) * run.scale();
    }

    /**
     * One line at {@code size}, shrunk uniformly (never enlarged) to {@code width}. {@code centered}
     * centres it in {@code [x, x + width]}, else it starts at x; {@code middle} puts the ink's
     * middle on y, else y is the top of the line. {@code color} carries its alpha. Self-contained:
     * it runs its own smooth-text stretch and flushes inside it.
     */
    public static void lettering(GuiGraphics graphics, Component text, float x, float y, float width, float size,
            UiFonts.Family family, int color, boolean centered, boolean middle) {
        if (width <= 0 || size <= 0 || text.getString().isEmpty()) return;
        Run run = run(text, size, family);
        float natural = TextStyles.width(run.text());
        float k = run.scale() * Math.min(1f, width / Math.max(1f, natural * run.scale()));
        float[] band = TextStyles.inkBand(TextStyles.font(), run.text().getStyle().getFont(),
                run.text().getString());
        float left = centered ? x + (width - natural * k) / 2f : x;
        float top = middle ? y - (band[0] + band[1]) / 2f * k : y;
        // The real pixel size of a text unit picks the font's oversampled sibling.
        float pixel = (float) Ui.guiScale() * graphics.pose().last().pose().m00() * k;
        SmoothText.run(pixel, () -> {
            graphics.pose().pushPose();
            try {
                graphics.pose().translate(left, top, 0);
                graphics.pose().scale(k, k, 1f);
                TextStyles.readable(graphics, run.text(), 0, 0, color);
                graphics.flush();
            } finally {
                graphics.pose().popPose();
            }
        });
    }

    /**
     * A Great Sage line anchored top-left at (x, y), in the face nearest {@code size} drawn at
     * {@code size * scale}, shrunk to {@code maxWidth}. {@code scale} is a layout factor, not an
     * opacity: the line is opaque. Callers wrap it in their smooth-text stretch.
     */
    public static void statement(GuiGraphics graphics, SageLine line, float x, float y, float maxWidth, float size,
            UiFonts.Family family, float scale) {
        if (maxWidth <= 0 || size <= 0 || scale <= 0) return;
        ResourceLocation face = TextStyles.smooth() ? family.nearest(size) : DEFAULT_FONT;
        float k = scale * size / (TextStyles.smooth() ? nominal(face) : 10f);
        graphics.pose().pushPose();
        try {
            graphics.pose().translate(x, y, 0);
            graphics.pose().scale(k, k, 1f);
            line.renderSized(graphics, 0, 0, maxWidth / k, face, 1f);
        } finally {
            graphics.pose().popPose();
        }
    }

    /** Key layers: body (0), facet light fading toward the bottom (1), rim (2). */
    private static MaskTextures.Sprite key(int w, int h) {
        int scale = MaskTextures.scale();
        int pw = w * scale, ph = h * scale;
        // Cut-corner crystal: the top-left and bottom-right cut by a quarter of the height.
        float cut = Math.min(6f, h / 4f) * scale, half = scale * .5f;
        return MaskTextures.get("crystal-key-" + pw + "x" + ph, pw, ph, () -> {
            VectorMask.Path outline = new VectorMask.Path()
                    .moveTo(half + cut, half).lineTo(pw - half, half).lineTo(pw - half, ph - half - cut)
                    .lineTo(pw - half - cut, ph - half).lineTo(half, ph - half).lineTo(half, half + cut).close();
            VectorMask body = new VectorMask(pw, ph);
            VectorMask rim = new VectorMask(pw, ph);
            body.fill(outline, 1f);
            rim.stroke(outline, Math.max(1f, .5f * scale), 1f);
            float[] fill = body.alpha();
            float[] facet = fill.clone();
            for (int y = 0; y < ph; y++)
                for (int x = 0; x < pw; x++) facet[y * pw + x] *= 1f - (float) y / ph;
            return new float[][] {fill, facet, rim.alpha()};
        });
    }

    /** The key plate shared by buttons and arrows; {@code lit} is hover or selection, 0..1. */
    private static void plate(GuiGraphics graphics, Rect r, boolean active, boolean primary, float lit,
            boolean pressed, float alpha) {
        MaskTextures.Sprite key = key(r.w(), r.h());
        float a = alpha * (active ? 1f : .6f);
        MaskTextures.draw(graphics, key, 0, r.x(), r.y(), pressed ? 0xFF01050D : 0xFF020A18, a * .88f);
        MaskTextures.draw(graphics, key, 1, r.x(), r.y(), primary ? 0xFF168BFF : 0xFF102C48,
                a * (pressed ? .25f : .40f + .45f * lit));
        int rim = primary ? 0xFF63D8FF : Palette.mix(0xFF536579, 0xFF8FF3FF, lit);
        MaskTextures.draw(graphics, key, 2, r.x(), r.y(), rim, a * (!active ? .30f : .60f + .38f * lit));
    }

    /** Background of the crystal search field: focus turns the rim cyan, hover lifts the glass. */
    public static void field(GuiGraphics graphics, Rect rect, boolean focused, boolean hovered, float alpha) {
        if (rect.w() <= 4 || rect.h() <= 4 || alpha <= .002f) return;
        plate(graphics, rect, true, false, focused ? 1f : hovered ? .35f : 0f, false, alpha);
    }

    /**
     * A reply key with its caption; the caller draws no label on this path. {@code hover} is the
     * 0..1 tween; a selected key stays lit.
     */
    public static void button(GuiGraphics graphics, Rect r, Component label, boolean active, boolean primary,
            boolean selected, float hover, boolean pressed, float alpha) {
        if (r.w() <= 4 || r.h() <= 4 || alpha <= .002f) return;
        float lit = active ? Math.max(selected ? 1f : 0f, Math.clamp(hover, 0f, 1f)) : 0f;
        plate(graphics, r, active, primary, lit, active && pressed, alpha);
        int color = !active ? 0xFF788398 : primary || lit > .5f ? 0xFFD8F6FF : 0xFFF4F1E8;
        // The caption keeps clear of the cut corners; a pressed key moves it down one pixel.
        float inset = Math.min(r.h() * .35f, r.w() * .1f);
        lettering(graphics, label, r.x() + inset, r.y() + r.h() / 2f + (pressed && active ? Ui.px() : 0),
                r.w() - inset * 2, Math.clamp(r.h() * .45f, 7f, 16f), UiFonts.Family.GARAMOND,
                Palette.alpha(color, alpha), true, true);
    }

    /** A key holding only a chevron: {@code direction} negative points left. */
    public static void arrow(GuiGraphics graphics, Rect r, int direction, boolean active, float hover, float alpha) {
        if (r.w() <= 4 || r.h() <= 4 || alpha <= .002f) return;
        float lit = active ? Math.clamp(hover, 0f, 1f) : 0f;
        plate(graphics, r, active, false, lit, false, alpha);
        float cx = r.x() + r.w() / 2f, cy = r.y() + r.h() / 2f, s = Math.min(r.w(), r.h()) * .15f;
        float d = direction < 0 ? -1f : 1f;
        int tip = Palette.alpha(active ? Palette.mix(0xFFA9B7CC, 0xFFD8F6FF, lit) : 0xFF788398,
                alpha * (active ? 1f : .55f));
        Draw.line(graphics, cx - d * s * .5f, cy - s, cx + d * s * .5f, cy, Ui.px() * 1.5f, tip);
        Draw.line(graphics, cx + d * s * .5f, cy, cx - d * s * .5f, cy + s, Ui.px() * 1.5f, tip);
    }
}
