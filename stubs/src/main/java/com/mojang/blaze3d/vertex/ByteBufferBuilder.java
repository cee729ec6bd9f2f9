// Stand-in for the game's native byte arena: the stand-in keeps vertices on the heap, so there is nothing to hold.
package com.mojang.blaze3d.vertex;

public class ByteBufferBuilder implements AutoCloseable {
    public ByteBufferBuilder(int capacity) {
    }

    @Override
    public void close() {
    }
}
