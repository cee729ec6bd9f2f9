// Stand-in for the game's item stack: no items exist in the stand-in, so it holds only a count.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(0);

    private final int count;

    public ItemStack(int count) { this.count = count; }
    public boolean isEmpty() { return count <= 0; }
}
