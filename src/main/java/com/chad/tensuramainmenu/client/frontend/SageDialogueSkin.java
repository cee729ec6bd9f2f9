/*
 * Static painters for the Sage dialogue screens. Most text goes through the private fitted
 * routine, which ellipsizes a line to a width, lifts it by its measured ink band and draws it with
 * or without a readability backing. Fonts switch to the Garamond or Baskerville families only when
 * TextStyles.smooth() is on; otherwise the component is drawn as given. Washes and rules come from
 * mask sprites fetched from MaskTextures under keys built from their pixel size and the mask
 * scale, and rule draws its two layers in the order ruleMasks returns them.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.layout.SliderTrack;
import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.Glow;
import com.chad.tensuramainmenu.client.ui.MaskTextures;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.TextStyles;
import com.chad.tensuramainmenu.client.ui.Ui;
import com.chad.tensuramainmenu.client.ui.UiFonts;
import com.chad.tensuramainmenu.client.ui.VectorMask;
import com.chad.tensuramainmenu.client.ui.widget.SageLine;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

/** Drawing helpers for the Sage dialogue screens. */
public final class SageDialogueSkin {
    private SageDialogueSkin() {}

    /**
     * Picks the font for statement lines: the Baskerville size nearest to size when smooth text is
     * on, otherwise the game's default font.
     */
    public static ResourceLocation face(float size) {
        return TextStyles.smooth() ? UiFonts.Family.BASKERVILLE.nearest(size) : ResourceLocation.withDefaultNamespace("default");
    }

    /**
     * Draws one line in the Garamond face through fitted, with the readability backing; the font
     * is only swapped when smooth text is on.
     */
    public static void text(GuiGraphics graphics, Component text, float x, float y, float width, float size, int color, boolean centered) {
        fitted(graphics, TextStyles.smooth() ? text.copy().withStyle(Style.EMPTY.withFont(UiFonts.Family.GARAMOND.nearest(size))) : text, x, y, width, color, centered);
    }

    /**
     * Same as text but in the Baskerville face, set by rewriting the font of the copied
     * component's own style.
     */
    public static void body(GuiGraphics graphics, Component text, float x, float y, float width, float size, int color, boolean centered) {
        fitted(graphics, TextStyles.smooth()
            ? text.copy().withStyle(style -> style.withFont(UiFonts.Family.BASKERVILLE.nearest(size))) : text, x, y, width, color, centered);
    }

    /** Body text drawn without the readability backing, for light grounds. */
    public static void bodyOnLight(GuiGraphics graphics, Component text, float x, float y, float width, float size, int color, boolean centered) {
        fitted(graphics, TextStyles.smooth()
            ? text.copy().withStyle(style -> style.withFont(UiFonts.Family.BASKERVILLE.nearest(size))) : text,
            x, y, width, color, centered, false);
    }

    /** Draws a single line in the Garamond face, truncated with an ellipsis to the given width. */
    public static void ellipsizedText(GuiGraphics graphics, Component text, float x, float y, float width, float size, int color) {
        Component styled = TextStyles.smooth()
            ? text.copy().withStyle(style -> style.withFont(UiFonts.Family.GARAMOND.nearest(size))) : text;
        // Truncation works as in fitted: keep as much text as fits width minus the ellipsis, at
        // least one unit, then append the ellipsis in the same style.
        if (TextStyles.width(styled) > width) {
            MutableComponent marker = Component.literal("…").withStyle(styled.getStyle());
            int clip = Math.max(1, (int) (width - TextStyles.width(marker)));
            styled = Component.literal(TextStyles.font().substrByWidth(styled, clip).getString()).withStyle(styled.getStyle()).append(marker);
        }
        fitted(graphics, styled, x, y, width, color, false);
    }

    /**
     * Default variant that draws with the readability backing.
     */
    private static void fitted(GuiGraphics graphics, Component text, float x, float y, float width,
                               int color, boolean centered) {
        fitted(graphics, text, x, y, width, color, centered, true);
    }

