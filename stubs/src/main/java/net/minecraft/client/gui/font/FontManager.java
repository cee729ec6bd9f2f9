// Stand-in for the game's font manager: one font set per font definition (font/<name>.json) in the resources,
// learnt on each resource reload, and makes the game's Font.
package net.minecraft.client.gui.font;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

public class FontManager implements ResourceManagerReloadListener {
    /** The fonts defined at the last reload, by id; all glyph boxes are the same here. */
    private final Map<ResourceLocation, FontSet> fontSets = new HashMap<>();
    /** What an id without a definition gets, as the game gives its missing font. */
    private final FontSet missing = new FontSet();

    public Font createFont() {
        return new Font(this::getFontSetCached, false);
    }

    /** assets/<namespace>/font/<name>.json defines the font <namespace>:<name>. */
    @Override
    public void onResourceManagerReload(ResourceManager resources) {
        fontSets.clear();
        resources.listResources("font", id -> id.getPath().endsWith(".json")).keySet().forEach(file -> fontSets.put(
                file.withPath(path -> path.substring("font/".length(), path.length() - ".json".length())), new FontSet()));
    }

    private FontSet getFontSetCached(ResourceLocation id) {
        return fontSets.getOrDefault(id, missing);
    }
}
