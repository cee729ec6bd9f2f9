/*
 * Holds the menu's named ARGB colours as packed int constants, grouped by role, plus two gradient
 * tables whose colour arrays pair index-for-index with ascending position arrays. The static
 * helpers unpack channels with shifts and masks, reshape them and repack them as ARGB ints. stop()
 * samples a gradient table by finding the bracketing pair and handing it to mix(). muted() and
 * miniLabel() pick between two constants from Ui.highContrast() on each call, so their result can
 * change between frames.
 */
package com.chad.tensuramainmenu.client.ui;

/**
 * The named colours of the menu UI and the colour helpers used to shade them.
 */
public final class Palette {

    // ---- structural ink / linework ----
    public static final int MIDNIGHT_NAVY = 0xFF020A18;
    public static final int INK_PANEL = 0xFF0B141D;
    public static final int DEEP_BLUE = 0xFF102C48;
    public static final int STEEL_BORDER = 0xFF536579;
    public static final int WARM_IVORY = 0xFFF4F1E8;
    public static final int BLUE_SILVER = 0xFFA9B7CC;
    public static final int SOFT_SILVER = 0xFF788398;
    public static final int ELECTRIC_BLUE = 0xFF168BFF;
    public static final int ICE_CYAN = 0xFF63D8FF;
    public static final int GLOW_WHITE = 0xFFD8F6FF;
    public static final int COMPLETION_MINT = 0xFF78E2D4;
    public static final int SUCCESS_GREEN = 0xFF91E3A5;
    public static final int ANTIQUE_GOLD = 0xFFCBA76D;

    // ---- shared structural tokens ----
    public static final int INK = 0xFF05040C;
    public static final int LAC_900 = 0xFF070A1A;
    public static final int LAC_850 = 0xFF0A0F26;
    public static final int LAC_800 = 0xFF0C1230;
    public static final int LAC_700 = 0xFF141C45;
    public static final int LAC_600 = 0xFF1E2A5E;
    public static final int LAC_500 = 0xFF2B3A7A;
    public static final int LAC_PANEL_0 = 0xFF18214F;
    public static final int LAC_PANEL_1 = 0xFF111841;
    public static final int LAC_PANEL_2 = 0xFF0A0F2A;
    /**
     * A 0..1 fraction rather than an ARGB colour, kept beside the three LAC_PANEL tones.
     */
    public static final float LAC_PANEL_MID = 0.45f;
    public static final int LAC_HI_TOP = 0xFF26347A;
    public static final int LAC_HI_BOTTOM = 0xFF141C48;
    public static final int LAC_BTN_0 = 0xFF2A3978;
    public static final int LAC_BTN_1 = 0xFF1B2658;
    public static final int LAC_BTN_2 = 0xFF121A42;
    public static final int LAC_BTN_HI_0 = 0xFF3A4E9E;
    public static final int LAC_BTN_HI_1 = 0xFF27367A;
    public static final int LAC_BTN_HI_2 = 0xFF1A2458;

    // ---- well / slot / input tokens ----
    public static final int WELL_TOP = 0xFF050815;
    public static final int WELL_BOTTOM = 0xFF0B1128;
    public static final int SLOT_CENTRE = 0xFF121A3C;
    public static final int SLOT_EDGE = 0xFF060A1A;
    public static final int SLOT_RIM_LO = 0xFF2A3670;
    /**
     * Only 0x30 (48 of 255) opaque; its RGB part matches GOLD_300.
     */
    public static final int SLOT_HOVER_OVERLAY = 0x30E5BE5E;
    public static final int CHIP_FACE = 0xFF0E1435;
    public static final int CHIP_FACE_SELECTED = 0xFF1C2656;
    public static final int CHIP_RIM = 0xFF2A3466;
    public static final int FIELD_FILL = 0xFF060918;
    public static final int BAR_WELL = 0xFF05060F;
    public static final int TOOLTIP_FILL = 0xFF0B1030;

    // ---- gold ----
    public static final int GOLD_900 = 0xFF3A2508;
    public static final int GOLD_700 = 0xFF7A5418;
    public static final int GOLD_500 = 0xFFB8862E;
    public static final int GOLD_300 = 0xFFE5BE5E;
    public static final int GOLD_100 = 0xFFFFF1BF;
    public static final int GOLD_DIM = 0xFF6E5A34;
    public static final int GOLD_FAINT = 0xFF4A3D22;

    /**
     * Private and empty, so the class holds only static members and is never instantiated.
     */
    private Palette() {
    }

    /** Molded-line gradient colours, placed at {@link #MOLDED_STOPS}. */
    public static final int[] MOLDED = {
        0xFF4A300E, 0xFFB88A36, 0xFFFFF0B8, 0xFFE3B955, 0xFF9C6E26, 0xFF3E280A,
    };
    /**
     * Six positions for the six MOLDED colours; stop() pairs them by index and needs them
     * ascending.
     */
    public static final float[] MOLDED_STOPS = {0f, .14f, .32f, .50f, .78f, 1f};

