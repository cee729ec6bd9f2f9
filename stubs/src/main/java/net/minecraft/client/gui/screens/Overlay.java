// Stand-in for the game's overlay base: something drawn over the whole window, above any screen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Renderable;

public abstract class Overlay implements Renderable {
}
