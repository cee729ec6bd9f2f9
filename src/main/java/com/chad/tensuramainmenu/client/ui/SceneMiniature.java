/*
 * Lays out a posed miniature scene of block models, a sphere and a torus, and draws it as
 * depth-sorted textured quads using the title layout's camera projection. Builder collects placed
 * elements into an immutable list; each render turns every element's quads into world-space faces,
 * then projects, culls, sorts and hands them to SceneFx.materials as one batch. Block quads are
 * read from the baked block model and cached per state, while the orb and ring share two meshes
 * built once at class load. Spin and bob follow Motion time, which stays at zero when
 * Motion.reduced() is true, so the scene then holds still.
 */
package com.chad.tensuramainmenu.client.ui;

import com.chad.tensuramainmenu.client.title.TitleLayout;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Real block models in a posed scene: faces are depth-sorted, projected through
 * the title camera's own maths, and drawn as textured quads. The orb and ring are
 * procedural primitives.
 */
public final class SceneMiniature {
    /**
     * Per-state quad cache; each entry keeps the model it was read from, so geometry rebuilds
     * whenever the renderer returns a different model instance for that state.
     */
    private static final Map<BlockState, Geometry> MODELS = new HashMap<>();

    /**
     * Unit-sized meshes shared by every orb and ring element; per-element size, tilt and spin are
     * applied at render time, so the lists themselves never change.
     */
    private static final List<Quad> ORB = orbMesh();
    private static final List<Quad> RING = ringMesh();

    private final List<Element> elements;

    private SceneMiniature(List<Element> elements) {
        // The copy freezes the element list, so adding to the Builder after build() leaves this
        // scene unchanged.
        this.elements = List.copyOf(elements);
    }

    /** Authors a scene in local units, relative to a building's origin (x, z). */
    public static final class Builder {
        private final List<Element> parts = new ArrayList<>();
        /**
         * Building origin: added to every dx and dz, whereas y is used as given rather than as an
         * offset.
         */
        private final float x;
        private final float z;

        public Builder(float x, float z) {
            this.x = x;
            this.z = z;
        }

        /** A real block at scene offset (dx, y, dz), unit-sized. */
        public Builder block(BlockState state, float dx, float y, float dz) {
            return block(state, dx, y, dz, 1F, 1F, 1F);
        }

        public Builder block(BlockState state, float dx, float y, float dz, float sx, float sy, float sz) {
            // Tint -1 defers to each model quad's own tint, and the null path keeps the baked UVs,
            // which already address the block atlas; yaw and pitch are zero, so blocks never
            // rotate.
            parts.add(new Element(state, null, null, -1, x + dx, y, z + dz, sx, sy, sz, 0F, 0F, 0F));
            return this;
        }

        /** A UV sphere in the blue ice texture, with a gentle vertical bob. */
        public Builder orb(float dx, float y, float dz, float sx, float sy, float sz, float bob) {
            // The fixed tint replaces the mesh's white, and the texture path is resolved to an
            // atlas sprite at render time so the mesh's 0..1 UVs land inside it.
            parts.add(new Element(null, ORB, "block/blue_ice", 0xFF63D8FF,
                    x + dx, y, z + dz, sx, sy, sz, bob, 0F, 0F));
            return this;
        }

        /** A torus in the iron block texture, tilted and spinning. */
        public Builder ring(float dx, float y, float dz, float radius, float tilt, float spin) {
            // Radius fills all three scale slots, spin goes in the yaw slot as a rate that render
            // multiplies by time, and tilt goes in the pitch slot as a fixed angle.
            parts.add(new Element(null, RING, "block/iron_block", 0xFFA9B7CC,
                    x + dx, y, z + dz, radius, radius, radius, 0F, spin, tilt));
            return this;
        }

        public SceneMiniature build() {
            return new SceneMiniature(parts);
        }
    }