    /** Gold plate gradient colours, placed at {@link #GOLD_PLATE_STOPS}. */
    public static final int[] GOLD_PLATE = {
        0xFFFFE9A0, 0xFFE0B24C, 0xFFA9772A, 0xFF6B4714,
    };
    /**
     * Four ascending positions, one per GOLD_PLATE colour.
     */
    public static final float[] GOLD_PLATE_STOPS = {0f, .35f, .7f, 1f};

    // ---- text ----
    public static final int IVORY = 0xFFEFE6CF;
    public static final int TEXT_GOLD = 0xFFF0CC6E;
    public static final int MUTED = 0xFF9CA4CB;
    public static final int DISABLED = 0xFF5D6386;
    /** Text on a gold surface. */
    public static final int ON_GOLD = 0xFF2A1A04;
    public static final int HEADING_DROP = 0xFF150D02;
    public static final int SAGE = 0xFF8FF3FF;
    public static final int SAGE_LINE = 0xFF1C6E8C;
    public static final int SAGE_FILL = 0xFF06122A;
    public static final int SAGE_HEADING_RIM = 0xFF3FD8FF;
    public static final int AZURE = 0xFF3FB2FF;
    public static final int AZURE_SPEC = 0xFFE4FBFF;
    public static final int AZURE_RIM = 0xFF0E3A8C;
    // ---- status ----
    public static final int WARN = 0xFFFFC24D;
    /**
     * Alpha 0xE6 (230 of 255), so this fill is slightly translucent, unlike WARN.
     */
    public static final int WARN_FILL = 0xE62A1E06;
    public static final int DANGER = 0xFFFF6F61;
    public static final int GOOD = 0xFF6EF0A0;
    public static final int EP = 0xFFFB9D22;
    public static final int MAJIN = 0xFFE26BFF;
    /**
     * HOLY and HERO hold the same value.
     */
    public static final int HOLY = 0xFFFFD700;
    public static final int CHAOS = 0xFFFF5555;
    public static final int TDL = 0xFFAA00FF;
    public static final int TDL_TEXT = 0xFFC266FF;
    public static final int HERO = 0xFFFFD700;
    public static final int LEARN_GREY = 0xFF858585;
    public static final int XP_DIGITS = 0xFF80FF20;
    public static final int COOLDOWN_SOON = 0xFFFFD76A;

    // ---- slot states ----
    public static final int HARMFUL_RIM = 0xFF7A2A3A;
    public static final int DEEP = 0xFF6A3AA8;
    public static final int DEEP_TOP = 0xFFC9A8FF;
    public static final int DEEP_LEFT = 0xFF9A6AE0;
    public static final int DEEP_RIGHT = 0xFF3A1A70;
    public static final int DEEP_BOTTOM = 0xFF2A1250;
    public static final int DEEP_PLATE = 0xFF150A2E;
    public static final int SLOT_TOGGLED_RIM = 0xFF5FD8F0;
    public static final int SLOT_UNUSABLE_RIM = 0xFF6A3A4A;
    public static final int SLOT_INVALID_RIM = 0xFFFF5A6A;

    // ---- cooldown sweep ----
    public static final int COOLDOWN_VEIL = 0x591A1E38;
    public static final int COOLDOWN_FAN = 0xAD02030A;
    /**
     * Same value as the first GOLD_PLATE colour.
     */
    public static final int COOLDOWN_EDGE = 0xFFFFE9A0;
    /** The no-energy slot wash. */
    public static final int NO_ENERGY_VEIL = 0x611E6EC8;

    // ---- skill categories ----
    public static final int CAT_RESISTANCE = 0xFF00AAAA;
    public static final int CAT_INTRINSIC = 0xFF55FFFF;
    public static final int CAT_COMMON = 0xFF55FF55;
    public static final int CAT_EXTRA = 0xFFFFFF55;
    public static final int CAT_UNIQUE = 0xFFFFAA00;
    /**
     * CAT_ULTIMATE, CAT_MISC, CAT_BATTLEWILL and CHAOS share 0xFFFF5555, and CAT_COMMON equals
     * CAT_ASPECTUAL.
     */
    public static final int CAT_ULTIMATE = 0xFFFF5555;
    public static final int CAT_ASPECTUAL = 0xFF55FF55;
    public static final int CAT_SPIRITUAL = 0xFFAA00AA;
    public static final int CAT_SUMMONING = 0xFF5555FF;
    public static final int CAT_MISC = 0xFFFF5555;
    public static final int CAT_BATTLEWILL = 0xFFFF5555;

    // ---- backdrop ----
    public static final int BACKDROP_TOP = 0xA0050818;
    /**
     * Same RGB as BACKDROP_TOP; only the alpha rises from 0xA0 to 0xD0, so a gradient between them
     * changes opacity alone.
     */
    public static final int BACKDROP_BOTTOM = 0xD0050818;
    public static final int BOARD = 0xFF0A0D1F;

