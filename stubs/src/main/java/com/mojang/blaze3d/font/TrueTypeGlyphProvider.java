// Stand-in for the game's TrueType glyph source: present so the mod's bold-offset mixin finds its Glyph target.
package com.mojang.blaze3d.font;

public class TrueTypeGlyphProvider {
    public class Glyph {
        /** The bold copy is drawn one pixel to the right, as the stand-in's fixed-width font measures it. */
        public float getBoldOffset() {
            return 1.0F;
        }
    }
}
