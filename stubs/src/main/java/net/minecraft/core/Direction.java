// Stand-in for the game's six block-face directions (the order the model lookup iterates).
package net.minecraft.core;

public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST
}
