package com.chad.tensuramainmenu.client.ui;

import com.chad.tensuramainmenu.client.skills.KeyLabels;

import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.settings.KeyModifier;

/** Shared number/percent/key formatters used by the menus and HUD panels. */
public final class Fmt {
    private Fmt() {
    }

    /** Short number: K/M/B/T suffixes once large, whole under 10k. */
    public static String shortNum(double v) {
        if (Double.isNaN(v)) return "?";
        if (Double.isInfinite(v)) return v > 0 ? "∞" : "-∞";
        // Negatives format their magnitude and prefix the sign, so -12,345 reads "-12.3K".
        if (v < 0) return "-" + shortNum(-v);
        // Below 10,000 the whole part is floored and grouped: 9,999.9 reads "9,999".
        if (v < 10000) return group((long) Math.floor(v));
        String[] sfx = {"K", "M", "B", "T"};
        double[] div = {1e3, 1e6, 1e9, 1e12};
        int i = v < 1e6 ? 0 : v < 1e9 ? 1 : v < 1e12 ? 2 : 3;
        double scaled = v / div[i];
        // Division can round up to exactly 1000 just under a boundary, so this moves to the next
        // suffix to keep the body below 1000. T is the last suffix, so 5e15 reads "5000T".
        if (scaled >= 1000 && i < sfx.length - 1) { i++; scaled = v / div[i]; }
        // Floor — values are truncated, never rounded up. floorRel corrects
        // float division that lands epsilon-under a boundary.
        String body;
        // 123,456 reads "123K", 12,345 reads "12.3K" and 1,999,999 reads "1.99M".
        if (scaled >= 100) body = Long.toString((long) floorRel(scaled));
        else if (scaled >= 10) body = String.format(Locale.ROOT, "%.1f", floorRel(scaled * 10) / 10);
        else body = String.format(Locale.ROOT, "%.2f", floorRel(scaled * 100) / 100);
        return body + sfx[i];
    }

    /**
     * {@code Math.floor} with a relative epsilon: absorbs float/double division
     * jitter on exact boundary values so they land on the right side (see
     * {@link #shortNum}). Only affects true exact boundaries — within 1e-13
     * relative of an integer — so legitimate values (e.g. 250 HP) are untouched.
     */
    private static double floorRel(double x) {
        // 2.9999999999999996 lands on 3, while 2.5 still floors to 2.
        return Math.floor(x + 1e-13 * Math.max(1.0, Math.abs(x)));
    }

    /** HUD-chip variant: values from 1K to under 10K read as one-decimal K
     *  ("1.2K") instead of the grouped "1,234" (still floored, never rounded).
     *  Stats panels use {@link #shortNum}. */
    public static String chipNum(double v) {
        if (Double.isNaN(v) || Double.isInfinite(v)) return shortNum(v);
        if (v < 0) return "-" + chipNum(-v);
        if (v < 1000) return Long.toString((long) Math.floor(v));
        if (v < 10_000) {
            // 1,234 gives 12 tenths and reads "1.2K"; 9,999 gives 99 and reads "9.9K".
            long tenths = (long) floorRel(v / 100); // 1.0K .. 9.9K
            return tenths / 10 + "." + tenths % 10 + "K";
        }
        return shortNum(v); // ≥ 10K: same as shortNum
    }

    /** "cur / max" with each side shortNum-formatted — the universal readout.
     *  Truncated; see {@link #exactPair} for full precision. */
    public static String shortPair(double cur, double max) {
        return shortNum(cur) + " / " + shortNum(max);
    }

    /** One exact value, grouped with commas (never a K/M/B suffix). */
    public static String exact(double v) {
        if (Double.isNaN(v) || Double.isInfinite(v)) return shortNum(v);
        // The magnitude is floored, so -2.7 reads "-2", not "-3".
        return v < 0 ? "-" + group((long) Math.floor(-v)) : group((long) Math.floor(v));
    }

    /** "cur / max", both exact — hover tooltips, where truncation is
     *  unacceptable. */
    public static String exactPair(double cur, double max) {
        return exact(cur) + " / " + exact(max);
    }

    /** One decimal for plain readouts (AP, A/s, seconds, multipliers). */
    public static String dec1(double v) {
        double x = Math.round(v * 10) / 10.0;
        // The value is rounded to one place first, and a whole result drops the decimal and is
        // grouped: 1234.96 reads "1,235" and 1.06 reads "1.1".
        return x == Math.rint(x) ? group((long) x) : String.format(Locale.ROOT, "%.1f", x);
    }