    public void render(GuiGraphics graphics, TitleLayout layout, float alpha) {
        // A scene that has almost fully faded out skips all geometry and projection work.
        if (alpha < 0.003F) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        float t = Motion.reduced() ? 0F : Motion.seconds();
        List<WorldFace> faces = new ArrayList<>();
        // Smallest camera depth over every vertex in the scene; projection raises each vertex by
        // its depth beyond this value.
        float nearDepth = Float.MAX_VALUE;

        for (Element element : elements) {
            List<Quad> quads = element.state != null ? geometry(minecraft, element.state) : element.mesh;
            // Block elements have no sprite because their baked UVs are already atlas coordinates.
            TextureAtlasSprite sprite = element.path == null ? null
                    : minecraft.getTextureAtlas(TextureAtlas.LOCATION_BLOCKS).apply(id(element.path));
            // Yaw grows with time and pitch stays fixed, so a ring keeps its tilt while turning
            // about the vertical axis.
            float az = element.yaw * t;
            float cosY = (float) Math.cos(az); float sinY = (float) Math.sin(az);
            float cosX = (float) Math.cos(element.pitch); float sinX = (float) Math.sin(element.pitch);
            // The phase is offset by the element's x so orbs at different positions do not bob in
            // step; the amplitude is zero for blocks and rings.
            float bob = element.bob * (float) Math.sin(t * 0.7F + element.x);

            for (Quad quad : quads) {
                float[] xyz = new float[12];
                float[] uv = quad.uv;
                if (sprite != null) {
                    uv = new float[8];
                    for (int i = 0; i < 4; i++) {
                        // Maps the mesh's 0..1 coordinates into this sprite's region of the atlas.
                        uv[i * 2] = sprite.getU(quad.uv[i * 2]);
                        uv[i * 2 + 1] = sprite.getV(quad.uv[i * 2 + 1]);
                    }
                }
                for (int i = 0; i < 4; i++) {
                    float lx = quad.xyz[i * 3] * element.sx;
                    float ly = quad.xyz[i * 3 + 1] * element.sy;
                    float lz = quad.xyz[i * 3 + 2] * element.sz;
                    // Tilts about the X axis first and spins about Y second; swapping the order
                    // would turn the tilted plane instead of spinning it within its tilt.
                    float y0 = ly * cosX - lz * sinX;             // tilt
                    float z0 = ly * sinX + lz * cosX;
                    xyz[i * 3] = element.x + lx * cosY + z0 * sinY;   // spin
                    xyz[i * 3 + 1] = element.y + y0 + bob;
                    xyz[i * 3 + 2] = element.z - lx * sinY + z0 * cosY;
                    // Camera depth depends only on x and z, so vertical bob never changes
                    // nearDepth.
                    nearDepth = Math.min(nearDepth, layout.camera().depth(xyz[i * 3], xyz[i * 3 + 2]));
                }
                // An untinted block quad carries -1, which is 0xFFFFFFFF, so lit() treats it as
                // full white.
                int tint = element.tint == -1 ? quad.tint : element.tint;
                faces.add(new WorldFace(xyz, uv, tint, quad.light));
            }
        }

        // Project with the camera's own depth-dependent scale, then sort far to near.
        List<Face> projected = new ArrayList<>();
        for (WorldFace face : faces) {
            float[] poly = new float[8];
            float depth = 0F;
            boolean visible = true;
            for (int i = 0; i < 4; i++) {
                float x = face.xyz[i * 3], y = face.xyz[i * 3 + 1], z = face.xyz[i * 3 + 2];
                float d = layout.camera().depth(x, z);
                // A single vertex nearer than depth 3 hides the whole face, which also keeps the
                // divisor in the scale below away from zero.
                if (d < 3F) {
                    visible = false;
                    break;
                }
                // Screen scale falls off inversely with depth; for example, with baseUnit 1 and d
                // = 10 one world unit spans 96 pixels.
                float s = 960F * layout.baseUnit() / d;
                poly[i * 2] = layout.projectX(x, z);
                // Each vertex rises by 0.48 units for every unit of depth beyond the nearest
                // vertex, so the ground recedes toward the horizon; with y = 0, d = 12 and
                // nearDepth = 10 the vertex sits 0.96 * s above the horizon.
                float vertical = (y + (d - nearDepth) * 0.48F) * s;
                poly[i * 2 + 1] = layout.horizon() - vertical;
                // Sort key per vertex: higher vertices count as nearer, so tops draw over the
                // faces below them; the four keys are averaged when the Face is built.
                depth += d - y * 0.48F;
            }
            if (!visible) {
                continue;
            }
            // Back-face cull in projected space.
            float winding = 0F;
            for (int i = 0; i < 4; i++) {
                int j = (i + 1) % 4;
                winding += poly[i * 2] * poly[j * 2 + 1] - poly[j * 2] * poly[i * 2 + 1];
            }
            if (winding <= 0.01F) {
                continue;
            }
            int color = lit(face.tint, face.light, alpha);
            projected.add(new Face(depth / 4F, new SceneFx.MaterialFace(poly, face.uv, color)));
        }
        // Largest depth first, so nearer faces are painted later over farther ones.
        projected.sort(Comparator.comparingDouble((Face face) -> face.depth).reversed());
        SceneFx.materials(graphics, TextureAtlas.LOCATION_BLOCKS,
            projected.stream().map(face -> face.material).toList());
    }

