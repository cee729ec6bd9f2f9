/*
 * Drives StartupCrystal frame by frame and checks that its progress eases towards the reported
 * loading progress without passing it or falling back. It reaches 1 only once loading is reported
 * done, then plays a shatter; reduced motion takes reported values at once and skips the shatter.
 * The run helper steps time at 60 fps and asserts after every step that progress never dropped,
 * returning the time reached so the next run continues from it.
 */
package com.chad.tensuramainmenu.client.startup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The startup crystal's progress rules: it follows, never runs backwards, completes, and honours reduced motion. */
class StartupCrystalTest {
    /**
     * One frame at 60 fps, about 0.0167 seconds.
     */
    private static final double FRAME = 1 / 60.0;

    /** Advances at 60 fps for {@code seconds} from {@code start}; returns the time reached. */
    private static double run(StartupCrystal crystal, float actual, boolean done, double start, double seconds) {
        double t = start;
        float before = crystal.progress();
        for (; t < start + seconds; t += FRAME) {
            // The arguments are the reported progress, whether loading is done, the current time
            // in seconds, and reduced motion.
            crystal.advance(actual, done, t, false);
            assertTrue(crystal.progress() >= before, "never runs backwards");
            before = crystal.progress();
        }
        return t;
    }

    @Test
    void followsRealProgressWithoutRunningAhead() {
        StartupCrystal crystal = new StartupCrystal();
        double t = run(crystal, 0.5f, false, 0, 0.1);
        // After 0.1 s, about six frames, the crystal has moved but is still short of the 0.5
        // target.
        assertTrue(crystal.progress() > 0f && crystal.progress() < 0.5f, "eases rather than jumps");
        run(crystal, 0.5f, false, t, 3);
        // Three more seconds bring it within 0.001 of 0.5, and it never goes past the reported
        // value.
        assertEquals(0.5f, crystal.progress(), 1e-3f);
        assertTrue(crystal.progress() <= 0.5f);
        assertFalse(crystal.complete());
    }

    @Test
    void neverRunsBackwards() {
        StartupCrystal crystal = new StartupCrystal();
        double t = run(crystal, 0.6f, false, 0, 3);
        float reached = crystal.progress();
        // A lower reported value, 0.2, leaves the reached progress unchanged.
        run(crystal, 0.2f, false, t, 1);
        assertEquals(reached, crystal.progress());
        // Time going backwards moves nothing either.
        crystal.advance(0.9f, false, t - 5, false);
        assertEquals(reached, crystal.progress());
    }

    @Test
    void completesOnceLoadingIsDoneAndThenShatters() {
        StartupCrystal crystal = new StartupCrystal();
        double t = run(crystal, 0.3f, false, 0, 1);
        t = run(crystal, 0.3f, true, t, 1.5);
        assertEquals(1f, crystal.progress());
        assertTrue(crystal.complete());
        // Running past SHATTER_SECONDS with done false again keeps progress at 1 and finishes the
        // shatter at 1.
        t = run(crystal, 0.3f, false, t, StartupCrystal.SHATTER_SECONDS + 0.1);
        assertEquals(1f, crystal.progress(), "the checkpoint path's false does not undo completion");
        assertEquals(1f, crystal.shatter());
    }

    @Test
    void reducedMotionJumpsAndSkipsTheShatter() {
        StartupCrystal crystal = new StartupCrystal();
        crystal.advance(0.4f, false, 0, true);
        assertEquals(0.4f, crystal.progress());
        // Under reduced motion progress jumps straight to 0.4, and a later report of 0.1 still
        // does not lower it.
        crystal.advance(0.1f, false, 0.1, true);
        assertEquals(0.4f, crystal.progress());
        crystal.advance(0.4f, true, 0.2, true);
        assertEquals(1f, crystal.progress());
        assertTrue(crystal.complete());
        crystal.advance(0.4f, false, 5, true);
        // With reduced motion the shatter stays at 0, even 5 seconds after completion.
        assertEquals(0f, crystal.shatter());
    }

    @Test
    void clampsOutOfRangeProgress() {
        StartupCrystal crystal = new StartupCrystal();
        // NaN counts as 0, and 1.7 is clamped to 1.
        crystal.advance(Float.NaN, false, 0, true);
        assertEquals(0f, crystal.progress());
        crystal.advance(1.7f, false, 0.1, true);
        assertEquals(1f, crystal.progress());
        assertFalse(crystal.complete(), "full real progress is not completion until loading is done");
    }

    @Test
    void defaultStatusHasSixPrefixedLines() {
        assertTrue(StartupCrystal.DEFAULT_STATUS.length >= 6);
        for (String line : StartupCrystal.DEFAULT_STATUS) {
            int space = line.indexOf(' ');
            // Each line needs a space that is neither first nor last, so both the prefix and the
            // text after it are non-empty.
            assertTrue(space > 0 && space < line.length() - 1, line);
        }
        // The seconds() clock never goes backwards between two calls.
        double first = StartupCrystal.seconds();
        assertTrue(StartupCrystal.seconds() >= first);
    }
}
