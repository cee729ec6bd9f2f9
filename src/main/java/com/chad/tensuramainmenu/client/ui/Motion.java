package com.chad.tensuramainmenu.client.ui;

import net.minecraft.Util;

public final class Motion {
    private Motion() {
    }

    public static long now() {
        return Util.getMillis();
    }

    /** All-time transitions below collapse to their settled value when accessibility asks for it. */
    public static boolean reduced() {
        return Ui.reducedMotion();
    }

    public static float clamp01(float v) {
        return v < 0f ? 0f : v > 1f ? 1f : v;
    }

    /** cubic ease-out */
    public static float out(float t) {
        float inv = 1f - clamp01(t);
        return 1f - inv * inv * inv;
    }

    /** smooth ease-in-out (cosine), zero velocity at both ends */
    public static float io(float t) {
        return (float) (0.5 - 0.5 * Math.cos(Math.PI * clamp01(t)));
    }

    public static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    /** 0→1 over {@code durationMs} starting at {@code startMs}; settles to 1 forever after. */
    public static float progress(long startMs, long durationMs) {
        // Long.MIN_VALUE is the unset start used by Tween and counts as finished. A duration of
        // zero or less also settles at once instead of dividing by it.
        if (reduced() || durationMs <= 0L || startMs == Long.MIN_VALUE) return 1f;
        return clamp01((now() - startMs) / (float) durationMs);
    }

    /**
     * A fade-in → hold → fade-out envelope for a transient overlay. Returns 0 outside the window so
     * callers can skip drawing entirely.
     */
    public static float envelope(long startMs, long fadeInMs, long holdMs, long fadeOutMs) {
        long t = now() - startMs;
        // The window check comes before the reduced-motion check, so a finished or future overlay
        // still returns 0 under reduced motion.
        if (t < 0L || t > fadeInMs + holdMs + fadeOutMs) return 0f;
        if (reduced()) return 1f;
        if (t < fadeInMs) return out(t / (float) fadeInMs);
        if (t < fadeInMs + holdMs) return 1f;
        long out = t - fadeInMs - holdMs;
        return 1f - io(out / (float) fadeOutMs);
    }

    /**
     * How many of {@code length} characters a typewriter has revealed by now. The total time is
     * spread over the characters, but a character never takes longer than {@code msPerChar}; once
     * {@code totalMs} has passed everything is shown.
     */
    public static int typed(long startMs, int length, int msPerChar, int totalMs) {
        if (reduced() || length <= 0) return Math.max(0, length);
        long t = now() - startMs;
        if (t >= totalMs) return length;
        // For 40 characters over 2000 ms with msPerChar 30, the step is min(30, 50) = 30, so
        // typing completes at 1200 ms.
        long step = Math.min(msPerChar, Math.max(1, totalMs / Math.max(1, length)));
        return (int) Math.min(length, Math.max(0L, t / step));
    }

    /** Horizontal denial shake: sine oscillation that decays over the duration. */
    public static float shake(long startMs, long durationMs, float amplitude, int cycles) {
        long t = now() - startMs;
        if (reduced() || t < 0L || t >= durationMs) return 0f;
        float p = t / (float) durationMs;
        // The decay only reaches 70% amplitude by the end; it never fades to zero.
        return (float) (Math.sin(p * cycles * 2f * Math.PI) * amplitude * (1f - p * 0.3f));
    }

    /** Smooth 0→1→0 pulse with the given period (ms). */
    public static float pulse(long periodMs, float reducedValue) {
        // Outside reduced motion the result spans 0..1 whatever reducedValue is; reducedValue is
        // only the reduced-motion value.
        if (reduced()) return reducedValue;
        double phase = (now() % periodMs) / (double) periodMs;
        return (float) (0.5 - 0.5 * Math.cos(Math.PI * 2.0 * phase));
    }

    public static float pulse(long periodMs, float min, float max) {
        // Passing 1 makes reduced motion hold at max.
        return lerp(min, max, pulse(periodMs, 1f));
    }

    /** A reduced-motion-safe blink: visible whenever motion is disabled. */
    public static boolean blink(long periodMs) {
        // The blink is on for one period and off for the next, so a full cycle takes twice
        // periodMs.
        return reduced() || (now() / periodMs) % 2L == 0L;
    }

