// Stand-in for the game's pack kinds: only client resources (the assets/ folder) are read here.
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES
}
