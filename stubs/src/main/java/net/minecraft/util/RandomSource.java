// Stand-in for the game's seeded random source.
package net.minecraft.util;

import java.util.Random;

@FunctionalInterface
public interface RandomSource {
    static RandomSource create(long seed) { return new Random(seed)::nextInt; }

    int nextInt(int bound);
}
