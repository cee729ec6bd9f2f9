// Stand-in for the game's vertex sort order: the sort key of a vertex position.
package com.mojang.blaze3d.vertex;

import org.joml.Vector3f;

public interface VertexSorting {
    /** Farthest first along -Z, as an orthographic GUI projection wants. */
    VertexSorting ORTHOGRAPHIC_Z = position -> -position.z();

    float sortKey(Vector3f position);
}