    /** Two decimals when fractional (damage lines, coefficients). */
    public static String dec2(double v) {
        double x = Math.round(v * 100) / 100.0;
        return x == Math.rint(x) ? group((long) x) : String.format(Locale.ROOT, "%.2f", x);
    }

    /** Thousands-grouped integer ("1,234"). */
    public static String group(long v) {
        return String.format(Locale.ROOT, "%,d", v);
    }

    /** 0..100+ percent readout. */
    public static String percent(double pct0to100, boolean atCap) {
        if (atCap) return "100%";
        // This also catches NaN and negatives.
        if (!(pct0to100 > 0)) return "0%";
        if (pct0to100 < 1) return "<1%";
        // Only atCap shows 100%. Anything else, even 99.9 or 150, reads "99%".
        return Math.min(99, (long) Math.floor(pct0to100)) + "%";
    }

    /** 0..1 fraction → percent readout. */
    public static String percentOf(double frac01) {
        // A fraction of 1 or more counts as at the cap and reads "100%".
        return percent(frac01 * 100.0, frac01 >= 1.0);
    }

    /** Floored cur/max as a percent, 0% when empty (bars, compact HUD). */
    public static String pctFloor(double cur, double max) {
        // The ratio is clamped to 1, so an over-full value reads "100%". A max or cur that is
        // zero, negative or NaN reads "0%".
        return (max > 0 && cur > 0) ? ((long) Math.floor(Math.min(1, cur / max) * 100)) + "%" : "0%";
    }

    /**
     * Compact key label for keycap caps: known specials map to short glyphs,
     * modifier-combo keys get a symbol-prefixed 3-char label, plain keys a
     * 3-char label. "-" = unbound.
     */
    public static String keyLabel(@Nullable KeyMapping km) {
        if (km == null || km.isUnbound()) return "-";
        String label = mapKeyName(KeyLabels.of(km.getKey()));
        KeyModifier mod = km.getKeyModifier();
        String prefix;
        if (mod == null) {
            prefix = "";
        } else {
            prefix = switch (mod) {
                case CONTROL -> "^";
                case ALT -> "!";
                case SHIFT -> "+";
                // NONE and any other modifier add no prefix.
                default -> "";
            };
        }
        return TextStyles.miniSafe(prefix + label);
    }

    public static String mapKeyName(String name) {
        if (name == null || name.isEmpty()) return "-";
        return switch (name) {
            case "`" -> "~";
            // A two-character name of "N" plus a digit becomes "P" plus that digit, so "N5" reads
            // "P5". Other names keep at most their first 3 characters.
            default -> name.length() == 2 && name.charAt(0) == 'N' && Character.isDigit(name.charAt(1))
                    ? "P" + name.charAt(1) : (name.length() > 3 ? name.substring(0, 3) : name);
        };
    }

    /** mm:ss (h:mm:ss once over the hour) readout for effect/segment timers. */
    public static String effectTime(int ticks, boolean infinite) {
        if (infinite) return "∞";
        // There are 20 ticks per second. Negatives count as 0 and partial seconds are dropped:
        // 1,250 ticks reads "1:02" and 72,000 ticks reads "1:00:00".
        long s = Math.max(0, ticks) / 20;
        long h = s / 3600, m = (s / 60) % 60, sec = s % 60;
        if (h > 0) return String.format(Locale.ROOT, "%d:%02d:%02d", h, m, sec);
        return String.format(Locale.ROOT, "%d:%02d", s / 60, sec);
    }

    /** Compact per-slot cooldown text: whole seconds (rounded up) under a
     *  minute, then minutes/hours floored. Empty at zero. */
    public static String slotCooldown(double sec) {
        if (!(sec > 0)) return "";
        // This rounds up so a running cooldown never reads "0"; 59.5 s reads "60".
        if (sec < 60) return Long.toString((long) Math.ceil(sec));
        if (sec < 3600) return (long) Math.floor(sec / 60) + "m";
        return (long) Math.floor(sec / 3600) + "h";
    }

    /** Full cooldown readout ("12s", "1m 34s", "2h 05m") for skill panels
     *  and catalog lists. */
    public static String listCooldown(double sec) {
        if (!(sec > 0)) return "0s";
        // The value is rounded up before it is split: 59.2 s reads "1m 00s" and 3599.5 s reads "1h
        // 00m".
        long s = (long) Math.ceil(sec);
        if (s < 60) return s + "s";
        if (s < 3600) return String.format(Locale.ROOT, "%dm %02ds", s / 60, s % 60);
        return String.format(Locale.ROOT, "%dh %02dm", s / 3600, (s / 60) % 60);
    }
}
