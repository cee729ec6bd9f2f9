// Stand-in for a shader uniform: keeps the values last set (no GL program is linked by the stand-in).
package com.mojang.blaze3d.shaders;

import org.joml.Matrix4f;

public class Uniform {
    private final float[] values;

    public Uniform(int count) { this.values = new float[count]; }

    public void set(float x) { put(x); }
    public void set(float x, float y) { put(x, y); }
    public void set(float x, float y, float z) { put(x, y, z); }
    public void set(float x, float y, float z, float w) { put(x, y, z, w); }
    public void set(Matrix4f matrix) { matrix.get(values); }

    /** Fills from the first component; a shorter uniform keeps only what fits, as GL would. */
    private void put(float... v) { System.arraycopy(v, 0, values, 0, Math.min(v.length, values.length)); }
}
