package com.chad.tensuramainmenu.client.ui;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Radial glow sprites. Each carries its own hue, so no tinting is needed.
 */
public enum Glow {
    CYAN(Sprites.Smooth.GLOW_CYAN),
    GOLD(Sprites.Smooth.GLOW_GOLD),
    VIOLET(Sprites.Smooth.GLOW_VIOLET),
    RED(Sprites.Smooth.GLOW_RED),
    AZURE(Sprites.Smooth.GLOW_AZURE);

    /** The glow texture. */
    public final SmoothTex tex;

    Glow(SmoothTex tex) { this.tex = tex; }

    /** Glow centered at (cx,cy) with half-extent {@code r}, drawn with
     *  {@code strength}. */
    public void draw(GuiGraphics g, float cx, float cy, float r, float strength) {
        // This draws a square of side 2r whose top-left corner is the center less r.
        Draw.tex(g, tex, cx - r, cy - r, 2 * r, 2 * r, strength);
    }

    /** Standard per-gem glow; gems without their own glow use cyan. */
    public static Glow forGem(Gem gem) {
        // EMERALD, PEARL, CYAN and ONYX fall to the default and glow cyan.
        return switch (gem) {
            case TOPAZ -> GOLD;
            case AMETHYST -> VIOLET;
            case RUBY -> RED;
            case SAPPHIRE -> AZURE;
            default -> CYAN;
        };
    }
}