    /** Quads for a block, derived from (and cached as) the resolved model + tint colours. */
    private static List<Quad> geometry(Minecraft minecraft, BlockState state) {
        // The model is fetched on every call because the cache check below compares model
        // identity.
        BakedModel model = minecraft.getBlockRenderer().getBlockModel(state);
        Geometry cached = MODELS.get(state);
        if (cached != null && cached.model == model) {
            return cached.quads;
        }
        List<Quad> quads = new ArrayList<>();
        // -1 selects the quads with no cull face (null direction), and 0..5 then visit each
        // Direction in turn.
        for (int d = -1; d < 6; d++) {
            Direction direction = d < 0 ? null : Direction.values()[d];
            // A fixed seed keeps weighted or random models on the same variant every time the
            // geometry is rebuilt.
            for (BakedQuad baked : model.getQuads(state, direction, RandomSource.create(42L))) {
                int[] verts = baked.getVertices();
                // Ints per vertex, assuming four vertices; position sits at offsets 0..2 and UV at
                // 4..5, after the packed colour at 3.
                int stride = verts.length / 4; // position, colour, uv + fixed tail
                float[] xyz = new float[12];
                float[] uv = new float[8];
                for (int v = 0; v < 4; v++) {
                    for (int c = 0; c < 3; c++) {
                        xyz[v * 3 + c] = Float.intBitsToFloat(verts[v * stride + c]);
                    }
                    uv[v * 2] = Float.intBitsToFloat(verts[v * stride + 4]);
                    uv[v * 2 + 1] = Float.intBitsToFloat(verts[v * stride + 5]);
                }
                int tint = baked.isTinted()
                    ? minecraft.getBlockColors().getColor(state, null, null, baked.getTintIndex()) : -1;
                // Fixed directional shading: tops are brightest, sides dimmer and bottoms darkest,
                // while unshaded quads stay at full brightness.
                float light = !baked.isShade() ? 1F : switch (baked.getDirection()) {
                    case UP -> 1F;
                    case NORTH, SOUTH -> 0.85F;
                    case EAST, WEST -> 0.68F;
                    case DOWN -> 0.55F;
                };
                // Light-emitting blocks are kept near full brightness on every face.
                if (state.getLightEmission() > 0) {
                    light = Math.max(light, 0.95F);
                }
                quads.add(new Quad(xyz, uv, tint, light));
            }
        }
        MODELS.put(state, new Geometry(model, List.copyOf(quads)));
        // The caller gets the local list, and the cache keeps an unmodifiable copy.
        return quads;
    }

    /**
     * Scales each tint channel by light, with red trimmed to 0.88 and green to 0.95 for a cooler
     * cast, and replaces the tint's alpha with the scene alpha; a white tint at light 1 and alpha
     * 0.5 gives 0x80E0F2FF.
     */
    private static int lit(int tint, float light, float alpha) {
        int r = (int) (((tint >> 16) & 0xFF) * light * 0.88F);
        int g = (int) (((tint >> 8) & 0xFF) * light * 0.95F);
        int b = (int) ((tint & 0xFF) * light);
        return (Math.clamp(Math.round(alpha * 255F), 0, 255) << 24) | (r << 16) | (g << 8) | b;
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.withDefaultNamespace(path);
    }

