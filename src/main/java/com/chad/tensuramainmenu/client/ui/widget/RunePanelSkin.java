/*
 * Draws the rune-panel look for menu controls (buttons, category rows, destination tablets,
 * arrows, slot records, sliders, a screen title and statement lines) into a GuiGraphics. Most
 * controls first call frame, which gets a five-layer mask set from masks through MaskTextures.get
 * and tints each layer with its own colour and alpha. Text then goes through
 * CrystalKeySkin.lettering. Every sprite is cached under a string key built from its pixel size
 * (and scale or variant), so controls of the same size share one texture. The helpers circle, the
 * path-building frame and diamond build the vector shapes for sigils, panels and markers.
 */
package com.chad.tensuramainmenu.client.ui.widget;

import com.chad.tensuramainmenu.client.frontend.DestinationMenuSkin;
import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.layout.SliderTrack;
import com.chad.tensuramainmenu.client.ui.CategorySigils;
import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.Glow;
import com.chad.tensuramainmenu.client.ui.MaskTextures;
import com.chad.tensuramainmenu.client.ui.Motion;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.SmoothText;
import com.chad.tensuramainmenu.client.ui.TextStyles;
import com.chad.tensuramainmenu.client.ui.Ui;
import com.chad.tensuramainmenu.client.ui.UiFonts;
import com.chad.tensuramainmenu.client.ui.VectorMask;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Rune-panel menu controls: a cut-corner panel with rim, keyline and corner
 * diamonds, built from layered vector masks cached per size and GUI scale.
 */
public final class RunePanelSkin {
    private RunePanelSkin() {
    }

    public static void button(GuiGraphics graphics, Rect cell, Component label, boolean emphasized,
            boolean active, float hot, boolean large, float alpha) {
        // Same as the full overload with washed set to false.
        button(graphics, cell, label, emphasized, false, active, hot, large, alpha);
    }

    public static void button(GuiGraphics graphics, Rect cell, Component label, boolean emphasized,
            boolean washed, boolean active, float hot, boolean large, float alpha) {
        // The frame never gets a vivid rim here, and the label colour follows emphasized alone,
        // not active.
        frame(graphics, cell, emphasized, active, hot, large, alpha, false, washed);
        label(graphics, cell, label, Palette.alpha(emphasized ? 0xFFD8F6FF : 0xFF788398, alpha));
    }

    public static void frame(GuiGraphics graphics, Rect cell, boolean emphasized, boolean active,
            float hot, boolean large, float alpha) {
        frame(graphics, cell, emphasized, active, hot, large, alpha, false);
    }

    public static void frame(GuiGraphics graphics, Rect cell, boolean emphasized, boolean active,
            float hot, boolean large, float alpha, boolean vividRim) {
        frame(graphics, cell, emphasized, active, hot, large, alpha, vividRim, false);
    }