    private static void fitted(GuiGraphics graphics, Component text, float x, float y, float width,
                               int color, boolean centered, boolean scrim) {
        // A zero or negative width draws nothing.
        if (width <= 0F) return;
        Component draw = text;
        // Example: width 100 with an ellipsis 6 wide clips the text to 94 and appends the
        // ellipsis. Rebuilding from getString keeps only the root style, so styles on sibling
        // components do not survive a truncated line.
        if (TextStyles.width(draw) > width) {
            MutableComponent marker = Component.literal("…").withStyle(draw.getStyle());
            int clip = Math.max(1, (int) (width - TextStyles.width(marker)));
            draw = Component.literal(TextStyles.font().substrByWidth(draw, clip).getString())
                .withStyle(draw.getStyle()).append(marker);
        }
        // The line is shifted up by the first value of the ink band measured for this font and
        // string, so y places the line by its ink.
        float[] band = TextStyles.inkBand(TextStyles.font(), draw.getStyle().getFont(), draw.getString());
        // Centering splits the unused width in half; a line still wider than width gets no
        // negative offset and starts at x.
        float drawX = x + (centered ? Math.max(0F, (width - TextStyles.width(draw)) / 2F) : 0F);
        if (scrim) TextStyles.readable(graphics, draw, drawX, y - band[0], color);
        else TextStyles.draw(graphics, draw, drawX, y - band[0], color, false);
    }

    public static void title(GuiGraphics graphics, Component text, int width, int height) {
        // Scale follows screen height: 540 gives 2.0, 200 would give 0.74 and is raised to 1.0,
        // and heights above 648 stop at 2.4.
        float scale = Math.clamp(height / 270F, 1.0F, 2.4F);
        Component armorial = TextStyles.display(text.getString().toUpperCase(Locale.ROOT), scale);
        // display can return null, in which case the plain component is drawn instead.
        if (armorial == null) armorial = text;
        int color = 0xFFD8F6FF;
        // The title box runs from 18 to 82 percent of the width with the text centered in it; the
        // underline below spans 24 to 76 percent.
        fitted(graphics, armorial, width * 0.18F, height * 0.058F, width * 0.64F, color, true);
        Draw.hGradient(graphics, width * 0.24F, height * 0.135F, width * 0.76F, height * 0.135F + Ui.px(),
            Palette.alpha(0xFF1C6E8C, 0.10F), Palette.alpha(0xFF8FF3FF, 0.42F));
    }

    public static void statement(GuiGraphics graphics, SageLine line, float x, float y, float width,
                                 float size, int sigilRegion) {
        // A negative sigilRegion means no sigil. The sigil sits left of x: size 20 gives a sigil
        // 10.4 across, centered 16.64 left of x, and small sizes keep it at least 6.
        if (sigilRegion >= 0) {
            float sigilSize = Math.max(6F, size * 0.52F);
            DestinationMenuSkin.sigil(graphics, x - sigilSize * 1.6F, y + size * 0.32F, sigilSize, sigilRegion, 0.88F);
        }
        line.renderSized(graphics, x, y, width, face(size), 1.0F);
    }

