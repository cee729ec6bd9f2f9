// Stand-in for the game's block tint table: no block has a tint here.
package net.minecraft.client.color.block;

import net.minecraft.world.level.block.state.BlockState;

public class BlockColors {
    /** -1 (white) means "untinted"; the level and position arguments are unused, since there are no tints. */
    public int getColor(BlockState state, Object level, Object pos, int tintIndex) { return -1; }
}