    private static void frame(GuiGraphics graphics, Rect cell, boolean emphasized, boolean active,
            float hot, boolean large, float alpha, boolean vividRim, boolean washed) {
        // Empty cells and near-invisible alpha, under about one 8-bit step (1/255 ≈ .0039), draw
        // nothing and build no texture.
        if (cell.w() <= 0 || cell.h() <= 0 || alpha < .004F)
            return;
        int scale = MaskTextures.scale();
        // The texture is in real pixels with 8 GUI units of margin per side for the outer glow;
        // for a 100x20 cell at scale 2, pad is 16 and the sprite is 232x72 under the key
        // rune-panel-232-72-2.
        int pad = 8 * scale;
        int w = cell.w() * scale + pad * 2;
        int h = cell.h() * scale + pad * 2;
        String key = "rune-panel-" + w + "-" + h + "-" + scale;
        // Layer indices 0 to 4 below follow the order of the array that masks returns.
        MaskTextures.Sprite panel = MaskTextures.get(key, w, h, () -> masks(w, h, pad, scale));
        // Emphasis is zero unless emphasized, else the larger of a base (1 if active, .6 if
        // washed, else 0) and hot; for example emphasized, washed and hot .3 gives .6.
        float emphasis = emphasized ? Math.max(active ? 1F : washed ? .6F : 0F, hot) : 0F;
        // Stepping back 8 GUI units undoes the texture margin, since pad was 8 times the scale;
        // large controls also sit one pixel lower.
        float dx = cell.x() - 8;
        float dy = cell.y() - 8 + (large ? Ui.px() : 0);
        // Layer 0 is the dark body, drawn fully opaque when washed and at .87 otherwise.
        MaskTextures.draw(graphics, panel, 0, dx, dy, 0xFF020A18, alpha * (washed ? 1F : .87F));
        // Layers 1 and 2, the top-lit body fade and the blue glow, brighten with emphasis.
        MaskTextures.draw(graphics, panel, 1, dx, dy, 0xFF102C48, alpha * (.30F + .40F * emphasis));
        MaskTextures.draw(graphics, panel, 2, dx, dy, 0xFF168BFF, alpha * (.07F + .65F * emphasis));
        // The rim stays grey unless emphasized, then mixes toward cyan, reaching full cyan at
        // emphasis 1.
        MaskTextures.draw(graphics, panel, 3, dx, dy,
                emphasized ? Palette.mix(0xFF536579, 0xFF63D8FF, .45F + .55F * emphasis) : 0xFF536579,
                alpha * (emphasized ? .94F : .35F));
        // With vividRim the inner keyline and diamonds vanish at zero emphasis; at emphasis .5
        // they get .44 of alpha instead of .68.
        MaskTextures.draw(graphics, panel, 4, dx, dy, 0xFFA9B7CC,
                alpha * (vividRim ? .88F * emphasis : .48F + .40F * emphasis));
    }

    /**
     * A category row: rune frame, the category sigil at the left, the title and
     * a chevron at the right edge.
     */
    public static void category(GuiGraphics graphics, Rect plate, Component title, int sigil,
            boolean emphasized, boolean selected, float hot, boolean large, float alpha) {
        frame(graphics, plate, emphasized, selected, hot, large, alpha, true);
        // Layout is a 32-unit-tall design grid; a 64-pixel row gives u of 2, so the sigil is
        // centred 38 pixels in with radius 18.
        float u = plate.h() / 32F;
        float cy = plate.centerY() + (large ? Ui.px() : 0);
        // Unlike the frame's emphasis, this glow ignores the washed state and only drives the
        // chevron.
        float glow = emphasized ? Math.max(selected ? 1F : 0F, hot) : 0F;
        categorySigil(graphics, plate.x() + 19 * u, cy, 9 * u, sigil,
                selected ? 0xFF8FF3FF : 0xFFA9B7CC, alpha * (selected ? 1F : .55F + .35F * hot));
        if (selected)
            Glow.CYAN.draw(graphics, plate.x() + 19 * u, cy, 14 * u, .14F * alpha);
        // The title starts at 38u and its width leaves 24u on the right for the chevron.
        CrystalKeySkin.lettering(graphics, title, plate.x() + 38 * u, cy, plate.w() - 62 * u, 16.5F * u,
                UiFonts.Family.GARAMOND, Palette.alpha(emphasized ? 0xFFD8F6FF : 0xFF788398, alpha), false, true);
        // Chevron at the right edge, brighter while the row is highlighted.
        int tip = Palette.alpha(0xFFA9B7CC, alpha * (.35F + .5F * glow));
        // Both strokes meet at tx + 1.5u, forming a right-pointing chevron 7u tall.
        float tx = plate.right() - 13 * u, th = 3.5F * u;
        Draw.line(graphics, tx - 2 * u, cy - th, tx + 1.5F * u, cy, Ui.px(), tip);
        Draw.line(graphics, tx + 1.5F * u, cy, tx - 2 * u, cy + th, Ui.px(), tip);
    }