    public static void reply(GuiGraphics graphics, Rect bounds, Component text, int sigilRegion,
                             boolean active, boolean selected, boolean hovered, boolean compactFace) {
        // When the obsidian button style is active it paints the whole reply and the rest of this
        // method is skipped.
        if (ObsidianButtonSkin.active()) {
            ObsidianButtonSkin.paint(graphics, bounds, active, hovered ? 1F : 0F, false,
                MenuControls.primary(text), selected, 1F);
            ObsidianButtonSkin.label(graphics, bounds, text,
                ObsidianButtonSkin.text(active, hovered, MenuControls.primary(text)));
            return;
        }
        int cyan = 0xFF8FF3FF;
        int ivory = 0xFFD8F6FF;
        int dormant = 0xFF788398;
        // An inactive reply stays dormant even when hovered or selected; otherwise hover or
        // selection turns it cyan.
        int color = !active ? dormant : hovered || selected ? cyan : ivory;
        // Both sizes follow row height: a 30-high row gets text size 15 and a sigil of 7.2, each
        // clamped to its range.
        float size = Math.clamp(bounds.h() * 0.50F, 10F, 23F);
        float sigilSize = Math.clamp(bounds.h() * 0.24F, 5F, 14F);
        boolean drawSigil = sigilRegion >= 0;
        if (drawSigil) {
            float cx = bounds.x() + sigilSize + 2F;
            DestinationMenuSkin.sigil(graphics, cx, bounds.centerY(), sigilSize, sigilRegion, active ? (hovered || selected ? 1F : 0.68F) : 0.28F);
            if (hovered || selected) Glow.CYAN.draw(graphics, cx, bounds.centerY(), sigilSize * 1.7F, 0.15F);
        }
        // Compact rows use Garamond three sizes up; other rows use the uppercase display face
        // scaled by size over ten, falling back to the plain text when display returns null.
        Component face = compactFace
            ? (TextStyles.smooth() ? text.copy().withStyle(Style.EMPTY.withFont(UiFonts.Family.GARAMOND.nearest(size + 3F))) : text)
            : TextStyles.display(text.getString().toUpperCase(Locale.ROOT), size / 10F);
        if (face == null) face = text;
        // With a 7.2 sigil the label starts 26.4 in, and its width leaves 10 units clear of the
        // right edge.
        float labelX = bounds.x() + (drawSigil ? sigilSize * 2F + 12F : 6F);
        fitted(graphics, face, labelX, bounds.centerY() - size * 0.40F, bounds.w() - (labelX - bounds.x()) - 10F, color, false);
        // The underline runs from just left of the label to 5 units short of the right edge, 3
        // units above the bottom, fading toward the right.
        Draw.hGradient(graphics, labelX - 2F, bounds.bottom() - 3, bounds.right() - 5, bounds.bottom() - 3 + Ui.px(),
            Palette.alpha(hovered || selected ? cyan : 0xFF1C6E8C, active ? 0.85F : 0.22F), Palette.alpha(0xFF1C6E8C, 0.12F));
        // Hover or selection adds a small diamond of four strokes around the right end of the
        // underline.
        if (hovered || selected) {
            float fx = bounds.right() - 5;
            float fy = bounds.bottom() - 3;
            Draw.line(graphics, fx - 2, fy, fx, fy - 2, Ui.px(), color);
            Draw.line(graphics, fx, fy - 2, fx + 2, fy, Ui.px(), color);
            Draw.line(graphics, fx + 2, fy, fx, fy + 2, Ui.px(), color);
            Draw.line(graphics, fx, fy + 2, fx - 2, fy, Ui.px(), color);
        }
    }

    public static void slider(GuiGraphics graphics, Rect bounds, double value, boolean focused) {
        // The thumb position comes from the same track as the ends, so the fill always stops at
        // the thumb.
        SliderTrack track = SliderTrack.dialogue(bounds.x(), bounds.w());
        float left = (float) track.left();
        float right = (float) track.right();
        float y = bounds.centerY();
        float thumbX = (float) track.at(value);
        Draw.hline(graphics, left, y, right - left, Ui.px(), Palette.alpha(0xFF1C6E8C, 0.80F));
        Draw.hline(graphics, left, y, thumbX - left, Ui.px() * 2F, 0xFF8FF3FF);
        Draw.ring(graphics, thumbX, y, 3F, 4F, 0xFFD8F6FF);
        if (focused) Glow.CYAN.draw(graphics, thumbX, y, 10F, 0.14F);
        // Eleven ticks, one at every tenth of the track including both ends.
        for (int i = 0; i <= 10; i++) {
            float tx = left + (right - left) * i / 10F;
            Draw.vline(graphics, tx, y + 5F, 2F, Ui.px(), Palette.alpha(0xFF1C6E8C, 0.65F));
        }
        // The readout rounds value times 100, so 0.456 shows as 46%.
        text(graphics, Component.literal(Math.round(value * 100.0) + "%"), right + 10F, y - 6F, 38F, 12F,
            0xFFD8F6FF, false);
    }

