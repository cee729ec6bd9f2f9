// Stand-in for the game's item stack: no items exist in the stand-in, so a stack carries nothing.
package net.minecraft.world.item;

public final class ItemStack {
}
