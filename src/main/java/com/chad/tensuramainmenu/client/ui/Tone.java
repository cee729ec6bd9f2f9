package com.chad.tensuramainmenu.client.ui;

/**
 * Semantic ink states shared across systems. A feature chooses intent (good / bad / neutral /
 * disabled); the enum owns the color.
 */
public enum Tone {
    /**
     * Colours are full-alpha ARGB, read directly through the color field.
     */
    GOOD(0xFF6EF0A0), BAD(0xFFFF8A7A), NEUTRAL(0xFF9CA4CB), OFF(0xFF5D6386);

    public final int color;

    Tone(int color) { this.color = color; }

    /** Softened form of the tone: GOOD/BAD are blended toward NEUTRAL, the others stay as they are. */
    public int soft() {
        // NEUTRAL and OFF are returned unchanged; GOOD and BAD go to Palette.mix with weight 0.4.
        return this != GOOD && this != BAD ? color : Palette.mix(color, NEUTRAL.color, 0.4f);
    }
}