    /** A soft wash behind the field with an underline that brightens when focused. */
    public static void field(GuiGraphics graphics, Rect bounds, boolean focused) {
        wash(graphics, bounds, 0xFF020A18, 0.64F);
        rule(graphics, bounds.x(), bounds.bottom() - 1, bounds.w(), focused ? 0xFF8FF3FF : 0xFF1C6E8C, focused ? 0.90F : 0.65F);
    }

    public static void wash(GuiGraphics graphics, Rect bounds, int color, float alpha) {
        // Empty bounds are skipped, since they would give a mask with no pixels.
        if (bounds.w() <= 0 || bounds.h() <= 0) return;
        int scale = MaskTextures.scale();
        // The mask is built at MaskTextures scale with a fade margin of 6 units per side: bounds
        // 100 by 20 at scale 2 give a 224 by 64 mask with 12 pixels of padding.
        int padding = 6 * scale;
        int width = bounds.w() * scale + padding * 2;
        int height = bounds.h() * scale + padding * 2;
        // The key encodes mask size and scale, so it differs for every distinct wash size.
        String key = "sage-reading-wash-" + width + "-" + height + "-" + scale;
        MaskTextures.Sprite wash = MaskTextures.get(key, width, height, () -> new float[][] {washMask(width, height, padding)});
        // Drawing 6 units up and left of the bounds puts the padding outside them, so the fade
        // surrounds the field rather than cutting into it.
        MaskTextures.draw(graphics, wash, 0, bounds.x() - 6, bounds.y() - 6, color, alpha);
    }

