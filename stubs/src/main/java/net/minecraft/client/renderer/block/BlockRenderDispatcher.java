// Stand-in for the game's block model lookup: no block models are baked, so every model is empty.
package net.minecraft.client.renderer.block;

import java.util.List;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    private static final BakedModel EMPTY = (state, side, random) -> List.of();

    public BakedModel getBlockModel(BlockState state) { return EMPTY; }
}
