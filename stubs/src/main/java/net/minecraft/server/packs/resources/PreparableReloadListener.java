// Stand-in for the game's reload-listener supertype; the stand-in's only kind is ResourceManagerReloadListener.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
}
