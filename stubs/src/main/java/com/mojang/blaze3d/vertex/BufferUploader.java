// Stand-in for the game's mesh uploader: records each draw (count and last mesh) and rasterises nothing.
package com.mojang.blaze3d.vertex;

public final class BufferUploader {
    private static int draws;
    private static MeshData lastDrawn;

    private BufferUploader() {
    }

    /** Consumes the mesh as the game does: it is closed once drawn. */
    public static void drawWithShader(MeshData mesh) {
        if (mesh.isClosed()) throw new IllegalStateException("Mesh already closed");
        draws++;
        lastDrawn = mesh;
        mesh.close();
    }

    /** Forgets the bound buffer; the stand-in binds none, so there is nothing else to drop. */
    public static void invalidate() { lastDrawn = null; }
    public static int draws() { return draws; }
    public static MeshData lastDrawn() { return lastDrawn; }
}
