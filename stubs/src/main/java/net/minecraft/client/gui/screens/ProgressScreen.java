// Stand-in for the game's task-progress screen; the stand-in's world flow never shows it.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ProgressScreen extends Screen {
    public ProgressScreen() {
        super(Component.empty());
    }
}
