/*
 * Paints the encyclopedia screen's parts through static calls that keep no state: a header rule,
 * record cards, diamond nodes, bent links between nodes, page arrows and two kinds of command
 * buttons. Vector shapes are requested from MaskTextures under a key that encodes every input of
 * their shape. The lambda builds two alpha masks at MaskTextures.scale() times GUI resolution, a
 * soft glow layer and a sharp line layer. They are drawn in that order with separate tints, so the
 * line sits over its halo. connection() calls node() for both ends, and the two text buttons share
 * the TextStyles fitting helpers.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.Glow;
import com.chad.tensuramainmenu.client.ui.MaskTextures;
import com.chad.tensuramainmenu.client.ui.Motion;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.TextStyles;
import com.chad.tensuramainmenu.client.ui.Ui;
import com.chad.tensuramainmenu.client.ui.VectorMask;
import com.chad.tensuramainmenu.client.ui.widget.RunePanelSkin;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;

/** Encyclopedia-specific forms for the shared record, node, and marked-connection vocabulary. */
public final class SageRegistrySkin {
    /**
     * Holds only static painters, so it is never instantiated.
     */
    private SageRegistrySkin() {}

    /**
     * Draws one rule three layout units below the header, from the header's left edge to the right
     * edge of the first row, so it spans the record column.
     */
    public static void rail(GuiGraphics gfx, SageRegistryLayout layout, int count) {
        Rect header = layout.header();
        SageDialogueSkin.rule(gfx, header.x(), header.bottom() + 3 * layout.unit(),
                layout.row(0).right() - header.x(), 0xFF1C6E8C, 0.38F);
    }

    public static void record(
            GuiGraphics gfx,
            Rect rect,
            Component title,
            Component subtitle,
            Component identity,
            boolean active,
            boolean selected,
            boolean hovered,
            float unit) {
        // Records reuse the rune panel's record card as is, so both lists draw their entries the
        // same way.
        RunePanelSkin.record(gfx, rect, title, subtitle, identity, active, selected, hovered, unit);
    }

    /** Diamond-shaped node outline with a glow; filled when active. */
    public static void node(GuiGraphics gfx, float centerX, float centerY, float radius, boolean active) {
        // Masks are rasterized at scale times GUI resolution, and the draw positions divide by
        // scale to get back to GUI units. For radius 2.2 at scale 2: core = round(4.4) = 4, pad =
        // 6, size = 20 mask pixels, drawn from centerX - 5.
        int scale = MaskTextures.scale();
        int pad = 3 * scale;
        // core is at least 2 mask pixels, so very small radii still give a visible diamond.
        int core = Math.max(2, Math.round(radius * scale));
        int size = (core + pad) * 2;
        // The key holds size and active, the only inputs that change the mask, so filled and
        // outline nodes of the same size get separate sprites.
        MaskTextures.Sprite sprite = MaskTextures.get(
                "sage-registry-node-" + size + "-" + active,
                size,
                size,
                () -> {
                    float c = size / 2F;
                    VectorMask.Path path = new VectorMask.Path()
                            .moveTo(c, c - core).lineTo(c + core, c).lineTo(c, c + core).lineTo(c - core, c).close();
                    VectorMask alpha = new VectorMask(size, size);
                    VectorMask glow = new VectorMask(size, size);
                    // The stroke width has a floor of 1 mask pixel, so the outline stays visible
                    // at scale 1.
                    alpha.stroke(path, Math.max(1F, scale * 0.55F), 1F);
                    if (active) alpha.fill(path, 0.75F);
                    glow.glow(path, scale * 1.6F, 0.30F);
                    // Layer 0 is the glow and layer 1 the sharp outline; the draw calls below
                    // depend on this order.
                    return new float[][] { glow.alpha(), alpha.alpha() };
                });
        // The glow is drawn first so the outline lands on top of it.
        MaskTextures.draw(gfx, sprite, 0,
                centerX - size / (2F * scale), centerY - size / (2F * scale), 0xFF168BFF, 1F);
        MaskTextures.draw(gfx, sprite, 1,
                centerX - size / (2F * scale), centerY - size / (2F * scale), 0xFF8FF3FF, 1F);
    }