    /**
     * One category glyph inside a double ring, with a soft glow behind it;
     * {@code index} selects the strokes in {@code CategorySigils.STROKES}.
     */
    public static void categorySigil(GuiGraphics graphics, float cx, float cy, float r, int index,
            int color, float alpha) {
        // An index outside the stroke table draws nothing.
        if (alpha < .004F || index < 0 || index >= CategorySigils.STROKES.length)
            return;
        int scale = MaskTextures.scale();
        int glowPad = 3 * scale;
        // The radius in texture pixels is at least 3; side adds the glow margin on both sides, so
        // r 9 at scale 2 gives pixels 18, glowPad 6, side 48 and center 24.
        int pixels = Math.max(3, Math.round(r * scale));
        int side = 2 * (pixels + glowPad);
        float center = side / 2F;
        // The key holds index and side; MaskTextures.get adds the scale, which also sets the glow
        // margin and stroke widths, so only sigils with the same side and scale share one texture.
        MaskTextures.Sprite sigil = MaskTextures.get("category-sigil-" + index + "-" + side, side, side, () -> {
            VectorMask.Path ring = new VectorMask.Path();
            circle(ring, center, center, pixels);
            // The inner ring sits at 74 percent of the outer radius.
            circle(ring, center, center, pixels * .74F);
            VectorMask.Path glyph = new VectorMask.Path();
            // Stroke coordinates are in units of 30 percent of the radius, and y is subtracted, so
            // positive y in the table points up.
            float unit = pixels * .30F;
            for (float[] s : CategorySigils.STROKES[index])
                glyph.moveTo(center + s[0] * unit, center - s[1] * unit)
                        .lineTo(center + s[2] * unit, center - s[3] * unit);
            VectorMask layers = new VectorMask(side, side);
            VectorMask soft = new VectorMask(side, side);
            layers.stroke(ring, Math.max(.8F, .5F * scale), .8F);
            layers.stroke(glyph, Math.max(1F, .6F * scale), 1F);
            soft.glow(glyph, 1.5F * scale, .3F);
            // Layer 0 is the soft glyph glow, layer 1 the rings and glyph strokes.
            return new float[][] { soft.alpha(), layers.alpha() };
        });
        // Dividing by scale turns the pixel side back into GUI units so the sprite is centred on
        // cx, cy; side 48 at scale 2 puts x at cx minus 12.
        float x = cx - side / (2F * scale);
        float y = cy - side / (2F * scale);
        MaskTextures.draw(graphics, sigil, 0, x, y, 0xFF168BFF, alpha);
        MaskTextures.draw(graphics, sigil, 1, x, y, color, alpha);
    }

    private static void circle(VectorMask.Path path, float cx, float cy, float r) {
        // The 73 points cover 72 steps of 5 degrees, and the last equals the first, which closes
        // the loop without calling close.
        for (int i = 0; i <= 72; i++) {
            float a = i * (float) Math.PI * 2 / 72;
            float x = cx + (float) Math.cos(a) * r, y = cy + (float) Math.sin(a) * r;
            if (i == 0)
                path.moveTo(x, y);
            else
                path.lineTo(x, y);
        }
    }

