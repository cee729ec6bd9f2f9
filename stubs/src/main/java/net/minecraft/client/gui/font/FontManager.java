// Stand-in for the game's font manager: hands out one font set per font id and makes the game's Font.
package net.minecraft.client.gui.font;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.resources.ResourceLocation;

public class FontManager {
    /** Font sets made so far, by id; every id gets one, since all glyph boxes are the same here. */
    private final Map<ResourceLocation, FontSet> fontSets = new HashMap<>();

    public Font createFont() {
        return new Font(this::getFontSetCached, false);
    }

    private FontSet getFontSetCached(ResourceLocation id) {
        return fontSets.computeIfAbsent(id, key -> new FontSet());
    }
}
