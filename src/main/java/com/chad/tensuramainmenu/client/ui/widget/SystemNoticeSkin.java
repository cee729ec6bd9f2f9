/*
 * Paints a centred notice box near the top of the screen with a title, an optional subtitle and a
 * vertically scrolling stack of entries. Each entry is a list of pre-wrapped rows. render() sizes
 * the box from the tallest entry, paints the chrome through SageDialogueSkin, and then draws each
 * entry offset by scroll. The entry's alpha comes from visibility(), and all entries are drawn
 * inside a scissor. lettering() builds body-font Components, and render() uses it only to find the
 * cap band of the scaled font.
 */
package com.chad.tensuramainmenu.client.ui.widget;

import com.chad.tensuramainmenu.client.frontend.SageDialogueSkin;
import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.SpriteBatch;
import com.chad.tensuramainmenu.client.ui.TextStyles;
import com.chad.tensuramainmenu.client.ui.Ui;
import com.chad.tensuramainmenu.client.ui.UiFonts;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

/** Chrome and type adapters for the System Notice. */
public final class SystemNoticeSkin {
    private SystemNoticeSkin() {}

    public static Component lettering(String text, float gameFontSize) {
        ResourceLocation base = UiFonts.body();
        if (base != null) {
            // The scale is relative to size 10, so gameFontSize 20 gives a factor of 2. When
            // scaling returns null the unscaled body font is kept, and with no body font at all
            // Style.DEFAULT_FONT is used.
            ResourceLocation scaled = UiFonts.Family.scaled(base, gameFontSize / 10f);
            if (scaled != null) base = scaled;
        }
        return Component.literal(text).withStyle(Style.EMPTY.withFont(base == null ? Style.DEFAULT_FONT : base));
    }

    /** The travelling window: invisible outside it, fading in over one line at each edge. */
    public static float visibility(float line, float scroll, int capacity) {
        float centredDistance = line - scroll;
        if (centredDistance <= -1f || centredDistance >= capacity) return 0f;
        return Math.clamp(Math.min(1f, Math.min(centredDistance + 1f, capacity - centredDistance)),
                0f, 1f);
    }

    /** Draws the notice box: title, optional subtitle and the scrolling centred line stack. */
    public static void render(GuiGraphics gfx, Component title, Component subtitle,
                              List<List<FormattedCharSequence>> lines, int wrapWidth, int spacing,
                              int titleColor, int textColor, float alpha, float scroll, int show) {
        // An almost transparent or empty notice returns before any scissor is enabled.
        if (alpha <= 0.01f || lines.isEmpty()) return;

        Font font = Minecraft.getInstance().font;
        // Every entry slot is as tall as the tallest entry plus 6. For example, a maximum of 2
        // rows with spacing 10 gives a pitch of 26.
        int pitch = lines.stream().mapToInt(List::size).max().orElse(1) * spacing + 6;
        // At least one slot is always shown, even when show is 0 or negative, and never more slots
        // than there are entries.
        int visible = Math.max(1, Math.min(show, lines.size()));
        int boxY = 18;
        int boxH = 60 + visible * pitch;
        // The box is capped at wrapWidth+36 and also kept at least 12 px from each screen edge.
        int boxW = Math.min(wrapWidth + 36, gfx.guiWidth() - 24);
        int boxX = (gfx.guiWidth() - boxW) / 2;

        SageDialogueSkin.wash(gfx, new Rect(boxX, boxY, boxW, boxH), 0xFF03070D, alpha * 0.86f);
        center(gfx, title, gfx.guiWidth() / 2f, boxY + 8, Palette.alpha(0xFF63D8FF, alpha));

        SageDialogueSkin.rule(gfx, boxX + 24, boxY + 29, boxW - 48, 0xFF1C6E8C, alpha * 0.55f);
        if (!subtitle.getString().isEmpty()) {
            int subtitleColor = Palette.readableText(titleColor);
            center(gfx, subtitle, gfx.guiWidth() / 2f, boxY + 39, Palette.alpha(subtitleColor, alpha));
        }

        int y = boxY + 60;
        // The font is measured at size 16 on screens narrower than 480 and at 20 otherwise, and
        // only the top of its cap band is used.
        float[] inkBand = TextStyles.capBand(font,
                lettering("", gfx.guiWidth() < 480 ? 16f : 20f).getStyle().getFont());
        float inkTop = inkBand[0];
        // The try/finally turns the scissor off even if drawing a row throws.
        gfx.enableScissor(boxX + 10, y - 3, boxX + boxW - 10, boxY + boxH + 1);
        try {
            for (int l = 0; l < lines.size(); l++) {
                float v = alpha * visibility(l, scroll, visible);
                if (v <= 0.01f) continue;
                // Any line past the 0.01 cutoff gets an alpha byte of at least 4.
                int a = Math.max(4, Math.round(v * 255f));
                int legibleTextColor = Palette.readableText(textColor);
                int color = (a << 24) | (legibleTextColor & 0x00FFFFFF);
                var rows = lines.get(l);
                for (int r = 0; r < rows.size(); r++) {
                    FormattedCharSequence row = rows.get(r);
                    // Snap the optical ink band, not the glyph-box origin.
                    float rowY = Ui.snap(y + (l - scroll) * pitch + r * spacing - inkTop);
                    // Centres each row on its own measured width.
                    float rowX = Ui.snap(gfx.guiWidth() / 2f - font.width(row) / 2f);
                    SpriteBatch.managed(gfx, () -> {
                        // A dark copy offset by one Ui.px() right and down is drawn first at the
                        // same alpha, so the coloured text lands on top of it.
                        gfx.drawString(font, row, rowX + Ui.px(), rowY + Ui.px(), (a << 24) | 0x020A18, false);
                        gfx.drawString(font, row, rowX, rowY, color, false);
                    });
                }
            }
        } finally {
            gfx.disableScissor();
        }
    }

    private static void center(GuiGraphics gfx, Component text, float cx, float y, int color) {
        Font font = Minecraft.getInstance().font;
        float[] inkBand = TextStyles.inkBand(font, text.getStyle().getFont(), text.getString());
        // Subtracting the ink top makes y the top of the visible glyphs rather than the top of the
        // glyph box.
        TextStyles.readable(gfx, text, cx - font.width(text) / 2f, y - inkBand[0], color);
    }
}