    /**
     * A destination tablet: frame, sigil, title, subtitle, an optional tag at the
     * top right and a five-pip bar. {@code nearness} of -1 cycles the pips and -2
     * draws the tablet sealed, with a stroke across the bar.
     */
    public static void tablet(GuiGraphics graphics, Rect plate, Component title, Component subject,
            Component near, int nearness, int sigil, boolean emphasized, float hot, boolean large,
            float alpha) {
        // The frame is always emphasized here; the emphasized argument becomes the frame's active
        // flag.
        frame(graphics, plate, true, emphasized, hot, large, alpha, true);
        // Layout uses a 36-unit-tall grid.
        float u = plate.h() / 36F;
        float right = plate.right() - 12 * u;
        float top = plate.y() + (large ? Ui.px() : 0);
        boolean sealed = nearness == -2;
        // Emphasized tablets get a thin cyan bar along the left edge.
        if (emphasized)
            Draw.fill(graphics, plate.x() + 3 * u, top + 7 * u, plate.x() + 4.2F * u,
                    top + plate.h() - 7 * u, Palette.alpha(0xFF63D8FF, .9F * alpha));
        DestinationMenuSkin.sigil(graphics, plate.x() + 21 * u, top + plate.h() / 2F, 9.5F * u, sigil,
                alpha * (sealed ? .35F : .55F + .35F * Math.max(emphasized ? 1F : 0F, hot)));
        // An empty tag measures as zero width, which skips the tag and shrinks the title's right
        // reserve to 30u.
        float nearW = near.getString().isEmpty() ? 0
                : CrystalKeySkin.letteringWidth(near, 7.5F * u, UiFonts.Family.DISPLAY);
        // The tag is right-aligned to end 19u left of right, just clear of the pip bar.
        if (nearW > 0)
            CrystalKeySkin.lettering(graphics, near, right - 19 * u - nearW, top + 11.5F * u, nearW + 2,
                    7.5F * u, UiFonts.Family.DISPLAY, Palette.alpha(0xFFA9B7CC, .9F * alpha), false, true);
        // The title reserves the larger of 30u or the tag width plus 28u on the right; a 20u tag
        // reserves 48u.
        CrystalKeySkin.lettering(graphics, title, plate.x() + 40 * u, top + 12.5F * u,
                right - plate.x() - 40 * u - Math.max(30 * u, nearW + 28 * u), 14 * u,
                UiFonts.Family.GARAMOND, Palette.alpha(sealed ? 0xFFA9B7CC : 0xFFD8F6FF, alpha), false, true);
        CrystalKeySkin.lettering(graphics, subject, plate.x() + 40 * u, top + 26.5F * u, plate.w() - 52 * u,
                7.2F * u, UiFonts.Family.BASKERVILLE, Palette.alpha(sealed ? 0xFF788398 : 0xFFA9B7CC, .9F * alpha),
                false, true);
        // Five rising pips; nearness -1 cycles them over time.
        int dots = nearness == -1 ? 1 + (int) (Motion.seconds() * 6) % 5 : Math.max(0, nearness);
        // In the cycling case the count steps six times a second through 1 to 5; at 1.0 second 6 %
        // 5 is 1, so 2 pips light. A nearness under -1 lights none, and one above 5 lights all
        // five.
        float px0 = right - 13 * u, pipY = top + 15 * u;
        // Pips are 2.8u apart and grow 1.5u taller each, from 2u to 8u, all sitting on the same
        // baseline.
        for (int i = 0; i < 5; i++) {
            float pipX = px0 + i * 2.8F * u;
            Draw.fill(graphics, pipX, pipY - (2 + i * 1.5F) * u, pipX + 1.8F * u, pipY,
                    Palette.alpha(i < dots ? (nearness == -1 ? 0xFFA9B7CC : 0xFF63D8FF) : 0xFF536579,
                            alpha * (i < dots ? .9F : .35F)));
        }
        // The sealed stroke runs diagonally from just left of the first pip to past the last.
        if (sealed)
            Draw.line(graphics, px0 - u, pipY - 9 * u, px0 + 14 * u, pipY + u, Ui.px(),
                    Palette.alpha(0xFF788398, .8F * alpha));
    }

    public static void label(GuiGraphics graphics, Rect cell, Component label, int color) {
        // The inset is the smaller of 32 percent of height and 8 percent of width, so wide short
        // cells are limited by the width term only when narrow.
        float inset = Math.min(cell.h() * .32F, cell.w() * .08F);
        float width = cell.w() - inset * 2;
        // The restyled copy is used only for measuring; the original label is what gets drawn.
        Component styled = TextStyles.smooth() ? label.copy()
                .withStyle(style -> style
                        .withFont(UiFonts.Family.GARAMOND.nearest(20F)))
                : label;
        // With smooth text the label is measured in the 20px font instead of the 10px default.
        int measureSize = TextStyles.smooth() ? 20 : 10;
        // The size at which the label would exactly fill width, assuming width scales linearly
        // with size; max with 1 guards an empty label. Width 80, measured 40 at size 10 gives 20.
        float natural = width * measureSize / Math.max(1, TextStyles.width(styled));
        // The size stays between 44 and 62 percent of cell height; a 20-pixel cell clamps 20 down
        // to 12.4.
        float fit = Math.clamp(natural, cell.h() * .44F, cell.h() * .62F);
        CrystalKeySkin.lettering(graphics, label, cell.x() + inset, cell.centerY(), width, fit,
                UiFonts.Family.GARAMOND, color, true, true);
    }

