package com.chad.tensuramainmenu.client.ui;

import net.minecraft.client.gui.GuiGraphics;

/**
 * The gem set (8 gems, lit & dim) drawn from the gem sprite sheets.
 */
public enum Gem {
    /**
     * Colours are opaque ARGB, in the order light, core, dark.
     */
    SAPPHIRE(0xFFBFF0FF, 0xFF2F8BFF, 0xFF0A2A7A), // blue
    TOPAZ   (0xFFFFF3B0, 0xFFFFB21F, 0xFF8A4A00), // yellow
    RUBY    (0xFFFFC0B8, 0xFFE0263A, 0xFF5E0612), // red
    AMETHYST(0xFFEBD2FF, 0xFFA04DFF, 0xFF3C0C78), // violet
    EMERALD (0xFFCFFFE0, 0xFF2FD27A, 0xFF0A5A2E), // green
    PEARL   (0xFFFFFFFF, 0xFFE9E4F5, 0xFF8A86A8), // near-white
    CYAN    (0xFFE0FFFF, 0xFF3FE6FF, 0xFF0A5A7A), // cyan
    ONYX    (0xFF9AA0C8, 0xFF3A3F5E, 0xFF101326); // dark grey-blue

    public final int light, core, dark; // light, core and dark tones of the gem

    Gem(int light, int core, int dark) {
        this.light = light;
        this.core = core;
        this.dark = dark;
    }

    /** Sheet cell index for this gem: lit row 0, dim row 1 (2 columns per gem). */
    public int cell(boolean lit) {
        // Cells follow declaration order, so reordering the constants changes each gem's sprite:
        // RUBY is cell 4 lit and 5 dim.
        return this.ordinal() * 2 + (lit ? 0 : 1);
    }

    /** The gem sheet for a draw size: up to 7, up to 10, larger. One, so every
     *  call site agrees on which sheet a size uses. */
    public static Sheets.SpriteSheet sheet(int px) {
        // Sizes of 7 and under use GEMS_6, 8 to 10 use GEMS_8, and 11 and up use GEMS_12. seat
        // uses the same cut so the seat and the gem match.
        return px <= 7 ? Sheets.GEMS_6 : px <= 10 ? Sheets.GEMS_8 : Sheets.GEMS_12;
    }

    /** The gem seat frame for a draw size. Same size cut as the sheets. */
    public static Sprite seat(int px) {
        return px <= 7 ? Sprites.Menu.GEM_SEAT_6
                : px <= 10 ? Sprites.Menu.GEM_SEAT_8 : Sprites.Menu.GEM_SEAT_12;
    }

    /** The menu-wide gem motif: seat frame underneath, the gem inset by 2 px
     *  so it nests in the seat. */
    public void drawSeated(GuiGraphics g, int socketX, int socketY, int px, boolean lit) {
        Draw.sprite(g, seat(px), socketX, socketY);
        // The 2 px inset on both axes seats the gem inside its frame.
        draw(g, socketX + 2, socketY + 2, px, lit);
    }

    /** Draws the gem's cell with its top-left corner at (sx, sy). */
    public void draw(GuiGraphics g, int sx, int sy, int px, boolean lit) {
        Draw.cell(g, sheet(px), cell(lit), sx, sy);
    }

    /** Centered draw at float center coords (cell = sheet cell size) for
     *  sub-pixel placement. */
    public void drawCentered(GuiGraphics g, float cx, float cy, int px, boolean lit) {
        Sheets.SpriteSheet s = sheet(px);
        // The offset is half the chosen sheet's cell size, not half of px.
        Draw.cell(g, s, cell(lit), cx - s.cellW() / 2f, cy - s.cellH() / 2f, s.cellW());
    }

    /** EP tier by scale: onyx <10K, emerald <100K, sapphire <1M, amethyst <10M, topaz
     *  above. The flags override the scale: pearl first, then amethyst. */
    public static Gem epRank(double ep, boolean reachingForDiamond, boolean pearl) {
        if (pearl) return PEARL;
        if (reachingForDiamond) return AMETHYST;
        // The bounds are exclusive, so exactly 10,000 is EMERALD. A NaN ep fails every test and
        // lands on TOPAZ.
        if (ep < 10_000) return ONYX;
        if (ep < 100_000) return EMERALD;
        if (ep < 1_000_000) return SAPPHIRE;
        if (ep < 10_000_000) return AMETHYST;
        return TOPAZ;
    }
}
