package com.chad.tensuramainmenu.client.startup;

/**
 * The startup crystal's animation model. The shown progress eases toward the real resource
 * progress but never runs ahead of it and never backwards; once loading is done it runs to full
 * and the completion shatter plays. It never holds startup back: the overlay closes on its own
 * schedule and the crystal only catches up.
 */
public final class StartupCrystal {
    /**
     * Fallback status per stage, "prefix text": ArchiveStory splits each at the first space into
     * the Sage prefix and the stage line, so every entry needs one. The last is the completion line.
     */
    public static final String[] DEFAULT_STATUS = {
            "Notice. Gathering ambient magicules.",
            "Notice. Reading the archives of this world.",
            "Notice. Binding textures, sounds and models.",
            "Notice. Engraving the sigils of every mod.",
            "Notice. Crystallising the interface.",
            "Confirmed. The world of monsters awaits."
    };
    /** Seconds the shatter takes; it fits inside the overlay's 1 s hold and 1 s fade. */
    static final float SHATTER_SECONDS = 0.9f;
    private static final long ORIGIN = System.nanoTime();

    private float shown;
    private boolean done;
    private double last = Double.NaN, completedAt = Double.NaN;
    private float shatter;

    /** A monotonic clock in seconds since this class loaded. */
    public static double seconds() {
        return (System.nanoTime() - ORIGIN) / 1e9;
    }

    /**
     * One step toward {@code actualProgress} (0..1) at {@code timeSeconds}. {@code loadingDone}
     * asks for full progress and stays asked once given (the checkpoint path passes false later).
     * Reduced motion jumps to the target and skips the shatter.
     */
    public void advance(float actualProgress, boolean loadingDone, double timeSeconds, boolean reduced) {
        done |= loadingDone;
        float target = done ? 1f : Float.isNaN(actualProgress) ? 0f : Math.clamp(actualProgress, 0f, 1f);
        // Gaps are capped so a stalled thread does not jump the crystal, and time going backwards
        // moves nothing.
        double dt = Double.isNaN(last) ? 0 : Math.clamp(timeSeconds - last, 0, 0.25);
        last = timeSeconds;
        if (target > shown) {
            if (reduced) {
                shown = target;
            } else {
                // Eases out, with a floor speed so the last sliver finishes in finite time; faster
                // once loading is done, so completion never lags the overlay's fade.
                float step = (float) Math.max((target - shown) * (1 - Math.exp(-dt * (done ? 8 : 4))),
                        dt * (done ? 1.5 : 0.08));
                shown = Math.min(target, shown + step);
            }
        }
        if (done && shown >= 1f && Double.isNaN(completedAt)) completedAt = timeSeconds;
        shatter = reduced || Double.isNaN(completedAt) ? 0f
                : (float) Math.clamp((timeSeconds - completedAt) / SHATTER_SECONDS, 0, 1);
    }

    /** The shown progress, 0..1, never decreasing. */
    public float progress() {
        return shown;
    }

    /** Loading is done and the crystal is full. */
    boolean complete() {
        return !Double.isNaN(completedAt);
    }

    /** The completion shatter, 0 (whole) to 1 (gone); stays 0 with reduced motion. */
    float shatter() {
        return shatter;
    }
}