    /** A unit UV sphere. */
    private static List<Quad> orbMesh() {
        // 10 latitude bands by 20 longitude segments gives 200 quads.
        int rings = 10, segments = 20;
        List<Quad> quads = new ArrayList<>();
        for (int i = 0; i < rings; i++) {
            for (int j = 0; j < segments; j++) {
                float[] xyz = new float[12];
                float[] uv = new float[8];
                int[][] corners = {{j, i}, {j, i + 1}, {j + 1, i + 1}, {j + 1, i}};
                for (int c = 0; c < 4; c++) {
                    double lon = corners[c][0] * Math.PI * 2D / segments;
                    // Latitude runs from -π/2 at the bottom pole to +π/2 at the top.
                    double lat = -Math.PI / 2D + corners[c][1] * Math.PI / rings;
                    xyz[c * 3] = (float) (Math.cos(lat) * Math.cos(lon));
                    xyz[c * 3 + 1] = (float) Math.sin(lat);
                    xyz[c * 3 + 2] = (float) (Math.cos(lat) * Math.sin(lon));
                    uv[c * 2] = corners[c][0] / (float) segments;
                    uv[c * 2 + 1] = corners[c][1] / (float) rings;
                }
                // Brightness rises with the band index, from about 0.65 at the bottom band to
                // about 0.98 at the top, which fakes light from above.
                float light = 0.63F + 0.37F * ((i + 0.5F) / rings);
                quads.add(new Quad(xyz, uv, 0xFFFFFFFF, light));
            }
        }
        return List.copyOf(quads);
    }

    /** A unit-radius torus with a thin rim, lying in the XY plane. */
    private static List<Quad> ringMesh() {
        // 40 segments around the ring by 6 around the tube gives 240 quads.
        int segments = 40, rings = 6;
        double major = 1D, minor = 0.045D;
        List<Quad> quads = new ArrayList<>();
        for (int u = 0; u < segments; u++) {
            for (int v = 0; v < rings; v++) {
                float[] xyz = new float[12];
                float[] uv = new float[8];
                int[][] corners = {{u, v}, {u + 1, v}, {u + 1, v + 1}, {u, v + 1}};
                for (int c = 0; c < 4; c++) {
                    double lon = corners[c][0] * Math.PI * 2D / segments;
                    double lat = corners[c][1] * Math.PI * 2D / rings;
                    // Distance from the torus axis: the major radius plus the tube's offset at
                    // this tube angle.
                    double radius = major + minor * Math.cos(lat);
                    xyz[c * 3] = (float) (radius * Math.cos(lon));
                    xyz[c * 3 + 1] = (float) (radius * Math.sin(lon));
                    xyz[c * 3 + 2] = (float) (minor * Math.sin(lat));
                    // U restarts every four segments: for u = 5, u % 4 is 1, so the quad spans U
                    // 0.25 to 0.5 and the texture repeats ten times around the ring.
                    uv[c * 2] = (u % 4 + corners[c][0] - u) / 4F;
                    uv[c * 2 + 1] = corners[c][1] / (float) rings;
                }
                quads.add(new Quad(xyz, uv, 0xFFFFFFFF, 0.80F));
            }
        }
        return List.copyOf(quads);
    }

    private record Geometry(BakedModel model, List<Quad> quads) {
    }

    /**
     * Twelve floats hold four xyz corners and eight hold their UVs; tint is ARGB or -1 for
     * untinted, and light is a brightness multiplier.
     */
    private record Quad(float[] xyz, float[] uv, int tint, float light) {
    }

    /**
     * Tint -1 defers to the quad's own tint; yaw is a rate multiplied by time, and pitch is a
     * fixed angle.
     */
    private record Element(BlockState state, List<Quad> mesh, String path, int tint,
            float x, float y, float z, float sx, float sy, float sz,
            float bob, float yaw, float pitch) {
    }

    private record WorldFace(float[] xyz, float[] uv, int tint, float light) {
    }

    /**
     * Depth is the average of the four per-vertex sort keys.
     */
    private record Face(float depth, SceneFx.MaterialFace material) {
    }
}
