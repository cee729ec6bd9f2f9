// Stand-in for the game's small utility class: only the monotonic millisecond clock the project reads.
package net.minecraft;

public final class Util {
    private Util() {
    }

    /** Milliseconds from a monotonic clock (not wall time), so animations never jump with the system clock. */
    public static long getMillis() { return System.nanoTime() / 1_000_000L; }
}
