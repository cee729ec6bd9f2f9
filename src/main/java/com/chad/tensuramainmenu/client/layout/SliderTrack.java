package com.chad.tensuramainmenu.client.layout;

/**
 * One slider geometry for rendering and hit-testing: a slider computes its rail span here and
 * both its rendering and its click math read these values, so the track the user sees is the
 * track they hit. Coordinates are knob-centre x values; {@link #nativeMouse} maps them onto a
 * native slider widget.
 */
public record SliderTrack(double left, double right) {

    public SliderTrack {
        // A right end left of left collapses to a zero-length track at left, so the track is never
        // inverted.
        right = Math.max(left, right);
    }

    /** Knob-centre x for a normalized value. */
    public double at(double t) {
        return this.left + (this.right - this.left) * Math.clamp(t, 0.0D, 1.0D);
    }

    /** Normalized value for a knob-centre x; 0 for a degenerate track. */
    public double valueAt(double mouseX) {
        // The guard avoids dividing by zero when the track has no length.
        return this.right > this.left ? Math.clamp((mouseX - this.left) / (this.right - this.left), 0.0D, 1.0D) : 0.0D;
    }

    /**
     * Maps a knob-centre x on this track onto the matching x of a native slider widget, whose
     * knob travel is inset by 4 px on each side.
     */
    public double nativeMouse(double value, int x, int width) {
        // The value argument is a knob-centre x, converted through valueAt. Track 100..300 with
        // value 200 gives 0.5; a widget at x 50, width 108, then gives 50 + 4 + 0.5 * 100 = 104.
        return x + 4 + valueAt(value) * (width - 8);
    }

    /** True when a rail this long keeps a readable drag target; otherwise the panel is too tight. */
    public static boolean wide(int contentWidth, int lineHeight) {
        return contentWidth >= 200 && lineHeight >= 18;
    }

    /**
     * Settings rail: starts past the label column when the content is wide enough, otherwise
     * spans nearly the full row.
     */
    public static SliderTrack settings(int rowX, int contentWidth, int lineHeight) {
        // With rowX 0 and contentWidth 400, the wide rail runs from round(400 * 0.48) = 192 to
        // 386.
        return wide(contentWidth, lineHeight)
                ? new SliderTrack(rowX + Math.round(contentWidth * 0.48f), rowX + contentWidth - 14)
                : new SliderTrack(rowX + 7, rowX + contentWidth - 7);
    }

    /**
     * Rune-panel track: inset on both ends by a tenth of the line height, at least 4 px.
     */
    public static SliderTrack runePanel(int railX, int railWidth, int lineHeight) {
        // Line height 20 gives 2, so the 4 px floor applies; line height 60 gives 6.
        float inset = Math.max(4f, lineHeight * 0.10f);
        return new SliderTrack(railX + inset, railX + railWidth - inset);
    }

    /** Dialogue quick-settings specialization: a compact rail reserved alongside the control row. */
    public static SliderTrack dialogue(int contentX, int contentWidth) {
        // A contentWidth below 43 puts right before left, and the constructor collapses it to a
        // zero-length track.
        return new SliderTrack(contentX + 3, contentX + contentWidth - 40);
    }
}
