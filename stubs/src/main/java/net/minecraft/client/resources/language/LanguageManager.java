// Stand-in for the game's language selection: the stand-in ships en_us only.
package net.minecraft.client.resources.language;

public class LanguageManager {
    private final String selected;

    public LanguageManager(String selected) { this.selected = selected; }
    public String getSelected() { return selected; }
}