    public static void arrow(GuiGraphics graphics, Rect cell, int direction, boolean active,
            float hot, boolean large, float alpha) {
        // The arrow's active flag drives frame emphasis; the frame itself is never drawn in its
        // active state.
        frame(graphics, cell, active, false, hot, large, alpha);
        int scale = MaskTextures.scale();
        // This sprite has no margin and is drawn at the cell's own origin.
        int w = cell.w() * scale, h = cell.h() * scale;
        // A direction of 1 points the chevron right and -1 left; the chevron is 15 percent of the
        // smaller side in half-height.
        MaskTextures.Sprite arrow = MaskTextures.get("rune-panel-arrow-" + w + "-" + h + "-" + direction, w, h,
                () -> {
                    float cx = w * .5F, cy = h * .5F;
                    float size = Math.min(w, h) * .15F;
                    VectorMask.Path tip = new VectorMask.Path()
                            .moveTo(cx - direction * size * .5F, cy - size)
                            .lineTo(cx + direction * size * .5F, cy)
                            .lineTo(cx - direction * size * .5F, cy + size);
                    VectorMask mask = new VectorMask(w, h);
                    mask.stroke(tip, Math.max(.7F, scale * .65F), 1F);
                    return new float[][] { mask.alpha() };
                });
        MaskTextures.draw(graphics, arrow, 0, cell.x(), cell.y(), active ? 0xFFD8F6FF : 0xFF788398, alpha * (active ? 1F : .55F));
    }

    /** A slot record: framed plate with a name line and two detail lines. */
    public static void record(GuiGraphics graphics, Rect cell, Component name, Component detail,
            Component identity, boolean active, boolean selected, boolean hot, float scale) {
        // The active flag emphasizes the frame and a selected record gets the frame's active look.
        // Hover is all-or-nothing here. This scale is a layout factor, not the mask texture scale.
        frame(graphics, cell, active, selected, hot ? 1 : 0, false, 1F);
        // Text keeps 12 scaled units of padding on each side.
        float pad = 12 * scale;
        float left = cell.x() + pad;
        float width = cell.w() - pad * 2;
        // The three lines sit at 13, 55 and 77 percent of the cell height, and their colours carry
        // no extra alpha.
        CrystalKeySkin.lettering(graphics, name, left, cell.y() + cell.h() * .13F, width, 20 * scale,
                UiFonts.Family.GARAMOND, active ? 0xFFD8F6FF : 0xFF788398, false, false);
        CrystalKeySkin.lettering(graphics, detail, left, cell.y() + cell.h() * .55F, width, 10.5F * scale,
                UiFonts.Family.BASKERVILLE, 0xFFA9B7CC, false, false);
        CrystalKeySkin.lettering(graphics, identity, left, cell.y() + cell.h() * .77F, width, 10 * scale,
                UiFonts.Family.BASKERVILLE, 0xFFA9B7CC, false, false);
    }

    public static float[][] masks(int w, int h, int pad, int scale) {
        // The panel shape is inset by the pad plus half a pixel on every side.
        float x1 = pad + .5F, y1 = pad + .5F;
        float x2 = w - pad - .5F, y2 = h - pad - .5F;
        // Detail sizes scale with the inner height only, 70 units tall; with h 72 and pad 16, unit
        // is 39/70, about .56, and the corner cut about 2.8 pixels.
        float unit = (y2 - y1) / 70F;
        float cut = 5 * unit;
        VectorMask.Path shape = frame(x1, y1, x2, y2, cut);
        VectorMask body = new VectorMask(w, h);
        body.fill(shape, 1);
        // Copy of the body faded linearly from full at the top edge to nothing at the bottom.
        float[] fadedBody = body.alpha().clone();
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                fadedBody[y * w + x] *= 1F - Math.clamp((y - y1) / (y2 - y1), 0, 1);
        VectorMask ambient = new VectorMask(w, h);
        ambient.glow(shape, 2.4F * unit, .5F);
        VectorMask rim = new VectorMask(w, h);
        rim.stroke(shape, Math.max(.65F, unit * .85F), 1F);
        VectorMask lamina = new VectorMask(w, h);
        // The inner keyline follows the same cut-corner shape 3 units inside the rim.
        lamina.stroke(frame(x1 + 3 * unit, y1 + 3 * unit, x2 - 3 * unit, y2 - 3 * unit, cut),
                Math.max(.45F, unit * .45F), .72F);
        // One small diamond sits 6 units in from each of the four corners, inside the keyline.
        for (float ix : new float[] { x1 + 6 * unit, x2 - 6 * unit })
            for (float iy : new float[] { y1 + 6 * unit, y2 - 6 * unit})
                lamina.stroke(new VectorMask.Path().diamond(ix, iy, 3.2F * unit),
                        Math.max(.4F, unit * .4F), .82F);
        // frame relies on this order: body, faded body, glow, rim, keyline with diamonds.
        return new float[][] { body.alpha(), fadedBody, ambient.alpha(), rim.alpha(), lamina.alpha() };
    }

