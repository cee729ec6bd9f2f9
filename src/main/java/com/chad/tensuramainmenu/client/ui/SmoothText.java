package com.chad.tensuramainmenu.client.ui;

/**
 * Marks stretches of text drawing that go through linearly filtered font textures
 * ({@code MixinScaledFontTexture} reads {@link #active()}) and picks the oversampled font sibling
 * for the real on-screen pixel size ({@code FontScale} reads {@link #oversample()}).
 *
 * <p>Fonts set their filter when their glyphs are flushed, so callers flush inside the run.
 * Runs nest; each restores the enclosing run's pixel scale when it returns.
 */
public final class SmoothText {
    private static int depth;
    /** Physical pixels per text unit of the innermost run. */
    private static float pixelScale = 1f;

    private SmoothText() {
    }

    /** Runs {@code body} smoothed at the enclosing run's scale, or at the GUI scale outside any run. */
    public static void run(Runnable body) {
        run(active() ? pixelScale : (float) Ui.guiScale(), body);
    }

    /** Runs {@code body} smoothed; {@code scale} is the real on-screen pixel size of one text unit. */
    public static void run(float scale, Runnable body) {
        float outer = pixelScale;
        depth++;
        pixelScale = scale;
        try {
            body.run();
        } finally {
            depth--;
            pixelScale = outer;
        }
    }

    public static boolean active() {
        return depth > 0;
    }

    /**
     * The font oversample factor for the current pixel scale: 0 (base font) up to about 1.5, 2 up
     * to 2.5, else 3 - the same siblings the plain GUI scales 2 and 3 use.
     */
    public static int oversample() {
        int scale = Math.round(pixelScale);
        return scale <= 1 ? 0 : Math.min(scale, 3);
    }
}
