package com.chad.tensuramainmenu.client.ui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.Random;

import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.joml.Vector3f;

/**
 * Flat-shaded scenery geometry in the {@code scene_solid} shader's format (position, colour,
 * normal), built once by a {@link Builder} and drawn in every pass of {@link SceneMeshRenderer}.
 * The colour's alpha byte carries the {@link Surface}: the shader reads it back as
 * {@code round(alpha * 3)}, the surface's ordinal.
 */
public final class SceneMesh implements AutoCloseable {
    /** How the shader lights a face. */
    public enum Surface { STONE, METAL, RUNE, LEAF }

    /** Seven ints a vertex: the bits of x, y, z, the packed colour, then the normal's bits. */
    private static final int STRIDE = 7;
    private static final int STONE_COLOR = 0xFF536579;
    private static final int RUNE_COLOR = 0xFF8FF3FF;
    private static final int METAL_COLOR = 0xFFA9B7CC;

    /** Quads, four vertices each; a triangle repeats its last vertex. Null once closed. */
    private int[] vertices;
    private final int triangles;

    private SceneMesh(int[] vertices, int triangles) {
        this.vertices = vertices;
        this.triangles = triangles;
    }

    /** Triangles the builder emitted (a quad counts two). */
    public int triangles() {
        return triangles;
    }