    private static VectorMask.Path frame(float x1, float y1, float x2, float y2, float cut) {
        // An octagon with 45-degree corner cuts, starting on the top edge after the top-left cut.
        return new VectorMask.Path().moveTo(x1 + cut, y1).lineTo(x2 - cut, y1).lineTo(x2, y1 + cut)
                .lineTo(x2, y2 - cut).lineTo(x2 - cut, y2).lineTo(x1 + cut, y2).lineTo(x1, y2 - cut)
                .lineTo(x1, y1 + cut).close();
    }

    private static void diamond(GuiGraphics graphics, float cx, float cy, float radius, int color,
            float alpha, boolean filled) {
        int scale = MaskTextures.scale();
        int pad = 6 * scale;
        // The diameter in pixels is at least 2, plus 6 GUI units of margin per side; radius 5 at
        // scale 2 gives 20 + 24 = 44.
        int size = Math.max(2, Math.round(radius * 2 * scale)) + pad * 2;
        MaskTextures.Sprite sprite = MaskTextures.get("rune-diamond-" + size + "-" + scale + "-" + filled, size, size,
                () -> {
                    VectorMask.Path shape = new VectorMask.Path()
                            .diamond(size / 2F, size / 2F, radius * scale);
                    VectorMask outline = new VectorMask(size, size);
                    VectorMask ambient = new VectorMask(size, size);
                    VectorMask fill = new VectorMask(size, size);
                    outline.stroke(shape, .7F * scale, 1F);
                    ambient.glow(shape, 1.8F * scale, .46F);
                    // Unfilled diamonds keep an empty fill layer, which is still drawn below and
                    // adds nothing.
                    if (filled)
                        fill.fill(shape, 1F);
                    return new float[][] { ambient.alpha(), fill.alpha(), outline.alpha() };
                });
        // The sprite is centred on cx, cy in GUI units.
        float dx = cx - size / (2F * scale), dy = cy - size / (2F * scale);
        MaskTextures.draw(graphics, sprite, 0, dx, dy, 0xFF168BFF, alpha);
        MaskTextures.draw(graphics, sprite, 1, dx, dy, 0xFF102C48, alpha);
        MaskTextures.draw(graphics, sprite, 2, dx, dy, color, alpha);
    }