    /** A two-tap cardiac cycle emulating a monitor pulse. Returns 0..1 for peak strength. */
    public static float heartbeat(long periodMs) {
        if (reduced()) return 1f;
        long t = now() % periodMs;
        // The two 260 ms beats overlap, the second starting 120 ms after the first, and max keeps
        // the stronger.
        return Math.max(beat(t, 0L), beat(t, 120L));
    }

    private static float beat(long t, long offset) {
        long u = t - offset;
        if (u < 0L || u > 260L) return 0f;
        return (float) Math.sin(Math.PI * u / 260.0);
    }

    /**
     * Position (0..1) of a left-to-right highlight sweep that travels across over {@code sweepMs}
     * then rests for the remainder of {@code periodMs}. Negative while resting (off-range).
     */
    public static float sweep(long periodMs, long sweepMs, long phaseMs) {
        if (reduced()) return -1f;
        // floorMod keeps the phase non-negative even when phaseMs is later than now.
        long t = Math.floorMod(now() - phaseMs, periodMs);
        return t < sweepMs ? t / (float) sweepMs : -1f;
    }

    /** Continuous rotation angle (degrees) with the given period. */
    public static float rotation(long periodMs) {
        if (reduced()) return 0f;
        return (now() % periodMs) * 360f / periodMs;
    }

    /** Continuous 0→1 sawtooth with the given period. */
    public static float march(long periodMs) {
        if (reduced()) return 0f;
        return (now() % periodMs) / (float) periodMs;
    }

    /** Seconds within the current hour, for slow drifts. */
    public static float seconds() {
        // The value wraps to 0 every hour, so it stays within 0..3600.
        return reduced() ? 0f : (now() % 3_600_000L) / 1000f;
    }

    /** A value that eases toward a moving target over its duration (restarts on target change). */
    public static final class Tween {
        private float from;
        private float to;
        /**
         * Long.MIN_VALUE means not animating, and value() then returns the target directly.
         */
        private long start = Long.MIN_VALUE;
        private final long duration;

        public Tween(float initial, long durationMs) {
            this.from = initial;
            this.to = initial;
            this.duration = durationMs;
        }

        public void to(float target) {
            // Re-sending the current target does not restart the ease.
            if (target == to) return;
            // Retargeting mid-flight starts from the current eased value, so the motion does not
            // jump.
            from = value();
            to = target;
            start = Motion.now();
        }

        public void snap(float target) {
            to = target;
            from = target;
            start = Long.MIN_VALUE;
        }

        public float value() {
            if (start == Long.MIN_VALUE) return to;
            float p = progress(start, duration);
            return lerp(from, to, out(p));
        }

        public boolean running() {
            return start != Long.MIN_VALUE && progress(start, duration) < 1f;
        }
    }

    /**
     * Frame-rate-independent exponential smoothing: the value chases its target with a time
     * constant measured in milliseconds, so the glide feels the same at any frame rate. Under
     * reduced motion it snaps to the target instead.
     */
    public static final class Exp {
        private final float tauMs;
        /**
         * NaN marks "never updated", and the first update snaps to its target.
         */
        private float value = Float.NaN;
        private long last;

        public Exp(float tauMs) {
            this.tauMs = tauMs;
        }

        public float update(float target) {
            long now = now();
            if (Float.isNaN(value) || reduced()) {
                value = target;
            } else {
                // Clamp the frame delta: a stalled frame (alt-tab, a GC pause) must not teleport
                // the value. 1 - e^(-dt/tau) is the step for time constant tau.
                float dt = Math.max(0L, Math.min(250L, now - last));
                value += (target - value) * (1f - (float) Math.exp(-dt / tauMs));
                // Exponential approach never lands exactly, so a tiny gap is closed outright.
                if (Math.abs(target - value) < 0.0001f) value = target;
            }
            last = now;
            return value;
        }

        public float value() {
            // Before the first update this reads 0, not the target.
            return Float.isNaN(value) ? 0f : value;
        }

        public void snap(float target) {
            value = target;
            // Resetting last makes the next update measure its delta from the snap.
            last = now();
        }
    }
}
