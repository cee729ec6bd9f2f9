package com.chad.tensuramainmenu.client.layout;

/**
 * Panel size classes, resolved from the available panel size.
 * Thresholds: L >= 960x540, M >= 640x360, S >= 480x270, else XS.
 */
public enum SizeClass {
    L(960, 540),
    M(640, 360),
    S(480, 270),
    XS(320, 240);

    public final int minWidth;
    public final int minHeight;

    SizeClass(int minWidth, int minHeight) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
    }

    /** Classifies a panel size; a panel must meet both thresholds for the class. */
    public static SizeClass of(int width, int height) {
        for (SizeClass sc : values()) {
            // Values are checked from largest to smallest, so the first match is the largest class
            // that fits. XS's 320x240 minimums are never enforced, so anything below S, however
            // small, is XS.
            if (sc != XS && width >= sc.minWidth && height >= sc.minHeight) return sc;
        }
        return XS;
    }

    /** True when this class is at least as large as the given one (L >= M >= S >= XS). */
    public boolean atLeast(SizeClass other) {
        // Depends on declaration order L, M, S, XS. Reordering the constants changes both atLeast
        // and of.
        return this.ordinal() <= other.ordinal();
    }
}
