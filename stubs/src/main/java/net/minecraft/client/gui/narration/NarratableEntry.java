// Stand-in for the game's narration marker: a screen element the narrator may describe.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
