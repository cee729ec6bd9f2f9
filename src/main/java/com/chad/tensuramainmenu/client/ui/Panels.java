package com.chad.tensuramainmenu.client.ui;

import com.chad.tensuramainmenu.client.layout.Rect;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Menu assemblies over the border sprites: the window, header band, page well (optionally
 * banded and headed), the section header, the sage box, the warn strip and the backdrop.
 */
public final class Panels {

    private Panels() {}

    /** A window: drop shadow, panel interior, then the frame sprite over both. */
    public static void window(GuiGraphics g, int x, int y, int w, int h) {
        // The shadow covers x-4 to x+w+8 and y-3 to y+h+9, so it reaches further right and down
        // than left and up.
        Draw.sprite(g, Sprites.Menu.WINDOW_SHADOW, x - 4, y - 3, w + 12, h + 12);
        // Interior inset 3px inside the frame; high contrast uses a flat fill instead of the gradient.
        if (Ui.highContrast()) Draw.fill(g, x + 3, y + 3, x + w - 3, y + h - 3, Palette.LAC_PANEL_1);
        else Draw.lacPanel(g, x + 3, y + 3, w - 6, h - 6);
        // The frame goes last and reaches 2px past the window on each side, covering the
        // interior's edge.
        Draw.sprite(g, Sprites.Menu.WINDOW, x - 2, y - 2, w + 4, h + 4);
    }

    /** A header band across a window top; pass {@code ornament} to add the centred ornament. */
    public static void headerBand(GuiGraphics g, int x, int y, int w, boolean ornament) {
        Draw.sprite(g, Sprites.Menu.HEADER_BAND, x, y, w, Sprites.Menu.HEADER_BAND.h());
        if (ornament) {
            // The -6 centres the ornament only if it is 12px wide. It sits 22px below the band
            // top.
            Draw.sprite(g, Sprites.Menu.HEADER_ORNAMENT, x + w / 2 - 6, y + 22);
        }
    }

    /** A plain page well. */
    public static void well(GuiGraphics g, Rect r) {
        Draw.sprite(g, Sprites.Menu.WELL, r);
    }

    /** A page well with an optional {@code bandH}-px band and a section heading with a
     *  fleuron and a hairline running to the well edge. */
    public static void well(GuiGraphics g, Rect r, int bandH, Component heading) {
        well(g, r);
        if (bandH <= 0) return;
        // The band is one pixel taller than bandH but never taller than its sprite.
        Draw.sprite(g, Sprites.Menu.WELL_BAND, r.x(), r.y(), r.w(), Math.min(Sprites.Menu.WELL_BAND.h(), bandH + 1));
        if (heading != null) {
            // Short bands lift the heading by up to two pixels.
            int cy = r.y() + 3 + (bandH >= 13 ? 0 : (bandH >= 11 ? -1 : -2));
            Draw.sprite(g, Sprites.Menu.FLEURON, r.x() + 6, cy);
            float end = TextStyles.hSection(g, heading, r.x() + 15, cy) + 4;
            // No rule is drawn when the heading ends within 6px of the well's right edge.
            if (end < r.right() - 6) {
                // The .5 offset centres the half-pixel line on the fleuron's middle.
                Draw.hline(g, end, cy + 4.5f, r.right() - 6 - end, 0.5f, Palette.alpha(Palette.GOLD_DIM, 0.9f));
            }
        }
    }

    /**
     * A section header: a fleuron, the label and a hairline rule ending {@code width} pixels
     * right of {@code x}; no rule when {@code width} is not positive.
     */
    public static void sectionHeader(GuiGraphics g, float x, float y, Component label, float width) {
        Draw.sprite(g, Sprites.Menu.FLEURON, x, y);
        float end = TextStyles.hSection(g, label, x + 9.0f, y) + 4;
        if (width > 0) {
            if (end < x + width) {
                Draw.hline(g, end, y + 4.0f, x + width - end, 0.5f, Palette.alpha(Palette.GOLD_DIM, 0.9f));
            }
        }
    }

    /** A sage box with an optional heading tab sized to the text. */
    public static void sageBox(GuiGraphics g, Rect r, Component text) {
        Draw.sprite(g, Sprites.Menu.SAGE_BOX, r);
        if (text != null) {
            // The tab is 18px wider than the text and rises 4px above the box.
            int tw = TextStyles.width(text) + 18, top = r.y() - 4;
            Draw.sprite(g, Sprites.Menu.SAGE_HEADING, r.x() + 6, top, tw, Sprites.Menu.SAGE_HEADING.h());
            TextStyles.centered(g, text, r.x() + 6 + tw / 2f, r.y() - 3, Palette.SAGE, false);
        }
    }

    /** A warning strip with its text centred. */
    public static void warnStrip(GuiGraphics g, Rect r, Component text) {
        Draw.sprite(g, Sprites.Menu.WARN_STRIP, r);
        // (h-7)/2 centres a 7px-tall text line vertically.
        TextStyles.centered(g, text, r.x() + r.w() / 2f, r.y() + (r.h() - 7) / 2f, Palette.WARN, false);
    }

    /**
     * The full-screen menu backdrop: a vertical gradient with a vignette, both faded by
     * {@code alpha}; under high contrast a flat translucent fill.
     */
    public static void backdrop(GuiGraphics g, int w, int h, float alpha) {
        if (Ui.highContrast()) {
            // This base alpha of 0xE6 is scaled by alpha in the same way as the gradient.
            Draw.fill(g, 0f, 0f, w, h, Palette.alpha(0xE6050818, alpha));
            return;
        }
        Draw.vGradient(g, 0f, 0f, w, h, Palette.alpha(Palette.BACKDROP_TOP, alpha),
                Palette.alpha(Palette.BACKDROP_BOTTOM, alpha));
        Draw.tex(g, Sprites.Smooth.VIGNETTE, 0f, 0f, w, h, alpha);
    }

    /** Same as {@link #backdrop}. */
    public static void worldBackdrop(GuiGraphics g, int w, int h, float alpha) {
        backdrop(g, w, h, alpha);
    }

    /** The window title: the wordmark sprite on English locales, otherwise an upper-case
     *  gold heading centred on {@code cx}. */
    public static void windowTitle(GuiGraphics g, Sprite en, Component label, int cx, int cy) {
        String lang = Minecraft.getInstance().getLanguageManager().getSelected();
        // A missing sprite or a null language falls through to the text heading. Locale.ROOT keeps
        // the "en" test independent of the default locale.
        if (en != null && lang != null && lang.toLowerCase(Locale.ROOT).startsWith("en")) {
            Draw.sprite(g, en, cx - en.w() / 2, cy);
        } else {
            String text = label.getString().toUpperCase(Locale.ROOT);
            // The width is measured with the same size 12 and tracking 0.5 used to draw, so the
            // heading centres on cx.
            TextStyles.goldHeading(g, text, cx - TextStyles.trackedWidth(text, 12, 0.5f) / 2f, cy + 12, 12, 0.5f);
        }
    }

    /** A thin vertical gold divider. */
    public static void vDivider(GuiGraphics g, float cx, float cy, float height) {
        Draw.vline(g, cx, cy, height, 0.5f, Palette.GOLD_DIM);
    }

}