    /** Alpha mask that fades in with a smoothstep over the padding on every edge. */
    public static float[] washMask(int width, int height, int padding) {
        float[] alpha8 = new float[width * height];
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) {
            // Each axis measures the distance to its nearer edge in padding units, clamped to 1;
            // Math.max keeps a padding of 0 from dividing by zero.
            float horizontal = Math.clamp((float) Math.min(x, width - 1 - x) / Math.max(1, padding), 0F, 1F);
            float vertical = Math.clamp((float) Math.min(y, height - 1 - y) / Math.max(1, padding), 0F, 1F);
            // Each axis goes through smoothstep t*t*(3-2t) and the two are multiplied: with
            // padding 12, a pixel 6 in from one edge and deep on the other axis gets 0.5, and edge
            // pixels get 0.
            alpha8[y * width + x] = horizontal * horizontal * (3F - 2F * horizontal)
                * vertical * vertical * (3F - 2F * vertical);
        }
        return alpha8;
    }

    public static void rule(GuiGraphics graphics, float x, float y, float width, int color, float alpha) {
        if (width <= 0F) return;
        int scale = MaskTextures.scale();
        // Width becomes a whole number of mask pixels, at least one, with 6 units of padding
        // around it.
        int segment = Math.max(1, Math.round(width * scale));
        int padding = 6 * scale;
        int texture = segment + padding * 2;
        // The height is odd so the stroke runs along one center row, which sits exactly padding
        // rows down.
        int height = padding * 2 + 1;
        // Height depends only on scale, so texture width and scale together identify the masks.
        String key = "sage-reading-rule-" + texture + "-" + scale;
        MaskTextures.Sprite rule = MaskTextures.get(key, texture, height, () -> ruleMasks(texture, height, scale));
        // Layer 0 is a blue glow at 38 percent of alpha, layer 1 the core in the given color; both
        // are snapped and offset by the padding so the stroke starts at x and lies on y.
        MaskTextures.draw(graphics, rule, 0, Ui.snap(x - 6F), Ui.snap(y - 6F), 0xFF168BFF, alpha * 0.38F);
        MaskTextures.draw(graphics, rule, 1, Ui.snap(x - 6F), Ui.snap(y - 6F), color, alpha);
    }

    /** Returns the glow layer and the core stroke layer of a horizontal rule. */
    public static float[][] ruleMasks(int texture, int height, int scale) {
        // The path crosses the unpadded span on the middle row; returning glow then core matches
        // the layer indices 0 and 1 used by rule.
        float padding = 6 * scale;
        float mid = (height - 1) / 2F;
        VectorMask.Path path = new VectorMask.Path()
            .moveTo(padding, mid).lineTo(texture - padding - 1F, mid);
        VectorMask core = new VectorMask(texture, height);
        VectorMask glow = new VectorMask(texture, height);
        // The core stroke is at least one mask pixel wide.
        core.stroke(path, Math.max(1F, scale * 0.5F), 1F);
        glow.glow(path, scale * 1.6F, 0.4F);
        return new float[][] {glow.alpha(), core.alpha()};
    }

    public static void list(GuiGraphics graphics, Rect bounds) {
        // A dark backing that fades from top to bottom, with hairlines on the top and bottom edges
        // that fade toward the right.
        Draw.vGradient(graphics, bounds.x(), bounds.y(), bounds.right(), bounds.bottom(),
            Palette.alpha(0xFF020A18, 0.65F), Palette.alpha(0xFF020A18, 0.20F));
        Draw.hGradient(graphics, bounds.x(), bounds.y(), bounds.right(), bounds.y() + Ui.px(),
            Palette.alpha(0xFF1C6E8C, 0.60F), Palette.alpha(0xFF1C6E8C, 0.12F));
        Draw.hGradient(graphics, bounds.x(), bounds.bottom(), bounds.right(), bounds.bottom() + Ui.px(),
            Palette.alpha(0xFF1C6E8C, 0.38F), Palette.alpha(0xFF1C6E8C, 0.08F));
    }

    public static void sigil(GuiGraphics graphics, Rect bounds, int sigilRegion, Component name, boolean selected, boolean hovered) {
        // The sigil fits both sides: an 80 by 100 tile gives min(28, 38) = 28, centered 32 below
        // the top, and the name starts 69 down with text size 80/8 = 10.
        float sigil = Math.min(bounds.w() * 0.35F, bounds.h() * 0.38F);
        DestinationMenuSkin.sigil(graphics, bounds.centerX(), bounds.y() + sigil + 4F, sigil, sigilRegion, hovered || selected ? 1F : 0.64F);
        if (hovered || selected) Glow.CYAN.draw(graphics, bounds.centerX(), bounds.y() + sigil + 4F, sigil * 1.2F, 0.16F);
        text(graphics, name, bounds.x(), bounds.y() + sigil * 2F + 13F, bounds.w(), Math.clamp(bounds.w() / 8F, 10F, 16F),
            selected ? 0xFF8FF3FF : 0xFFD8F6FF, true);
    }

    public static void conduit(GuiGraphics graphics, float fromX, float fromY, float toX, float toY) {
        int cyan = Palette.alpha(0xFF8FF3FF, 0.52F);
        // The conduit is an elbow: horizontal to 68 percent of the way across, a slant that gains
        // 8 units to the right while reaching toY, then horizontal to the end with a dot; from 0
        // to 100 the bend is at 68 and the slant ends at 76.
        float bend = fromX + (toX - fromX) * 0.68F;
        Draw.line(graphics, fromX, fromY, bend, fromY, Ui.px(), cyan);
        Draw.line(graphics, bend, fromY, bend + 8F, toY, Ui.px(), cyan);
        Draw.line(graphics, bend + 8F, toY, toX, toY, Ui.px(), cyan);
        Draw.disc(graphics, toX, toY, 1.5F, 0xFF8FF3FF);
    }
}
