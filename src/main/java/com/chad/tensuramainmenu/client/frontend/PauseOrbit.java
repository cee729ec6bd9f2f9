/*
 * Computes pause-menu geometry. of() picks a disc radius and centre for the screen size, and
 * slot() and auxiliary() turn action indexes into button rectangles relative to that disc. The
 * disc is kept above a bottom band scaled from a 1600x900 design.
 */
package com.chad.tensuramainmenu.client.frontend;

/**
 * Pause menu geometry: a disc centred on the screen with controls placed at
 * fixed fractions of its radius.
 */
public record PauseOrbit(float cx, float cy, float radius,
                         int buttonHeight, int sideWidth) {
    public static final float REACH = 1.14f;
    private static final float HUD_BAND = 200f;
    private static final float EDGE = 3f;
    /** Preferred minimum radius, still limited by the viewport. */
    private static final float SMALLEST = 92f;

    public record Slot(int x, int y, int width, int height) {}

    /**
     * At 1600x900: scale is 1, disc = 694/2.28 ≈ 304 and the viewport limit is 150, so r = 150,
     * buttons are 20 tall and 104 wide, and the centre stays at y 450.
     */
    public static PauseOrbit of(int w, int h) {
        float scale = Math.min(w / 1600f, h / 900f);
        float hudClearance = HUD_BAND * scale;
        float disc = (h - hudClearance - 6f) / (2f * REACH);
        float viewportLimit = Math.max(1f, Math.min(150f,
            Math.min((h - 20f) * 0.46f, (w - 20f) * 0.46f)));
        // The radius takes the larger of the HUD-fitting disc and SMALLEST, both capped by the
        // viewport limit. It is then capped so the reach fits within half the width minus 50.
        float r = Math.min(Math.max(Math.min(viewportLimit, disc),
            Math.min(viewportLimit, SMALLEST)),
            Math.max(1f, (w / 2f - 50f) / REACH));
        // The 1600x900 design uses r=150; button sizes follow this factor.
        float atlasScale = r / 150f;
        // The centre stays at mid-height unless that pushes the reach into the HUD band, but it is
        // never placed so high that the top of the reach passes EDGE.
        float y = Math.max(r * REACH + EDGE,
            Math.min(h / 2f, h - hudClearance - EDGE - r * REACH));
        return new PauseOrbit(w / 2f, y, r, Math.max(14, Math.round(20 * atlasScale)),
            Math.round(104 * atlasScale));
    }

    /**
     * Actions 0..8 map to fixed offsets in radius units, and any other index throws.
     */
    public Slot slot(int action) {
        float column = 0f, row = 0f;
        int width = sideWidth;
        switch (action) {
            case 0 -> {
                row = -0.79f;
                width = Math.round(radius * 0.96f);
            }
            case 1 -> { column = -0.52f; row = -0.46f; }
            case 2 -> { column = 0.52f; row = -0.46f; }
            case 3 -> column = -0.62f;
            case 4 -> column = 0.62f;
            case 5 -> { column = -0.52f; row = 0.46f; }
            case 6 -> { column = 0.52f; row = 0.46f; }
            case 7 -> { row = 0.64f; width = Math.round(radius * 0.70f); }
            case 8 -> { row = 0.82f; width = Math.round(radius * 0.96f); }
            default -> throw new IllegalArgumentException("Unknown pause action " + action);
        }
        return new Slot(Math.round(cx + column * radius - width / 2f),
            Math.round(cy + row * radius - buttonHeight / 2f),
            width, buttonHeight);
    }

    /** Width available for the title between the side controls. */
    public float titleWidth() {
        // At r 150 and side width 104: 2*(93-52)-10 = 72.
        return 2f * (0.62f * radius - sideWidth / 2f) - 10f;
    }

    /** Extra buttons stacked down the left edge, centred on the disc. */
    public Slot auxiliary(int screenHeight, int index, int count,
                          int width, int height) {
        // The stride is at least 28. The stack is centred on cy and kept between 52 from the top
        // and 8 from the bottom, and each slot is clamped again.
        int stride = Math.max(28, height + 6);
        int top = Math.round(cy - count * stride / 2f);
        top = Math.max(52, Math.min(screenHeight - count * stride - 8, top));
        return new Slot(12, Math.max(8, Math.min(screenHeight - height - 8,
            top + index * stride)), width, height);
    }
}
