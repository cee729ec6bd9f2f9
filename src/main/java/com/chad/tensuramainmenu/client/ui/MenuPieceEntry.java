package com.chad.tensuramainmenu.client.ui;

/**
 * Staggered entry animation for the menu's pieces: the title first, then the panel, the ring and
 * finally the buttons, each easing in over its own overlapping window.
 */
public final class MenuPieceEntry {
    /**
     * All four pieces share this 760 ms span, and their windows differ only in when they start.
     */
    public static final long DURATION_MS = 760L;

    /** One entering piece: its raw 0→1 progress and the eased scale and alpha derived from it. */
    public record Part(float progress, float scale, float alpha) {}

    public record Frame(Part title, Part panel, Part ring, Part buttons) {}

    private MenuPieceEntry() {
    }

    public static Frame since(long start) {
        return at(Motion.progress(start, DURATION_MS));
    }

    /** Four overlapping windows, each starting a little later than the previous one. */
    public static Frame at(float p) {
        return new Frame(
                part(p, 0f),
                part(p, 0.025f),
                part(p, 0.06f),
                part(p, 0.12f));
    }

    private static Part part(float p, float offset) {
        // Rescaling by 1 - offset makes every window end at p = 1. For the buttons at p = 0.56:
        // (0.56 - 0.12) / 0.88 = 0.5.
        float t = Motion.clamp01((p - offset) / (1f - offset));
        float eased = Motion.out(t);
        // Scale and alpha are the same eased value, so a piece is fully opaque exactly when it is
        // full size.
        return new Part(t, eased, eased);
    }

    /** Where a piece is now, moving from {@code rest} toward {@code toward} as it scales in. */
    public static float position(float rest, float toward, Part part) {
        return rest + (toward - rest) * part.scale();
    }

    /**
     * Inner radius of the pie mid-entry: grows to the frame radius with the title, then out to the
     * crest radius with the buttons.
     */
    public static float pieInner(float crestInner, float frameInner, Frame frame) {
        // At the end both scales are 1, so this reduces to crestInner. Early on, only the title
        // term contributes.
        return frameInner * frame.title().scale()
                + (crestInner - frameInner) * frame.buttons().scale();
    }

    /** Outer radius of the pie mid-entry: the inner radius plus the crest's thickness, grown in with the buttons. */
    public static float pieOuter(float crestInner, float crestOuter, float frameInner, Frame frame) {
        // When the entry finishes, this equals crestOuter.
        return pieInner(crestInner, frameInner, frame) + (crestOuter - crestInner) * frame.buttons().scale();
    }

    /** Input is accepted only once the whole entry has finished. */
    public static boolean interactive(float p) {
        // Under reduced motion progress is already 1, so input is accepted at once.
        return p >= 1f;
    }
}
