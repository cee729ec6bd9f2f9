package com.chad.tensuramainmenu.client.ui;

/**
 * Vector glyphs represented as line segments on a normalized ±1 grid.
 *
 * <p>{@code angle(index)} gives each glyph's rotation: a -0.3 rad offset plus
 * one sixth of a turn per index.
 */
public final class CategorySigils {

    /** Rotation for the glyph at the given index. */
    public static float angle(int index) {
        // One sixth of a turn is pi / 3. Index 0 gives -0.3 rad and index 3 gives about 2.84 rad.
        return -0.3F + index * 3.1415927F / 3.0F;
    }

    /**
     * Each stroke is {x0, y0, x1, y1}. Y values reach ±1.35, past the nominal ±1 grid, so drawing
     * code must leave room for that.
     */
    public static final float[][][] STROKES = {
        {{-1, 0, 0, 1}, {0, 1, 1, 0}, {1, 0, 0, -1}, {0, -1, -1, 0},
            {0, 0.35f, 0, -0.35f}},
        {{-1, -0.55f, -1, 0.55f}, {0, -1.35f, 0, 1.35f}, {1, -0.9f, 1, 0.9f}},
        {{0, 1.35f, 0, -1.35f}, {0, -1.35f, 0.85f, -1.35f},
            {0, -0.6f, 0.6f, -0.6f}, {-0.75f, 1.35f, 0.75f, 1.35f}},
        {{-1, -1.35f, 0, 1.35f}, {0, 1.35f, 1, -1.35f}, {-0.5f, -0.2f, 0.5f, -0.2f}},
        {{-1, 1.2f, 1, 1.2f}, {-1, 1.2f, -1, -1.2f}, {1, 1.2f, 1, -1.2f},
            {-1, 0.45f, 1, 0.45f}, {-1, -1.2f, 1, -1.2f}},
        {{0, 1.35f, 0, -0.25f}, {-1, 0.65f, 1, 0.65f},
            {0, -0.25f, -0.7f, -1.35f}, {0, -0.25f, 0.7f, -1.35f}}
    };

    private CategorySigils() {
    }
}
