package com.chad.tensuramainmenu.client.layout;

/**
 * Produces a screen's layout for a size class.
 */
@FunctionalInterface
public interface LayoutProvider<L> {
    /**
     * @param sizeClass palette for the current panel size.
     * @param w panel width in GUI-scaled pixels.
     * @param h panel height in GUI-scaled pixels.
     */
    L layout(SizeClass sizeClass, int w, int h);

    /** Convenience: derive the size class from dimensions, then lay out. */
    default L layoutFor(int w, int h) {
        // Both dimensions must meet a class's minimums. For example, 1000x300 fails L and M on
        // height and lays out as S.
        return layout(SizeClass.of(w, h), w, h);
    }
}
