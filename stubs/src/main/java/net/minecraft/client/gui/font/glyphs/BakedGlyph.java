// Stand-in for the game's baked glyph (a glyph placed on its atlas). Glyphs are never baked here.
package net.minecraft.client.gui.font.glyphs;

public class BakedGlyph {
}
