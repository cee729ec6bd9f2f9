// Stand-in for the game's narration parts: what a narrated phrase describes.
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
    TITLE, HINT
}