    public static void slider(GuiGraphics graphics, Rect cell, Component name, Component value,
            double ratio, boolean active, boolean hot, float alpha) {
        float nameSize = cell.h() * .34F;
        float trackY = cell.bottom() - cell.h() * .21F;
        // SliderTrack sets the track ends, and at maps the ratio to an x position between them.
        SliderTrack track = SliderTrack.runePanel(cell.x(), cell.w(), cell.h());
        float trackLeft = (float) track.left();
        float trackRight = (float) track.right();
        float fill = (float) track.at(ratio);
        int color = Palette.alpha(active ? 0xFFD8F6FF : 0xFF788398, alpha);
        CrystalKeySkin.lettering(graphics, name, cell.x() + Math.max(4, cell.h() * .10F), cell.y() + cell.h() * .03F,
                cell.w() * .72F, nameSize, UiFonts.Family.GARAMOND, color, false, false);
        CrystalKeySkin.lettering(graphics, value, cell.x() + cell.w() * .78F, cell.y() + cell.h() * .03F,
                cell.w() * .20F, nameSize, UiFonts.Family.GARAMOND, color, true, false);
        // The track is at least one GUI pixel high on each side of its line.
        float px = Ui.px(), trackHalf = Math.max(px, cell.h() * .025F);
        Draw.vGradient(graphics, trackLeft, trackY - trackHalf, trackRight, trackY + trackHalf,
                Palette.alpha(0xFF536579, alpha * .85F), Palette.alpha(0xFF020A18, alpha));
        Draw.hline(graphics, trackLeft, trackY + trackHalf, trackRight - trackLeft, px,
                Palette.alpha(0xFFA9B7CC, alpha * .85F));
        // The blue-to-cyan fill runs from the left end to the handle's x.
        Draw.hGradient(graphics, trackLeft, trackY - trackHalf, fill, trackY + trackHalf,
                Palette.alpha(0xFF168BFF, alpha), Palette.alpha(0xFF63D8FF, alpha));
        diamond(graphics, trackLeft, trackY, cell.h() * .095F, 0xFFA9B7CC, alpha * .8F, false);
        diamond(graphics, trackRight, trackY, cell.h() * .095F, 0xFFA9B7CC, alpha * .8F, false);
        // Two hollow end diamonds mark the track, and the filled handle grows from .145 to .17 of
        // the height while hot.
        diamond(graphics, fill, trackY, cell.h() * (hot ? .17F : .145F), 0xFFD8F6FF, alpha, true);
    }

    public static void title(GuiGraphics graphics, Component title, int screenW, int screenH) {
        // Sizes fit a 1920x1080 design; a 960x540 screen gives .5, so the title is 28 units tall.
        float screenScale = Math.min(screenW / 1920F, screenH / 1080F);
        // Locale.ROOT keeps upper-casing the same in every user locale.
        CrystalKeySkin.lettering(graphics,
                Component.literal(title.getString().toUpperCase(Locale.ROOT)),
                screenW * .26F, screenH * .032F, screenW * .48F, 56 * screenScale,
                UiFonts.Family.DISPLAY, 0xFFD8F6FF, true, false);
        float ruleY = screenH * .091F;
        float centerX = screenW * .5F;
        // The two rules fade outward from the centre and leave a gap 40 design units wide for the
        // diamonds.
        Draw.hGradient(graphics, centerX - screenW * .15F, ruleY, centerX - 20 * screenScale, ruleY + Ui.px(),
                Palette.alpha(0xFF536579, .05F), 0xFFA9B7CC);
        Draw.hGradient(graphics, centerX + 20 * screenScale, ruleY, centerX + screenW * .15F, ruleY + Ui.px(),
                0xFFA9B7CC, Palette.alpha(0xFF536579, .05F));
        // A large cyan diamond with a smaller grey one nested inside it.
        diamond(graphics, centerX, ruleY, 11 * screenScale, 0xFF8FF3FF, 1F, false);
        diamond(graphics, centerX, ruleY, 5 * screenScale, 0xFFA9B7CC, .7F, false);
    }

    /** A Sage line, optionally with a short rule and diamond to its left. */
    public static void statement(GuiGraphics graphics, SageLine line, float left, float top,
            float maxWidth, float size, UiFonts.Family family, float alpha, boolean ruled) {
        float scale = (float) Ui.guiScale();
        SmoothText.run(scale * alpha, () -> {
            // The flush draws the buffered text inside the run block rather than at some later
            // batch flush.
            CrystalKeySkin.statement(graphics, line, left, top, maxWidth, size, family, alpha);
            graphics.flush();
        });
        if (ruled) {
            // Alpha also scales the geometry here; at alpha 1 the rule runs from 45 to 13 units
            // left of the text, and the diamond sits on it at 34.
            Draw.hline(graphics, left - 45 * alpha, top + size * alpha * .32F, 32 * alpha,
                    Ui.px(), 0xFFA9B7CC);
            diamond(graphics, left - 34 * alpha, top + size * alpha * .32F, 3 * alpha, 0xFF8FF3FF, .7F, false);
        }
    }
}