    public static void connection(
            GuiGraphics gfx,
            float fromX,
            float fromY,
            float toX,
            float toY,
            float link) {
        // The sprite box is the rectangle between the two ends in mask pixels, grown on every side
        // by 5 GUI units so the stroke and glow are not clipped. From (10,10) to (30,20) at scale
        // 2: x1=20, y1=20, x2=60, y2=40, left=top=10, width=60, height=40, drawn at GUI (5,5).
        int scale = MaskTextures.scale();
        int margin = 5 * scale;
        int x1 = Math.round(fromX * scale);
        int y1 = Math.round(fromY * scale);
        int x2 = Math.round(toX * scale);
        int y2 = Math.round(toY * scale);
        int left = Math.min(x1, x2) - margin;
        int top = Math.min(y1, y2) - margin;
        int width = Math.abs(x2 - x1) + margin * 2;
        int height = Math.abs(y2 - y1) + margin * 2;
        // Width, height and the two direction flags fix where both ends sit inside the box, so
        // links with the same span and orientation share a key wherever they are on screen.
        String key = "sage-registry-link-" + width + "-" + height + "-" + (y2 >= y1) + "-" + (x2 >= x1);
        MaskTextures.Sprite sprite = MaskTextures.get(key, width, height, () -> {
            // The path runs flat from the start for 30% of the horizontal span, slants to the
            // end's height by 75%, then runs flat into the end. In the example it goes (10,10),
            // (22,10), (40,30), (50,30).
            float ax = x1 - left, ay = y1 - top, bx = x2 - left, by = y2 - top;
            VectorMask.Path path = new VectorMask.Path()
                    .moveTo(ax, ay)
                    .lineTo(ax + (bx - ax) * 0.30F, ay)
                    .lineTo(ax + (bx - ax) * 0.75F, by)
                    .lineTo(bx, by);
            VectorMask stroke = new VectorMask(width, height);
            VectorMask aura = new VectorMask(width, height);
            stroke.stroke(path, Math.max(1F, scale * 0.55F), 0.85F);
            aura.glow(path, scale * 1.8F, 0.24F);
            return new float[][] { aura.alpha(), stroke.alpha() };
        });
        MaskTextures.draw(gfx, sprite, 0, (float) left / scale, (float) top / scale, 0xFF168BFF, 0.72F);
        MaskTextures.draw(gfx, sprite, 1, (float) left / scale, (float) top / scale, 0xFF8FF3FF, 0.40F);
        // While link is below 1 a glow travels along the link; once it reaches 1 only the static
        // line is drawn.
        if (link < 1F) {
            float snap = Motion.out(link);
            float glowX = Motion.lerp(fromX, toX, snap);
            // glowX moves across the whole span while glowY holds the start height until snap
            // 0.30, moves linearly over the 0.45-wide slanted stretch, and holds the end height
            // after 0.75, so the glow stays on the drawn path.
            float glowY = snap < 0.30F ? fromY : snap > 0.75F ? toY
                    : Motion.lerp(fromY, toY, (snap - 0.30F) / 0.45F);
            Glow.CYAN.draw(gfx, glowX, glowY, 5F, 0.22F);
        }
        // The nodes are drawn last so they cover the link ends. Only the end node is filled.
        node(gfx, fromX, fromY, 2.2F, false);
        node(gfx, toX, toY, 2.3F, true);
    }

    public static void management(GuiGraphics gfx, Rect search) {
        SageDialogueSkin.list(gfx, search.inset(-1));
    }

    /**
     * The arrow is a chevron whose mask is at least 12 pixels and grows with the rect height. Only
     * direction and size shape the mask, so enabled and hover change the draw alphas and add no
     * sprites.
     */
    public static void pageArrow(GuiGraphics gfx, Rect rect, int direction, boolean enabled, boolean hover) {
        int scale = MaskTextures.scale();
        int size = Math.max(12, rect.h() * scale);
        MaskTextures.Sprite sprite = MaskTextures.get(
                "sage-registry-arrow-" + size + "-" + direction,
                size,
                size,
                () -> {
                    float c = size / 2F;
                    float width = size * 0.22F;
                    float height = size * 0.22F;
                    // direction flips the x offsets: with direction 1 the open ends sit at c -
                    // width/2 and the tip at c + width/2, so it points right; -1 points left.
                    VectorMask.Path path = new VectorMask.Path()
                            .moveTo(c - direction * width * 0.5F, c - height)
                            .lineTo(c + direction * width * 0.5F, c)
                            .lineTo(c - direction * width * 0.5F, c + height);
                    VectorMask alpha = new VectorMask(size, size);
                    VectorMask glow = new VectorMask(size, size);
                    alpha.stroke(path, Math.max(1F, scale * 0.65F), 1F);
                    glow.glow(path, scale * 1.8F, 0.28F);
                    return new float[][] { glow.alpha(), alpha.alpha() };
                });
        float x = rect.centerX() - size / (2F * scale);
        float y = rect.centerY() - size / (2F * scale);
        // A disabled arrow nearly hides the glow (0.08) but leaves the outline faintly visible
        // (0.25).
        MaskTextures.draw(gfx, sprite, 0, x, y, 0xFF168BFF,
                enabled ? (hover ? 1F : 0.65F) : 0.08F);
        MaskTextures.draw(gfx, sprite, 1, x, y, 0xFF8FF3FF,
                enabled ? (hover ? 1F : 0.78F) : 0.25F);
    }

