// Stand-in for a stitched texture atlas: nothing is stitched here, so each sprite spans the whole atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas extends AbstractTexture {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");

    public TextureAtlas(ResourceLocation location) { }
    public TextureAtlasSprite getSprite(ResourceLocation name) { return new TextureAtlasSprite(0F, 1F, 0F, 1F); }
}
