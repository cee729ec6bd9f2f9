// Stand-in for Sodium's widget bounds (Sodium is not on these machines): a position and size on the GUI.
package net.caffeinemc.mods.sodium.client.util;

public record Dim2i(int x, int y, int width, int height) {
    public int getLimitX() {
        return x + width;
    }

    public int getLimitY() {
        return y + height;
    }
}