    /**
     * Draws the mesh with {@code shader}, whose other uniforms the caller has set. The matrices go
     * in as the render system's model-view and projection, which the shader receives as
     * {@code ModelViewMat} and {@code ProjMat}; both are restored afterwards, so a model may draw
     * one mesh in several parts.
     */
    public void draw(Matrix4f modelView, Matrix4f projection, ShaderInstance shader) {
        int[] v = vertices;
        if (v == null || v.length == 0) {
            return;
        }
        Matrix4f guiProjection = new Matrix4f(RenderSystem.getProjectionMatrix());
        VertexSorting sorting = RenderSystem.getVertexSorting();
        Matrix4fStack stack = RenderSystem.getModelViewStack();
        stack.pushMatrix();
        try {
            stack.set(modelView);
            RenderSystem.applyModelViewMatrix();
            RenderSystem.setProjectionMatrix(projection, sorting);
            RenderSystem.setShader(() -> shader);
            BufferBuilder buffer = Tesselator.getInstance()
                    .begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR_NORMAL);
            for (int i = 0; i < v.length; i += STRIDE) {
                buffer.addVertex(Float.intBitsToFloat(v[i]), Float.intBitsToFloat(v[i + 1]), Float.intBitsToFloat(v[i + 2]))
                        .setColor(v[i + 3])
                        .setNormal(Float.intBitsToFloat(v[i + 4]), Float.intBitsToFloat(v[i + 5]), Float.intBitsToFloat(v[i + 6]));
            }
            BufferUploader.drawWithShader(buffer.buildOrThrow());
        } finally {
            RenderSystem.setProjectionMatrix(guiProjection, sorting);
            stack.popMatrix();
            RenderSystem.applyModelViewMatrix();
        }
    }

    /** Drops the geometry; later draws do nothing. Closing twice is harmless (one mesh may sit in several parts). */
    @Override
    public void close() {
        vertices = null;
    }

    /**
     * Emits geometry in local units under a transform stack. Sizes are full extents unless named
     * radii; shapes that face the viewer ("front") face -z, the camera's side.
     */
    public static final class Builder {
        private final Matrix4f pose = new Matrix4f();
        private final Deque<Matrix4f> saved = new ArrayDeque<>();
        private int[] data = new int[STRIDE * 1024];
        private int size;
        private int triangles;

        /** Saves the transform; every push must be matched by a pop. */
        public Builder push() {
            saved.push(new Matrix4f(pose));
            return this;
        }

        public void pop() {
            pose.set(saved.pop());
        }

        /** Moves the local origin; what follows is placed relative to it, in the current local axes. */
        public Builder move(float x, float y, float z) {
            pose.translate(x, y, z);
            return this;
        }

        /** Turns local space by radians about x, then y, then z (right-handed). */
        public Builder rotate(float rx, float ry, float rz) {
            pose.rotateXYZ(rx, ry, rz);
            return this;
        }

        public SceneMesh build() {
            return new SceneMesh(Arrays.copyOf(data, size), triangles);
        }

        /** A plain stone box centred at (cx, cy, cz). */
        public Builder stone(float cx, float cy, float cz, float w, float h, float d) {
            return block(cx, cy, cz, w, h, d, 0, STONE_COLOR, Surface.STONE);
        }

        /** A box whose edges and corners are chamfered by {@code bevel} (clamped to the half extents). */
        public Builder block(float cx, float cy, float cz, float w, float h, float d, float bevel, int argb,
                Surface surface) {
            float[] c = {cx, cy, cz};
            float[] half = {w / 2, h / 2, d / 2};
            float e = Math.clamp(bevel, 0, Math.min(half[0], Math.min(half[1], half[2])));
            for (int i = 0; i < 3; i++) {
                int j = (i + 1) % 3, k = (i + 2) % 3;
                for (int a = -1; a <= 1; a += 2) {
                    face(axis(i, a, j, 0, k, 0), argb, surface,
                            corner(c, half, e, i, a, j, 1, k, 1, i), corner(c, half, e, i, a, j, 1, k, -1, i),
                            corner(c, half, e, i, a, j, -1, k, -1, i), corner(c, half, e, i, a, j, -1, k, 1, i));
                    for (int b = -1; b <= 1 && e > 0; b += 2) {
                        // The chamfer where face i meets face j, running along k.
                        face(axis(i, a, j, b, k, 0), argb, surface,
                                corner(c, half, e, i, a, j, b, k, 1, i), corner(c, half, e, i, a, j, b, k, 1, j),
                                corner(c, half, e, i, a, j, b, k, -1, j), corner(c, half, e, i, a, j, b, k, -1, i));
                    }
                }
            }
            for (int m = 0; m < 8 && e > 0; m++) {
                int x = (m & 1) * 2 - 1, y = (m >> 1 & 1) * 2 - 1, z = (m >> 2) * 2 - 1;
                face(axis(0, x, 1, y, 2, z), argb, surface, corner(c, half, e, 0, x, 1, y, 2, z, 0),
                        corner(c, half, e, 0, x, 1, y, 2, z, 1), corner(c, half, e, 0, x, 1, y, 2, z, 2));
            }
            return this;
        }

        /** A seeded irregular boulder: an ellipsoid with radii (sx, sy, sz), the same for the same seed. */
        public Builder rock(float cx, float cy, float cz, float sx, float sy, float sz, long seed, int argb,
                Surface surface) {
            Random random = new Random(seed);
            int slices = 9, rings = 5;
            Vector3f[][] p = new Vector3f[rings][slices];
            for (int r = 0; r < rings; r++) {
                double lat = Math.PI * (r + 1) / (rings + 1) - Math.PI / 2;
                for (int s = 0; s < slices; s++) {
                    // Every point is pushed in or out a little, so the facets read as broken stone.
                    double lon = 2 * Math.PI * s / slices;
                    float k = 0.8F + 0.32F * random.nextFloat();
                    p[r][s] = new Vector3f(cx + (float) (sx * k * Math.cos(lat) * Math.cos(lon)),
                            cy + (float) (sy * k * Math.sin(lat)), cz + (float) (sz * k * Math.cos(lat) * Math.sin(lon)));
                }
            }
            Vector3f centre = new Vector3f(cx, cy, cz);
            Vector3f bottom = new Vector3f(cx, cy - sy * (0.8F + 0.2F * random.nextFloat()), cz);
            Vector3f top = new Vector3f(cx, cy + sy * (0.85F + 0.25F * random.nextFloat()), cz);
            for (int s = 0; s < slices; s++) {
                int n = (s + 1) % slices;
                outward(centre, argb, surface, bottom, p[0][n], p[0][s]);
                outward(centre, argb, surface, top, p[rings - 1][s], p[rings - 1][n]);
                for (int r = 0; r + 1 < rings; r++) {
                    // The pushed points bend each band quad, so it goes out as two flat triangles.
                    outward(centre, argb, surface, p[r][s], p[r][n], p[r + 1][n]);
                    outward(centre, argb, surface, p[r][s], p[r + 1][n], p[r + 1][s]);
                }
            }
            return this;
        }

        /** A thin inlaid rune line of square section {@code thickness}. */
        public Builder line(float x0, float y0, float z0, float x1, float y1, float z1, float thickness) {
            return tube(new Vector3f(x0, y0, z0), new Vector3f(x1, y1, z1), thickness / 2, thickness / 2, 4,
                    RUNE_COLOR, Surface.RUNE);
        }

        /** A tapered strut from one point to another, {@code r0} and {@code r1} its radii at each end. */
        public Builder beam(float x0, float y0, float z0, float x1, float y1, float z1, float r0, float r1, int argb,
                Surface surface) {
            return tube(new Vector3f(x0, y0, z0), new Vector3f(x1, y1, z1), r0, r1, 8, argb, surface);
        }

        /**
         * Rune glyph {@code index} (any int; the strokes follow from it) about the local origin in
         * the xy plane, {@code size} tall, facing -z.
         */
        public Builder glyph(float size, int index, int argb, Surface surface) {
            int h = index * 0x9E3779B9;
            h ^= h >>> 15;
            h *= 0x85EBCA6B;
            h ^= h >>> 13;
            // Every glyph has the upright stem and two or three of the eight branches.
            int mask = h & 0xFF;
            while (Integer.bitCount(mask) > 3) {
                mask &= mask - 1;
            }
            if (Integer.bitCount(mask) < 2) {
                mask |= 1 << (index & 7) | 1 << (index + 3 & 7);
            }
            float t = size * 0.12F, w = size * 0.3F, v = size * 0.5F;
            tube(new Vector3f(0, -v, 0), new Vector3f(0, v, 0), t / 2, t / 2, 4, argb, surface);
            for (int b = 0; b < 8; b++) {
                if ((mask >> b & 1) != 0) {
                    int[] s = BRANCHES[b];
                    tube(new Vector3f(s[0] * w, s[1] * v, 0), new Vector3f(s[2] * w, s[3] * v, 0), t / 2, t / 2, 4,
                            argb, surface);
                }
            }
            return this;
        }

        private static final int[][] BRANCHES = {{0, 0, 1, 1}, {0, 0, -1, 1}, {0, 0, 1, -1}, {0, 0, -1, -1},
                {0, 1, 1, 0}, {0, -1, -1, 0}, {-1, 0, 1, 0}, {1, 1, 1, -1}};

        /** A runic seal (pattern 0-9) facing -z: lit seals glow in rune colour, unlit ones are metal inlay. */
        public Builder seal(float cx, float cy, float cz, float radius, int pattern, boolean lit) {
            return seal(cx, cy, cz, radius, pattern, lit, lit ? RUNE_COLOR : METAL_COLOR);
        }

        public Builder seal(float cx, float cy, float cz, float radius, int pattern, boolean lit, int argb) {
            Surface surface = lit ? Surface.RUNE : Surface.METAL;
            float t = Math.max(0.008F, radius * 0.012F);
            int segments = segments(radius);
            ring(cx, cy, cz, radius, radius * 0.05F, 2 * t, segments, argb, surface);
            ring(cx, cy, cz, radius * 0.8F, radius * 0.025F, 2 * t, segments, argb, surface);
            ring(cx, cy, cz, radius * 0.24F, radius * 0.03F, 2 * t, segments(radius * 0.24F), argb, surface);
            // A star of 3 to 7 points inside the inner ring; odd patterns of five or more skip a point.
            int points = 3 + Math.floorMod(pattern, 5);
            int step = points >= 5 && (pattern & 1) == 1 ? 2 : 1;
            float turn = pattern * 0.37F, r = radius * 0.78F;
            for (int i = 0; i < points; i++) {
                double a = turn + 2 * Math.PI * i / points, b = turn + 2 * Math.PI * (i + step) / points;
                tube(new Vector3f(cx + r * (float) Math.cos(a), cy + r * (float) Math.sin(a), cz),
                        new Vector3f(cx + r * (float) Math.cos(b), cy + r * (float) Math.sin(b), cz), t / 2, t / 2, 4,
                        argb, surface);
            }
            // Glyphs stand between the rings, their tops pointing outward.
            int glyphs = 8 + Math.floorMod(pattern, 3) * 4;
            for (int i = 0; i < glyphs; i++) {
                float a = turn + 2 * (float) Math.PI * i / glyphs;
                push().move(cx + radius * 0.9F * (float) Math.cos(a), cy + radius * 0.9F * (float) Math.sin(a), cz)
                        .rotate(0, 0, a - (float) Math.PI / 2);
                glyph(radius * 0.1F, pattern * 7 + i, argb, surface);
                pop();
            }
            return this;
        }

        /** An annulus in the xy plane: {@code radius} is its outer edge, {@code width} inward from it, {@code depth} along z. */
        public Builder ring(float cx, float cy, float cz, float radius, float width, float depth, int segments,
                int argb, Surface surface) {
            float inner = Math.max(0, radius - width), z0 = cz - depth / 2, z1 = cz + depth / 2;
            for (int i = 0; i < segments; i++) {
                double a = 2 * Math.PI * i / segments, b = 2 * Math.PI * (i + 1) / segments, m = (a + b) / 2;
                Vector3f out = new Vector3f((float) Math.cos(m), (float) Math.sin(m), 0);
                face(new Vector3f(0, 0, -1), argb, surface, round(cx, cy, radius, a, z0), round(cx, cy, radius, b, z0),
                        round(cx, cy, inner, b, z0), round(cx, cy, inner, a, z0));
                face(new Vector3f(0, 0, 1), argb, surface, round(cx, cy, radius, a, z1), round(cx, cy, radius, b, z1),
                        round(cx, cy, inner, b, z1), round(cx, cy, inner, a, z1));
                face(out, argb, surface, round(cx, cy, radius, a, z0), round(cx, cy, radius, b, z0),
                        round(cx, cy, radius, b, z1), round(cx, cy, radius, a, z1));
                face(out.negate(), argb, surface, round(cx, cy, inner, a, z0), round(cx, cy, inner, b, z0),
                        round(cx, cy, inner, b, z1), round(cx, cy, inner, a, z1));
            }
            return this;
        }

        /** A solid cylinder with its axis along z, {@code thickness} deep. */
        public Builder disk(float cx, float cy, float cz, float radius, float thickness, int argb, Surface surface) {
            int segments = segments(radius);
            float z0 = cz - thickness / 2, z1 = cz + thickness / 2;
            Vector3f front = new Vector3f(cx, cy, z0), back = new Vector3f(cx, cy, z1);
            for (int i = 0; i < segments; i++) {
                double a = 2 * Math.PI * i / segments, b = 2 * Math.PI * (i + 1) / segments, m = (a + b) / 2;
                face(new Vector3f((float) Math.cos(m), (float) Math.sin(m), 0), argb, surface,
                        round(cx, cy, radius, a, z0), round(cx, cy, radius, b, z0), round(cx, cy, radius, b, z1),
                        round(cx, cy, radius, a, z1));
                face(new Vector3f(0, 0, -1), argb, surface, front, round(cx, cy, radius, a, z0), round(cx, cy, radius, b, z0));
                face(new Vector3f(0, 0, 1), argb, surface, back, round(cx, cy, radius, b, z1), round(cx, cy, radius, a, z1));
            }
            return this;
        }

        /** A glowing hexagonal bipyramid standing on y: {@code height} tip to tip, {@code radius} at its waist. */
        public Builder crystal(float cx, float cy, float cz, float radius, float height, int argb) {
            Vector3f centre = new Vector3f(cx, cy, cz);
            Vector3f top = new Vector3f(cx, cy + height / 2, cz), bottom = new Vector3f(cx, cy - height / 2, cz);
            for (int i = 0; i < 6; i++) {
                double a = Math.PI * i / 3, b = Math.PI * (i + 1) / 3;
                Vector3f p = new Vector3f(cx + radius * (float) Math.cos(a), cy, cz + radius * (float) Math.sin(a));
                Vector3f q = new Vector3f(cx + radius * (float) Math.cos(b), cy, cz + radius * (float) Math.sin(b));
                outward(centre, argb, Surface.RUNE, top, p, q);
                outward(centre, argb, Surface.RUNE, bottom, q, p);
            }
            return this;
        }

        /** Extrudes a convex xy polygon (offsets from (cx, cy)) by {@code depth} along z, centred on cz. */
        public Builder prism(float cx, float cy, float cz, float[][] profile, float depth, int argb, Surface surface) {
            int n = profile.length;
            float z0 = cz - depth / 2, z1 = cz + depth / 2, area = 0;
            for (int i = 0; i < n; i++) {
                float[] p = profile[i], q = profile[(i + 1) % n];
                area += p[0] * q[1] - q[0] * p[1];
            }
            // The outward side of an edge depends on which way the profile winds.
            float sign = Math.signum(area);
            for (int i = 0; i < n; i++) {
                float[] p = profile[i], q = profile[(i + 1) % n];
                face(new Vector3f(sign * (q[1] - p[1]), sign * (p[0] - q[0]), 0), argb, surface,
                        new Vector3f(cx + p[0], cy + p[1], z0), new Vector3f(cx + q[0], cy + q[1], z0),
                        new Vector3f(cx + q[0], cy + q[1], z1), new Vector3f(cx + p[0], cy + p[1], z1));
            }
            for (int i = 1; i + 1 < n; i++) {
                for (float z : new float[] {z0, z1}) {
                    face(new Vector3f(0, 0, z - cz), argb, surface, new Vector3f(cx + profile[0][0], cy + profile[0][1], z),
                            new Vector3f(cx + profile[i][0], cy + profile[i][1], z),
                            new Vector3f(cx + profile[i + 1][0], cy + profile[i + 1][1], z));
                }
            }
            return this;
        }

        /** Segments for a round shape: more for larger radii, 16 to 112. */
        private static int segments(float radius) {
            return Math.clamp(Math.round(radius * 20), 16, 112);
        }

        private static Vector3f round(float cx, float cy, float r, double angle, float z) {
            return new Vector3f(cx + r * (float) Math.cos(angle), cy + r * (float) Math.sin(angle), z);
        }

        private static Vector3f axis(int i, int a, int j, int b, int k, int c) {
            float[] v = new float[3];
            v[i] = a;
            v[j] = b;
            v[k] = c;
            return new Vector3f(v[0], v[1], v[2]);
        }

        /** The chamfered box's corner (a, b, c on axes i, j, k) on the face of {@code axis}: the other two axes are inset by e. */
        private static Vector3f corner(float[] c, float[] half, float e, int i, int a, int j, int b, int k, int s,
                int axis) {
            float[] p = c.clone();
            int[] sign = new int[3];
            sign[i] = a;
            sign[j] = b;
            sign[k] = s;
            for (int n = 0; n < 3; n++) {
                p[n] += sign[n] * (half[n] - (n == axis ? 0 : e));
            }
            return new Vector3f(p[0], p[1], p[2]);
        }

        /** A square (4 sides) or round (8) section tube; the square one keeps a face towards -z. */
        private Builder tube(Vector3f a, Vector3f b, float r0, float r1, int sides, int argb, Surface surface) {
            Vector3f along = new Vector3f(b).sub(a);
            if (along.lengthSquared() < 1e-12F) {
                return this;
            }
            along.normalize();
            Vector3f u = Math.abs(along.z) < 0.9F ? new Vector3f(0, 0, 1) : new Vector3f(0, 1, 0);
            u.fma(-u.dot(along), along).normalize();
            Vector3f w = new Vector3f(along).cross(u);
            // Radii are the distance to the flat sides, so a square line is exactly thickness wide.
            float stretch = 1 / (float) Math.cos(Math.PI / sides);
            Vector3f[] p = new Vector3f[sides], q = new Vector3f[sides];
            for (int i = 0; i < sides; i++) {
                double angle = Math.PI * (2 * i + 1) / sides;
                Vector3f offset = new Vector3f(u).mul((float) Math.cos(angle)).fma((float) Math.sin(angle), w).mul(stretch);
                p[i] = new Vector3f(offset).mul(r0).add(a);
                q[i] = new Vector3f(offset).mul(r1).add(b);
            }
            for (int i = 0; i < sides; i++) {
                int n = (i + 1) % sides;
                double mid = 2 * Math.PI * (i + 1) / sides;
                face(new Vector3f(u).mul((float) Math.cos(mid)).fma((float) Math.sin(mid), w), argb, surface, p[i], p[n],
                        q[n], q[i]);
            }
            for (int i = 1; i + 1 < sides; i++) {
                face(new Vector3f(along).negate(), argb, surface, p[0], p[i], p[i + 1]);
                face(along, argb, surface, q[0], q[i + 1], q[i]);
            }
            return this;
        }

        /** A triangle facing away from {@code centre}. */
        private void outward(Vector3f centre, int argb, Surface surface, Vector3f a, Vector3f b, Vector3f c) {
            Vector3f away = new Vector3f(a).add(b).add(c).div(3).sub(centre);
            face(away, argb, surface, a, b, c);
        }

        /**
         * Emits a quad or triangle (local points), flat-shaded with its normal turned to the side
         * {@code out} points to. A face without area is neither emitted nor counted.
         */
        private void face(Vector3f out, int argb, Surface surface, Vector3f... local) {
            Vector3f[] p = new Vector3f[4];
            for (int i = 0; i < 4; i++) {
                p[i] = pose.transformPosition(new Vector3f(local[Math.min(i, local.length - 1)]));
            }
            Vector3f normal = local.length == 4
                    ? new Vector3f(p[2]).sub(p[0]).cross(new Vector3f(p[3]).sub(p[1]))
                    : new Vector3f(p[1]).sub(p[0]).cross(new Vector3f(p[2]).sub(p[0]));
            if (normal.lengthSquared() < 1e-14F) {
                return;
            }
            normal.normalize();
            if (normal.dot(pose.transformDirection(new Vector3f(out))) < 0) {
                normal.negate();
            }
            int color = argb & 0xFFFFFF | surface.ordinal() * 85 << 24;
            if (size + 4 * STRIDE > data.length) {
                data = Arrays.copyOf(data, data.length * 2);
            }
            for (Vector3f v : p) {
                data[size++] = Float.floatToRawIntBits(v.x);
                data[size++] = Float.floatToRawIntBits(v.y);
                data[size++] = Float.floatToRawIntBits(v.z);
                data[size++] = color;
                data[size++] = Float.floatToRawIntBits(normal.x);
                data[size++] = Float.floatToRawIntBits(normal.y);
                data[size++] = Float.floatToRawIntBits(normal.z);
            }
            triangles += local.length == 4 ? 2 : 1;
        }
    }
}
