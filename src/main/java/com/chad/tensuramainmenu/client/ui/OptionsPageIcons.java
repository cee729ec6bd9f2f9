package com.chad.tensuramainmenu.client.ui;

/**
 * Fixed-stroke icons for options pages, keyed by the page's translation key.
 */
public final class OptionsPageIcons {
    // Skin: a shirt.
    private static final float[][] SKIN = {
            {-0.4f, 1.1f, -1.2f, 0.65f}, {-1.2f, 0.65f, -0.9f, -0.1f}, {-0.9f, -0.1f, -0.55f, 0.1f},
            {-0.55f, 0.1f, -0.55f, -1.1f}, {-0.55f, -1.1f, 0.55f, -1.1f}, {0.55f, -1.1f, 0.55f, 0.1f},
            {0.55f, 0.1f, 0.9f, -0.1f}, {0.9f, -0.1f, 1.2f, 0.65f}, {1.2f, 0.65f, 0.4f, 1.1f},
            {-0.4f, 1.1f, 0.0f, 0.65f}, {0.0f, 0.65f, 0.4f, 1.1f}};

    // Resource packs: stacked layers.
    private static final float[][] PACKS = {
            {-1.0f, 0.7f, 0.0f, 1.25f}, {0.0f, 1.25f, 1.0f, 0.7f}, {1.0f, 0.7f, 0.0f, 0.15f},
            {0.0f, 0.15f, -1.0f, 0.7f}, {-1.0f, 0.1f, 0.0f, -0.45f}, {0.0f, -0.45f, 1.0f, 0.1f},
            {-1.0f, -0.5f, 0.0f, -1.05f}, {0.0f, -1.05f, 1.0f, -0.5f}};

    // Chat: a speech bubble.
    private static final float[][] CHAT = {
            {-1.0f, 1.0f, 1.0f, 1.0f}, {1.0f, 1.0f, 1.0f, -0.6f}, {1.0f, -0.6f, -0.2f, -0.6f},
            {-0.2f, -0.6f, -0.8f, -1.2f}, {-0.8f, -1.2f, -0.8f, -0.6f}, {-0.8f, -0.6f, -1.0f, -0.6f},
            {-1.0f, -0.6f, -1.0f, 1.0f}, {-0.55f, 0.35f, 0.55f, 0.35f}};

    // Telemetry: a bar chart on its axes.
    private static final float[][] TELEMETRY = {
            {-1.0f, 1.2f, -1.0f, -1.1f}, {-1.0f, -1.1f, 1.0f, -1.1f}, {-0.6f, -0.7f, -0.6f, -0.05f},
            {0.0f, -0.7f, 0.0f, 0.55f}, {0.6f, -0.7f, 0.6f, 1.2f}};

    // Credits: an open book.
    private static final float[][] CREDITS = {
            {0.0f, 0.9f, -1.0f, 1.15f}, {-1.0f, 1.15f, -1.0f, -0.9f}, {-1.0f, -0.9f, 0.0f, -1.15f},
            {0.0f, -1.15f, 1.0f, -0.9f}, {1.0f, -0.9f, 1.0f, 1.15f}, {1.0f, 1.15f, 0.0f, 0.9f},
            {0.0f, 0.9f, 0.0f, -1.15f}, {-0.7f, 0.45f, -0.3f, 0.35f}, {0.3f, 0.35f, 0.7f, 0.45f}};

    // Online: a faceted globe with a meridian and parallels.
    private static final float[][] ONLINE = {
            {0.0f, 1.25f, -1.0f, 0.0f}, {-1.0f, 0.0f, 0.0f, -1.25f}, {0.0f, -1.25f, 1.0f, 0.0f},
            {1.0f, 0.0f, 0.0f, 1.25f}, {-1.0f, 0.0f, 1.0f, 0.0f}, {0.0f, 1.25f, 0.0f, -1.25f},
            {-0.6f, 0.6f, 0.6f, 0.6f}, {-0.6f, -0.6f, 0.6f, -0.6f}};

    // FOV: a view cone opening from an apex, with its axis.
    private static final float[][] FOV = {
            {0.0f, -1.15f, -1.1f, 0.75f}, {0.0f, -1.15f, 1.1f, 0.75f}, {-1.1f, 0.75f, -0.57f, 0.98f},
            {-0.57f, 0.98f, 0.0f, 1.05f}, {0.0f, 1.05f, 0.57f, 0.98f}, {0.57f, 0.98f, 1.1f, 0.75f},
            {0.0f, -0.35f, 0.0f, 0.35f}};

    // Difficulty: crossed swords — two blades, their crossguards and grips.
    private static final float[][] DIFFICULTY = {
            {-0.95f, 1.25f, 0.75f, -0.9f},  {0.95f, 1.25f, -0.75f, -0.9f},  {0.18f, -0.74f, 0.72f, -0.3f},
            {-0.18f, -0.74f, -0.72f, -0.3f}, {0.75f, -0.9f, 0.95f, -1.15f},   {-0.75f, -0.9f, -0.95f, -1.15f}};

    /**
     * This holder only exposes static lookups.
     */
    private OptionsPageIcons() {}

    /** The fixed-stroke glyph for a page, or null when it has none. */
    public static float[][] strokes(String pageKey) {
        // Switching on a String throws NullPointerException for a null key, so callers must pass a
        // non-null key. Each stroke row is one segment, {x1, y1, x2, y2}, in a shared unit space
        // spanning roughly -1.25..1.25.
        return switch (pageKey) {
            // These six keys reuse CategorySigils.STROKES, so that table needs at least six
            // entries.
            case "options.video" -> CategorySigils.STROKES[0];
            case "options.sounds" -> CategorySigils.STROKES[1];
            case "options.controls" -> CategorySigils.STROKES[2];
            case "options.language" -> CategorySigils.STROKES[3];
            case "tensura_mainmenu.frontend.ui" -> CategorySigils.STROKES[4];
            case "options.accessibility" -> CategorySigils.STROKES[5];
            // The arrays returned below are this class's own static arrays, not copies. Changing
            // one changes that icon for every caller.
            case "options.skinCustomisation" -> SKIN;
            case "options.resourcepack" -> PACKS;
            case "options.chat" -> CHAT;
            case "options.telemetry" -> TELEMETRY;
            case "options.credits_and_attribution" -> CREDITS;
            case "options.online" -> ONLINE;
            case "options.fov" -> FOV;
            case "options.difficulty" -> DIFFICULTY;
            // Keys without an icon get null, and callers must skip drawing in that case.
            default -> null;
        };
    }
}