    /**
     * Paints the primary command: two washes, a bottom rule and short end ticks, then an uppercase
     * label fitted to the width and centered on its ink.
     */
    public static void action(
            GuiGraphics gfx, Rect rect, Component label, boolean active, boolean hover) {
        SageDialogueSkin.wash(gfx, rect, 0xFF020A18, active ? 0.84F : 0.50F);
        SageDialogueSkin.wash(gfx, rect, 0xFF102C48, active ? (hover ? 0.40F : 0.25F) : 0.10F);
        SageDialogueSkin.rule(gfx, rect.x() + 2, rect.bottom() - 2, rect.w() - 4,
                0xFF8FF3FF, active ? 0.85F : 0.25F);
        Draw.vline(gfx, rect.x() + 2, rect.bottom() - 7, 5, Ui.px(),
                Palette.alpha(0xFF8FF3FF, 0.60F));
        Draw.vline(gfx, rect.right() - 2, rect.bottom() - 7, 5, Ui.px(),
                Palette.alpha(0xFF8FF3FF, 0.60F));
        // Label scale follows the rect height, clamped to 0.8–1.8, so a 24-high rect gives 1.2.
        // When display returns null, the original label is used as given.
        Component text = TextStyles.display(
                label.getString().toUpperCase(Locale.ROOT),
                Math.clamp(rect.h() / 20F, 0.8F, 1.8F));
        if (text == null) {
            text = label;
        }
        // Labels wider than rect.w() - 14 are cut to rect.w() - 24 and given an ellipsis, to leave
        // room for the added character.
        if (TextStyles.width(text) > rect.w() - 14) {
            FormattedText fit = TextStyles.font().substrByWidth(text, rect.w() - 24);
            text = Component.literal(fit.getString() + "…").withStyle(text.getStyle());
        }
        // Vertical centering uses the middle of the glyphs' inked band rather than the line box,
        // so uppercase text looks centered.
        float[] inkBand = TextStyles.inkBand(
                TextStyles.font(), text.getStyle().getFont(), text.getString());
        float inkCenter = (inkBand[0] + inkBand[1]) / 2F;
        TextStyles.readable(gfx, text,
                rect.centerX() - TextStyles.width(text) / 2F,
                rect.centerY() - inkCenter,
                active ? (hover ? 0xFFD8F6FF : 0xFF8FF3FF) : 0xFF788398);
    }

    /** Quiet command language for encyclopedia record-management controls. */
    public static void secondaryAction(
            GuiGraphics gfx, Rect rect, Component label, boolean enabled, boolean hovered) {
        // scale shrinks margins and text for rects under 24 high and never exceeds 1. An 18-high
        // rect gives 0.75, and the text scale is then raised to its 0.8 floor.
        float scale = Math.min(1F, rect.h() / 24F);
        Component text = TextStyles.display(
                label.getString().toUpperCase(Locale.ROOT), Math.max(0.8F, scale));
        if (text == null) text = label;
        float width = TextStyles.width(text);
        // fit is the horizontal shrink the text needs to fit inside the rect minus its margins,
        // capped at 1; Math.max keeps a zero width from dividing by zero.
        float fit = Math.min(1F, (rect.w() - 4F * scale) / Math.max(1F, width));
        // The pose is pushed so the translate and scale touch only this label, and it is popped in
        // finally so a failed draw cannot leave the transform on the stack.
        gfx.pose().pushPose();
        try {
            gfx.pose().translate(Ui.snap(rect.centerX() - width * fit / 2F),
                    Ui.snap(rect.centerY() - 4F * scale), 0F);
            gfx.pose().scale(fit, fit, 1F);
            TextStyles.draw(gfx, text, 0F, 0F,
                    enabled ? (hovered ? 0xFF8FF3FF : 0xFFD8F6FF) : 0xFF788398, true);
        } finally {
            gfx.pose().popPose();
        }
        Draw.hline(gfx, rect.x() + 2F * scale, rect.bottom() - 2F * scale,
                rect.w() - 4F * scale, Ui.px(),
                Palette.alpha(0xFF1C6E8C, hovered ? 0.90F : 0.40F));
    }
}
