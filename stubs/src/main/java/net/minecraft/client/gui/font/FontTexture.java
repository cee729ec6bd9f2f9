// Stand-in for the game's glyph atlas texture. No glyphs are rasterised, so it holds no pixels of its own.
package net.minecraft.client.gui.font;

import net.minecraft.client.renderer.texture.AbstractTexture;

public class FontTexture extends AbstractTexture {
}
