// Stand-in for the game's player inventory screen, opened by the inventory key in play; it shows no items.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

public class InventoryScreen extends AbstractContainerScreen<LocalPlayer> {
    public InventoryScreen(LocalPlayer player) {
        super(player, Component.translatable("container.crafting"));
    }
}