    /**
     * Lifts a colour toward white until its luminance reaches 0.7, keeping its alpha;
     * colours already at or above that luminance pass through unchanged.
     */
    public static int readableText(int argb) {
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        // The weights sum to 1, so lin runs from 0 for black to 1 for white.
        float lin = (0.2126f * r + 0.7152f * g + 0.0722f * b) / 255f;
        float minLin = 0.70f;
        // k is the fraction of the way to white that puts the luminance at exactly 0.7, since
        // moving each channel k of the way raises lin by (1 - lin) * k. The division only happens
        // when lin < 0.7, so it never divides by zero. Example: black gives k = 0.7, and each
        // channel becomes round(255 * 0.7) = 179.
        float k = (lin >= minLin) ? 0f : Math.min(1f, (minLin - lin) / (1f - lin));
        int nr = Math.round(r + (255 - r) * k);
        int ng = Math.round(g + (255 - g) * k);
        int nb = Math.round(b + (255 - b) * k);
        // The original alpha byte is kept, and only the colour channels are replaced.
        return (argb & 0xFF000000) | (nr << 16) | (ng << 8) | nb;
    }

    /** Label colour; ivory under high contrast. */
    public static int muted() {
        // muted() and miniLabel() currently return the same pair of colours.
        return Ui.highContrast() ? IVORY : MUTED;
    }

    /** Mini-label colour; ivory under high contrast. */
    public static int miniLabel() {
        return Ui.highContrast() ? IVORY : MUTED;
    }

    /** Apply a 0..1 multiplier to an ARGB colour's alpha channel. */
    public static int alpha(int argb, float a) {
        // Scales the existing alpha rather than replacing it, with a clamped to 0..1. Example:
        // alpha 0xE6 (230) with a = 0.5 gives 115.
        int ea = Math.round(((argb >>> 24) & 0xFF) * Math.max(0f, Math.min(1f, a)));
        return (ea << 24) | (argb & 0x00FFFFFF);
    }

    /** Replace an ARGB colour's alpha channel with a 0..1 value. */
    public static int withAlpha(int argb, float a) {
        // Ignores the old alpha. Example: a = 0.5 gives round(127.5) = 128, which is 0x80.
        int ea = Math.round(Math.max(0f, Math.min(1f, a)) * 255f);
        return (ea << 24) | (argb & 0x00FFFFFF);
    }

    /** Linear mix between two ARGB colours by t in 0..1. */
    public static int mix(int a, int b, float t) {
        // Clamping t keeps every channel inside 0..255, so the shifts never overlap.
        t = Math.max(0f, Math.min(1f, t));
        int aa = (a >>> 24) & 0xFF, ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int ba = (b >>> 24) & 0xFF, br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        // All four channels, alpha included, are interpolated separately. Example: mix(0xFF000000,
        // 0xFFFFFFFF, 0.5) gives 0xFF808080.
        int oa = Math.round(aa + (ba - aa) * t);
        int or = Math.round(ar + (br - ar) * t);
        int og = Math.round(ag + (bg - ag) * t);
        int ob = Math.round(ab + (bb - ab) * t);
        return (oa << 24) | (or << 16) | (og << 8) | ob;
    }

    /**
     * Sample a multi-stop gradient at {@code p}. {@code stops[i]} sits at
     * {@code positions[i]}; positions must be ascending. Clamps outside the range.
     */
    public static int stop(int[] stops, float[] positions, float p) {
        // Position arrays must be non-empty and as long as the colour arrays, or this indexing
        // throws.
        if (p <= positions[0]) return stops[0];
        for (int i = 1; i < positions.length; i++) {
            // Reaching index i means p is above positions[i-1], so the first position at or above
            // p brackets it. Example: with MOLDED at p = 0.23 the pair is .14 and .32, local =
            // 0.5, and the result is the halfway mix of the second and third colours.
            if (p <= positions[i]) {
                float span = positions[i] - positions[i - 1];
                float local = (p - positions[i - 1]) / Math.max(1e-6f, span);
                return mix(stops[i - 1], stops[i], local);
            }
        }
        // Reached only when p is beyond the last position.
        return stops[stops.length - 1];
    }

    /** Drop-shadow colour: a quarter of each colour channel, alpha kept. */
    public static int shadowOf(int argb) {
        // Masking with 0xFC first clears each channel's low two bits so the shift cannot carry
        // into the channel below. Example: 0xFFFFFFFF becomes 0xFF3F3F3F.
        return (argb & 0xFF000000) | ((argb & 0x00FCFCFC) >> 2);
    }

    /** Unpack ARGB to r,g,b,a floats. */
    public static float[] rgba(int argb) {
        // The order is r, g, b, a, unlike the packed ARGB layout, and each value is divided by 255
        // into 0..1.
        return new float[]{
            ((argb >> 16) & 0xFF) / 255f,
            ((argb >> 8) & 0xFF) / 255f,
            (argb & 0xFF) / 255f,
            ((argb >>> 24) & 0xFF) / 255f,
        };
    }
}
