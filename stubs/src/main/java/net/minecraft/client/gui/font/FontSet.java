// Stand-in for the game's font set (the glyph sources behind one font id): every glyph has the same fixed box.
package net.minecraft.client.gui.font;

import com.mojang.blaze3d.font.GlyphInfo;
import com.mojang.blaze3d.font.SheetGlyphInfo;

public class FontSet {
    /** The ink box of every glyph: rows 0 to 7 of the 9-pixel line, as Font's metrics assume. */
    private static final SheetGlyphInfo SHEET = new SheetGlyphInfo() {
        @Override
        public float getTop() {
            return 0.0F;
        }

        @Override
        public float getBottom() {
            return 7.0F;
        }
    };
    private static final GlyphInfo GLYPH = baker -> baker.apply(SHEET);

    public GlyphInfo getGlyphInfo(int codePoint, boolean filterFishyGlyphs) {
        return GLYPH;
    }
}
