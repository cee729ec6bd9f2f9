/*
 * Static painters for the settings screen's table: a full-screen backdrop, bordered panels,
 * divider rules, row highlights, button-like controls, key-binding cells, labels, a scrollbar and
 * two small glyphs. Nothing is stored between calls, so callers pass the rect and state flags on
 * every draw. Some painters build on others: key() paints a control() and then a text() label, and
 * row() reuses rule() for its bottom divider. Every label goes through CrystalKeySkin.lettering.
 */
package com.chad.tensuramainmenu.client.ui.widget;

import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.Ui;
import com.chad.tensuramainmenu.client.ui.UiFonts;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class SettingsTableSkin {
    /**
     * Only static members are declared, so the class is never instantiated.
     */
    private SettingsTableSkin() {}

    /**
     * Uses the same top and bottom colours as panel(), so a panel blends into the backdrop and is
     * set apart mainly by its outline.
     */
    public static void backdrop(GuiGraphics gfx, int sw, int sh) {
        Draw.vGradient(gfx, 0, 0, sw, sh, 0xFF0B141D, 0xFF020A18);
    }

    public static void panel(GuiGraphics gfx, Rect r) {
        Draw.vGradient(gfx, r.x(), r.y(), r.right(), r.bottom(), 0xFF0B141D, 0xFF020A18);
        Draw.outline(gfx, r.x(), r.y(), r.w(), r.h(), Ui.px(), Palette.alpha(0xFF536579, 0.32f));
    }

    public static void rule(GuiGraphics gfx, Rect r) {
        Draw.hline(gfx, r.x(), r.y(), r.w(), Ui.px(), Palette.alpha(0xFF536579, 0.35f));
    }

    public static void row(GuiGraphics gfx, Rect r, boolean selected, boolean hovered, boolean muted) {
        // Fill precedence is selected, then hovered, then muted, then the plain base, so a selected
        // row ignores the other two flags.
        Draw.fill(gfx, r.x(), r.y(), r.right(), r.bottom(), selected ? 0xFF102C48 : hovered ? Palette.alpha(0xFF102C48, 0.55f) : muted ? Palette.alpha(0xFF0B141D, 0.65f) : 0xFF020A18);
        // The divider is the last 1-unit strip inside r, so it paints over the row fill instead of
        // sitting below it.
        rule(gfx, new Rect(r.x(), r.bottom() - 1, r.w(), 1));
        // The selected stripe is at least 1 unit wide even when Ui.px() is smaller.
        if (selected) Draw.fill(gfx, r.x(), r.y(), r.x() + Math.max(1f, Ui.px()), r.bottom(), 0xFF63D8FF);
    }

    public static void control(GuiGraphics gfx, Rect r, boolean enabled, boolean selected, boolean primary, boolean hovered, int accent) {
        // A disabled control ignores selection, primary and hover. Primary beats selection or
        // hover, and those only brighten the top colour.
        int top = !enabled ? 0xFF0B141D : primary ? Palette.mix(0xFF102C48, 0xFF63D8FF, 0.64f) : selected || hovered ? 0xFF102C48 : 0xFF0B141D;
        // The bottom colour shifts only when the control is both primary and enabled. Every other
        // state shares one base.
        int bottom = primary && enabled ? Palette.mix(top, 0xFF168BFF, 0.25f) : 0xFF020A18;
        Draw.vGradient(gfx, r.x(), r.y(), r.right(), r.bottom(), top, bottom);
        // Selected or hovered swaps the outline to cyan even on a disabled control, though the
        // fill ignores those flags when disabled. The enabled flag alone sets the outline alpha to
        // 0.75 or 0.22.
        Draw.outline(gfx, r.x(), r.y(), r.w(), r.h(), Ui.px(), Palette.alpha(selected || hovered ? 0xFF63D8FF : accent, enabled ? 0.75f : 0.22f));
        // An inner highlight inset 1 on each side, with its width floored at 0 for rects narrower
        // than 2. Selection raises its alpha from 0.04 to 0.14.
        Draw.hline(gfx, r.x() + 1, r.y() + 1, Math.max(0, r.w() - 2), Ui.px(), Palette.alpha(0xFFD8F6FF, selected ? 0.14f : 0.04f));
    }

    public static void keyControl(GuiGraphics gfx, Rect r, int accent, boolean selected, boolean hovered) {
        // Hover raises the accent mix only at the top, from 0.20 to 0.30. The bottom stays at
        // 0.09.
        Draw.vGradient(gfx, r.x(), r.y(), r.right(), r.bottom(), Palette.mix(0xFF0B141D, accent, hovered ? 0.30f : 0.20f), Palette.mix(0xFF020A18, accent, 0.09f));
        Draw.outline(gfx, r.x(), r.y(), r.w(), r.h(), Ui.px(), Palette.alpha(accent, hovered ? 1f : 0.8f));
        Draw.hline(gfx, r.x() + 1, r.y() + 1, Math.max(0, r.w() - 2), Ui.px(), Palette.alpha(accent, 0.25f));
        // The selection marker is a second outline inset 2. Both sides are floored at 0 for tiny
        // rects.
        if (selected) Draw.outline(gfx, r.x() + 2, r.y() + 2, Math.max(0, r.w() - 4), Math.max(0, r.h() - 4), Ui.px(), 0xFF63D8FF);
    }

    public static void text(GuiGraphics gfx, Component label, Rect r, int color, boolean shadow) {
        // The size is 62% of the row height, clamped to 8..11. For example, h=16 gives 9.92, h=10
        // gives 6.2 and is raised to 8, and h=20 gives 12.4 and is cut to 11.
        text(gfx, label, r, color, shadow, Math.clamp(r.h() * 0.62f, 8f, 11f));
    }

    public static void text(GuiGraphics gfx, Component label, Rect r, int color, boolean shadow, float size) {
        CrystalKeySkin.lettering(gfx, label, r.x(), r.centerY(), r.w(), size, UiFonts.Family.BASKERVILLE, color, shadow, true);
    }

    public static void title(GuiGraphics gfx, Component label, Rect r) {
        // The title size follows the width: w=100 gives 14.3, and w=280 gives 40, which is clamped
        // to 17.
        CrystalKeySkin.lettering(gfx, label, r.x(), r.centerY(), r.w(), Math.clamp(r.w() / 7f, 11f, 17f), UiFonts.Family.DISPLAY, 0xFFF4F1E8, false, true);
    }

    public static void statement(GuiGraphics gfx, SageLine line, Rect r) {
        CrystalKeySkin.statement(gfx, line, r.x(), r.y() + 4, r.w(), 10f, UiFonts.Family.BASKERVILLE, 1f);
    }

    public static void key(GuiGraphics gfx, Component key, Rect r, int accent, boolean listening) {
        // The listening flag is passed as selected, so a listening key gets the cyan outline, the
        // lighter top and the stronger highlight.
        control(gfx, r, true, listening, false, false, accent);
        text(gfx, key, r.inset(2, 0, 2, 0), 0xFFF4F1E8, true);
    }

    public static void warning(GuiGraphics gfx, Rect r, int accent) {
        // The radius is 30% of the shorter side, so a 20x24 rect gives 6.
        float cx = r.centerX(), cy = r.centerY(), rad = Math.min(r.w(), r.h()) * 0.30f;
        Draw.ring(gfx, cx, cy, Math.max(0f, rad - Ui.px()), rad, accent);
        // The stroke runs from 0.55·rad above centre down to 0.15·rad below it, and the dot sits
        // lower at 0.52·rad, which leaves a gap between them.
        Draw.vline(gfx, cx, cy - rad * 0.55f, rad * 0.70f, Ui.px(), accent);
        Draw.disc(gfx, cx, cy + rad * 0.52f, Ui.px() * 0.65f, accent);
    }

    public static void scrollbar(GuiGraphics gfx, Scrollbar bar) {
        // An inactive bar draws nothing, not even its track.
        if (!bar.active()) return;
        Rect track = bar.track(), thumb = bar.thumb();
        Draw.fill(gfx, track.x(), track.y(), track.right(), track.bottom(), 0xFF0B141D);
        Draw.vGradient(gfx, thumb.x(), thumb.y(), thumb.right(), thumb.bottom(), 0xFF536579, Palette.mix(0xFF536579, 0xFF020A18, 0.35f));
    }

    public static void seal(GuiGraphics gfx, Rect r) {
        float cx = r.centerX(), cy = r.centerY(), rad = Math.min(r.w(), r.h()) * 0.36f;
        Draw.ring(gfx, cx, cy, rad - Ui.px(), rad, Palette.alpha(0xFF8FF3FF, 0.40f));
        Draw.ring(gfx, cx, cy, rad * 0.70f - Ui.px(), rad * 0.70f, Palette.alpha(0xFF8FF3FF, 0.20f));
        // Six spokes are spaced PI/3 apart and are 0.60·rad long, so they stop just inside the
        // inner ring at 0.70·rad.
        for (int i = 0; i < 6; i++) {
            double a = i * Math.PI / 3.0;
            Draw.line(gfx, cx, cy, cx + (float) Math.cos(a) * rad * 0.60f, cy + (float) Math.sin(a) * rad * 0.60f, Ui.px(), Palette.alpha(0xFF8FF3FF, 0.25f));
        }
    }
}
