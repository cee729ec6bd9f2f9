// Stand-in for the game's glyph metrics: bakes into a drawable glyph through the given sheet stitcher.
package com.mojang.blaze3d.font;

import java.util.function.Function;
import net.minecraft.client.gui.font.glyphs.BakedGlyph;

public interface GlyphInfo {
    BakedGlyph bake(Function<SheetGlyphInfo, BakedGlyph> stitcher);
}
