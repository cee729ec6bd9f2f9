// Stand-in for a block state: the stand-in builds no blocks, so a state is just its light emission.
package net.minecraft.world.level.block.state;

public final class BlockState {
    private final int lightEmission;

    public BlockState(int lightEmission) { this.lightEmission = lightEmission; }
    public int getLightEmission() { return lightEmission; }
}
