package com.chad.tensuramainmenu.client.ui;

/** Responsive density tier for the HUD and SC panels, by logical width. */
public enum HudTier {
    L, M, S, XS;

    /** Tier by explicit width (pure/testable). */
    public static HudTier of(int w) {
        // Lower bounds are inclusive: 900 is L and 899 is M.
        return w >= 900 ? L : w >= 640 ? M : w >= 480 ? S : XS;
    }

    /**
     * Tier by effective GUI scale: native screen width divided by the scale
     * factor (logical width), floored (3440@1 → 3440 L; 960@4 → 240 XS).
     */
    public static HudTier of(int screenW, double guiScale) {
        // The scale is floored at 0.1 so a zero or negative scale is never the divisor. For
        // example, 1920 at scale 3 gives 640, which is M.
        int gw = (int) Math.floor(screenW / Math.max(0.1, guiScale));
        return of(gw);
    }
}
