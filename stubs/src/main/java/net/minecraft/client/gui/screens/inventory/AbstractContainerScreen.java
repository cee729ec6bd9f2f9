// Stand-in for the game's container screen base (inventories).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class AbstractContainerScreen<T> extends Screen {
    protected AbstractContainerScreen(T menu, Component title) {
        super(title);
    }
}
