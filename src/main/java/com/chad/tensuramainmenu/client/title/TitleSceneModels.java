/*
 * Builds the title-screen monument models by drawing stone, seal, glyph, line and crystal geometry
 * into SceneMesh.Builder instances in island-local coordinates. model() then wraps each builder,
 * making its mesh the first, static part and appending any parts made by moving(). build() returns
 * twelve models keyed by the same ids that anchor() accepts, and sanctuary() is built separately.
 * The helpers shore, pier, steps and roundSeat lay down the shared rock base and pillar pieces. A
 * push followed by move or rotate sets a transform that stays in force until the matching pop, so
 * everything drawn in between is offset and turned together.
 */
package com.chad.tensuramainmenu.client.title;

import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.SceneMesh;
import com.chad.tensuramainmenu.client.ui.SceneMeshRenderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.joml.Vector3f;

/** Monument models anchored in their island's local space. */
public final class TitleSceneModels {
    /**
     * Held as a float so angle products such as i * PI / 12.0F stay in float arithmetic without a
     * cast on each use.
     */
    private static final float PI = (float) Math.PI;

    private TitleSceneModels() {
    }

    /**
     * Returns a new Vector3f on every call, so a caller can mutate the result without affecting
     * later calls. Most anchors equal the centre of the main seal or crystal built below: M1 is
     * the gate seal at (0, 3.90, 0.71), M2 is the causeway seal, R1, R2 and R3 are the central
     * seals, A2 is the reliquary heart, A3 is the bench tablet and O2 is the regulator crystal.
     * Any unlisted id falls back to (0, 4, 0) rather than failing.
     */
    public static Vector3f anchor(String id) {
        return switch (id) {
            case "M1" -> new Vector3f(0.0F, 3.90F, 0.71F);
            case "M2" -> new Vector3f(0.0F, 5.70F, 5.09F);
            // Matches the middle pacts pylon: x 0.2, seal height 12.1 * 0.47 = 5.687, and z 1.5 -
            // 0.87 = 0.63. That pylon gets a rotation of (1 - 1) * 0.14 = 0, so no turn shifts it.
            case "M3" -> new Vector3f(0.2F, 5.70F, 0.62F);
            case "R1" -> new Vector3f(0.0F, 5.40F, 0.51F);
            case "R2" -> new Vector3f(0.0F, 4.90F, 0.77F);
            case "R3" -> new Vector3f(0.0F, 4.20F, 1.48F);
            // Matches the second archive column (c = 1): x = -5.55 + 3.7 = -1.85, and the seal z
            // is 1.60 + 0.65 - 1.05 = 1.20.
            case "A1" -> new Vector3f(-1.85F, 4.85F, 1.20F);
            case "A2" -> new Vector3f(0.0F, 5.50F, 0.0F);
            case "A3" -> new Vector3f(-0.75F, 4.43F, -0.12F);
            case "O1" -> new Vector3f(0.0F, 6.85F, -0.42F);
            case "O2" -> new Vector3f(0.0F, 4.95F, 0.0F);
            // The slab's large seal is drawn at local (-2.80, 0, -0.60) inside a frame that is
            // moved to height 4.55 and tilted by -0.22. Its anchor therefore differs in y and z
            // from those raw numbers.
            case "O3" -> new Vector3f(-2.80F, 4.42F, -0.59F);
            default -> new Vector3f(0.0F, 4.0F, 0.0F);
        };
    }

    /**
     * The LinkedHashMap keeps iteration order M1, M2, M3, R1 … O3, the order of the put calls.
     * Each call builds every model again from new builders, and O1 comes from AttunementScene
     * rather than from this class.
     */
    public static Map<String, SceneMeshRenderer.Model> build() {
        Map<String, SceneMeshRenderer.Model> out = new LinkedHashMap<>();
        out.put("M1", gate());
        out.put("M2", causeway());
        out.put("M3", pacts());
        out.put("R1", labyrinth());
        out.put("R2", cavern());
        out.put("R3", grove());
        out.put("A1", archive());
        out.put("A2", reliquary());
        out.put("A3", bench());
        out.put("O1", dial());
        out.put("O2", regulator());
        out.put("O3", slab());
        return out;
    }

    /**
     * The static mesh always comes first in the part list, followed by the animated parts in
     * argument order. With no varargs the model has a single static part. List.copyOf returns an
     * unmodifiable list, so the parts cannot be changed after construction.
     */
    private static SceneMeshRenderer.Model model(SceneMesh.Builder builder,
            SceneMeshRenderer.Part... animated) {
        List<SceneMeshRenderer.Part> parts = new ArrayList<>();
        parts.add(new SceneMeshRenderer.Part(builder.build()));
        parts.addAll(List.of(animated));
        return new SceneMeshRenderer.Model(List.copyOf(parts));
    }

    private static SceneMeshRenderer.Part moving(SceneMesh.Builder builder,
            float px, float py, float pz, float ax, float ay, float az,
            float speed, float bob) {
        // Every moving part gets the same final 2.1F. Callers pass the part's centre and a unit
        // axis, and two parts use a negative speed, which passes through unchanged.
        return new SceneMeshRenderer.Part(builder.build(), new Vector3f(px, py, pz),
                new Vector3f(ax, ay, az), speed, bob, 2.1F);
    }

    // ----- shared structural language --------------------------------------

    /** Base rock and scattered coast rocks around the local island centre. */
    private static void shore(SceneMesh.Builder builder, int seed, float extentX, float extentZ) {
        // A Random seeded with the island's seed yields the same coast layout every time build()
        // runs, so islands look identical on each rebuild.
        Random random = new Random(seed);
        // The base rock is centred at z 1.0 and scaled to just over half of each extent. For the
        // gate, extent 17 x 9 gives half-sizes of about 9.0 x 4.7.
        builder.rock(0.0F, -0.38F, 1.0F, extentX * 0.53F, 1.15F, extentZ * 0.52F,
                seed, 0xFF536579, SceneMesh.Surface.STONE);
        // Thirty rocks are placed on an ellipse around the same z 1.0 centre, at 60–100 % of the
        // base rock's x half-size. For extentX 17 that puts them 5.4 to 9.0 units out. Their sizes
        // range from 0.45 to 1.6.
        for (int i = 0; i < 30; i++) {
            float angle = random.nextFloat() * PI * 2.0F;
            float radius = 0.6F + random.nextFloat() * 0.4F;
            float x = (float) Math.cos(angle) * extentX * 0.53F * radius;
            float z = 1.0F + (float) Math.sin(angle) * extentZ * 0.55F * radius;
            float size = 0.45F + random.nextFloat() * 1.15F;
            // seed * 101L is evaluated in long arithmetic, so the per-rock seed cannot overflow
            // int. For seed 91, rock 0 gets seed 9191.
            builder.rock(x, -0.03F, z, size * 0.95F, size * 0.62F, size, seed * 101L + i,
                    0xFF536579, SceneMesh.Surface.STONE);
        }
    }

    /**
     * Draws one tall pillar from the ground up: a shaft, a wider plinth, a cap and a top cap, plus
     * two side ribs at ±0.35 of the width. Its front face carries metal bands, a vertical line and
     * six glyphs. rune sets the first glyph index, and later glyphs use rune + 1 to rune + 5.
     */
    private static void pier(SceneMesh.Builder builder, float x, float z, float height,
            float width, int rune) {
        // The shaft is placed at half its height, the same pattern steps uses, so it spans from y
        // 0 up to height. Its depth of 2.35 puts its face at z - 1.175, and the bands (-1.192),
        // line (-1.24) and glyphs (-1.25) sit progressively further out from that face.
        builder.stone(x, height / 2.0F, z, width, height, 2.35F);
        builder.stone(x - 0.04F, 0.55F, z - 0.12F, width + 0.65F, 1.1F, 2.7F);
        builder.stone(x, height - 0.18F, z, width + 0.32F, 0.75F, 2.65F);
        builder.stone(x - 0.18F, height + 0.30F, z + 0.16F, width - 0.38F, 0.38F, 1.95F);
        builder.stone(x - width * 0.35F, height * 0.49F, z - 0.11F, 0.23F, height * 0.89F, 2.60F);
        builder.stone(x + width * 0.35F, height * 0.49F, z - 0.11F, 0.23F, height * 0.89F, 2.60F);
        // One band per whole unit of height, counting down from height - 0.6. For height 12.3 that
        // gives 12 bands, the lowest at 12.3 - 11 - 0.6 = 0.7.
        for (int i = 0; i < (int) height; i++) {
            builder.block(x, height - i - 0.6F, z - 1.192F, width * 0.68F, 0.035F,
                    0.022F, 0.005F, 0xFF020A18, SceneMesh.Surface.METAL);
        }
        builder.line(x, 0.5F, z - 1.24F, x, height - 0.9F, z - 1.24F, 0.022F);
        // The six glyphs start at y 1.3 and are spaced (height - 2.4) / 6. For height 12.3 the
        // step is 1.65, which places the glyphs from 1.3 up to 9.55.
        for (int i = 0; i < 6; i++) {
            builder.push().move(x + width * 0.2F, 1.3F + i * (height - 2.4F) / 6.0F,
                    z - 1.25F);
            builder.glyph(0.15F, rune + i, 0xFF63D8FF, SceneMesh.Surface.RUNE);
            builder.pop();
        }
    }

    /**
     * Builds count stair blocks advancing in z by depth. For the gate (5 steps, rise 0.11) the
     * tops run 0.08, 0.19, 0.30, 0.41, 0.52 and z runs -4.5 to -1.5.
     */
    private static void steps(SceneMesh.Builder builder, float x, float z, int count,
            float width, float depth, float rise) {
        for (int i = 0; i < count; i++) {
            // Each step is a solid block from the ground up, with its top at 0.08 + i * rise.
            float top = 0.08F + i * rise;
            float stepZ = z + i * depth;
            // Each block is 0.85 + depth deep but only depth apart, so neighbouring steps overlap
            // and leave no gaps. With depth 0.75, a 1.6-deep block sits every 0.75.
            builder.stone(x, top / 2.0F, stepZ, width, top, 0.85F + depth);
            // The engraved line sits just above the step top, at 0.025, and spans 86 % of the
            // width, shifted toward the step's low-z edge.
            builder.line(x - width * 0.43F, top + 0.025F, stepZ - depth * 0.36F,
                    x + width * 0.43F, top + 0.025F, stepZ - depth * 0.36F,
                    0.014F);
        }
    }

    /**
     * The disk and its rune ring share one pushed frame, a quarter turn about the first axis, so
     * both take the same orientation. The pop restores the transform for the caller's next
     * element.
     */
    private static void roundSeat(SceneMesh.Builder builder, float x, float y, float z,
            float radius, float thickness) {
        builder.push().move(x, y, z).rotate(PI / 2.0F, 0.0F, 0.0F);
        builder.disk(0.0F, 0.0F, 0.0F, radius, thickness, 0xFF536579, SceneMesh.Surface.STONE);
        // The ring is offset by half the thickness plus 0.03 so it sits just beyond one face of
        // the disk. Its radius of 0.92 * radius keeps it inside the rim.
        builder.ring(0.0F, 0.0F, -thickness / 2.0F - 0.03F, radius * 0.92F,
                0.035F, 0.025F, 96, 0xFF8FF3FF, SceneMesh.Surface.RUNE);
        builder.pop();
    }

    // ----- M1 Gate ----------------------------------------------------------

    private static SceneMeshRenderer.Model gate() {
        SceneMesh.Builder builder = new SceneMesh.Builder();
        // The island is 17 wide and 9 deep, with seed 91. The two piers differ in z (0 and 0.8)
        // and height (12.3 and 10.8) so the gate is not symmetric.
        shore(builder, 91, 17.0F, 9.0F);
        pier(builder, -4.65F, 0.0F, 12.3F, 2.55F, 1);
        pier(builder, 4.65F, 0.8F, 10.8F, 2.7F, 7);
        builder.stone(0.0F, 9.15F, 0.5F, 8.3F, 1.45F, 3.1F);
        builder.stone(0.0F, 10.13F, 0.75F, 8.6F, 0.6F, 2.75F);
        builder.stone(-3.15F, 4.15F, 0.1F, 0.55F, 8.2F, 1.9F);
        builder.stone(3.15F, 4.15F, 0.7F, 0.55F, 8.2F, 1.9F);
        builder.stone(0.0F, 8.02F, 0.4F, 6.4F, 0.4F, 1.8F);
        // A dark recess block and a thinner metal panel in front of it stand behind the main seal.
        // That seal's centre is the M1 anchor.
        builder.block(0.0F, 3.9F, 1.30F, 5.7F, 7.7F, 0.65F, 0.15F, 0xFF020A18, SceneMesh.Surface.STONE);
        builder.block(0.0F, 3.9F, 0.90F, 4.65F, 6.6F, 0.30F, 0.08F, 0xFF102C48, SceneMesh.Surface.METAL);
        builder.seal(0.0F, 3.90F, 0.71F, 2.08F, 2, true);
        for (float x : new float[] {-2.4F, 2.4F}) {
            builder.line(x, 0.42F, 0.63F, x, 7.43F, 0.63F, 0.028F);
        }
        for (float x : new float[] {-4.65F, 4.65F}) {
            // Both side seals sit 1.27 in front of their own pier's z. The left pier is at z 0,
            // giving -1.27, and the right pier is at z 0.8, giving -0.47.
            builder.seal(x, 4.45F, x < 0.0F ? -1.27F : -0.47F, 1.08F, 5, true);
        }
        builder.seal(0.0F, 9.25F, -1.08F, 0.58F, 9, true);
        builder.line(-3.4F, 9.26F, -1.1F, -0.8F, 9.26F, -1.1F, 0.024F);
        builder.line(0.8F, 9.26F, -1.1F, 3.4F, 9.26F, -1.1F, 0.024F);
        builder.stone(-6.75F, 2.6F, 1.65F, 1.1F, 5.2F, 3.0F);
        builder.stone(6.55F, 2.05F, 1.9F, 1.5F, 4.1F, 3.6F);
        // The stairs climb toward the gate from z -4.5.
        steps(builder, 0.0F, -4.5F, 5, 6.5F, 0.75F, 0.11F);
        SceneMesh.Builder gem = new SceneMesh.Builder();
        // The gem is the only moving part. Its pivot equals its own centre (0, 3.9, 0.55), so it
        // turns in place about the y axis at 0.12 and bobs by 0.06.
        gem.crystal(0.0F, 3.9F, 0.55F, 0.18F, 0.72F, 0xFFD8F6FF);
        return model(builder, moving(gem, 0.0F, 3.9F, 0.55F, 0.0F, 1.0F, 0.0F, 0.12F, 0.06F));
    }

    // ----- M2 Causeway ------------------------------------------------------

    private static SceneMeshRenderer.Model causeway() {
        SceneMesh.Builder builder = new SceneMesh.Builder();
        shore(builder, 19, 17.0F, 8.0F);
        // Seventeen slabs run from z -9.5 to -9.5 + 16 * 0.85 = 4.1. Each is taller by 0.032, from
        // 0.30 up to 0.812, so the causeway rises toward the ring.
        for (int i = 0; i < 17; i++) {
            float z = -9.5F + i * 0.85F;
            float height = 0.30F + i * 0.032F;
            builder.stone(0.0F, height / 2.0F, z, 5.0F, height, 1.0F);
            builder.stone(-2.7F, 0.34F, z, 0.35F, 0.62F, 0.95F);
            builder.stone(2.7F, 0.34F, z, 0.35F, 0.62F, 0.95F);
            // Only slabs 0, 3, 6, 9, 12 and 15 get a cross line and a glyph. The glyph is rotated
            // a quarter turn to lie on the slab top, and its index is the slab's own i.
            if (i % 3 == 0) {
                builder.line(-2.1F, height + 0.03F, z, 2.1F, height + 0.03F, z, 0.022F);
                builder.push().move(0.0F, height + 0.025F, z).rotate(PI / 2.0F, 0.0F, 0.0F);
                builder.glyph(0.30F, i, 0xFF8FF3FF, SceneMesh.Surface.RUNE);
                builder.pop();
            }
        }
        // This builds three pairs of piers at x ±4.5. Their z values are -5.6, -1.4 and 2.8, and
        // their heights are 3.1, 4.75 and 6.4, growing toward the ring. Each pier's seal sits at
        // 60 % of its height, on the face at z - 1.26.
        for (int i = 0; i < 3; i++) {
            for (float sign : new float[] {-1.0F, 1.0F}) {
                float z = -5.6F + i * 4.2F;
                float height = 3.1F + i * 1.65F;
                pier(builder, sign * 4.5F, z, height, 1.15F, 3 + i);
                builder.seal(sign * 4.5F, height * 0.60F, z - 1.26F, 0.47F, i, true);
            }
        }
        // The stone ring, the seal at the M2 anchor and the dark metal backing disk share the
        // centre (0, 5.7). They differ only in z.
        builder.ring(0.0F, 5.7F, 5.55F, 5.25F, 0.9F, 0.85F, 72, 0xFF536579, SceneMesh.Surface.STONE);
        builder.seal(0.0F, 5.7F, 5.09F, 4.23F, 4, true);
        builder.disk(0.0F, 5.7F, 6.1F, 4.2F, 0.30F, 0xFF020A18, SceneMesh.Surface.METAL);
        roundSeat(builder, 0.0F, 0.33F, 5.4F, 5.2F, 0.6F);
        // The halo ring and its seal turn about the z axis through (0, 5.7, 5.0), slowly at 0.026
        // and without bob. The pivot x and y match the halo's centre.
        SceneMesh.Builder halo = new SceneMesh.Builder();
        halo.ring(0.0F, 5.7F, 4.98F, 3.3F, 0.1F, 0.18F, 80, 0xFFA9B7CC,
                SceneMesh.Surface.METAL);
        halo.seal(0.0F, 5.7F, 4.88F, 3.15F, 7, true);
        return model(builder, moving(halo, 0.0F, 5.7F, 5.0F, 0.0F, 0.0F, 1.0F, 0.026F, 0.0F));
    }

    // ----- M3 Pacts Stair ---------------------------------------------------

    private static SceneMeshRenderer.Model pacts() {
        SceneMesh.Builder builder = new SceneMesh.Builder();
        shore(builder, 64, 17.0F, 10.0F);
        // Each row holds {x, z, height, width} for one pylon, read below as pylon[0] to pylon[3].
        float[][] pylons = {{-4.8F, 0.0F, 8.6F, 2.80F}, {0.2F, 1.5F, 12.1F, 3.10F},
                {4.7F, -1.4F, 7.25F, 2.55F}};
        for (int i = 0; i < pylons.length; i++) {
            float[] pylon = pylons[i];
            // The yaw of (i - 1) * 0.14 turns the outer pylons by ∓0.14 and leaves the middle one
            // unrotated. Everything up to the pop at the end of the loop uses that pylon's frame.
            builder.push().move(pylon[0], 0.0F, pylon[1]).rotate(0.0F, (i - 1) * 0.14F, 0.0F);
            builder.stone(0.0F, pylon[2] / 2.0F, 0.0F, pylon[3], pylon[2], 1.70F);
            builder.stone(0.12F, pylon[2] - 0.32F, 0.13F, pylon[3] - 0.30F, 0.75F, 1.45F);
            // The seal index i + 2 and the glyph indices j + i give each pylon different runes.
            builder.seal(0.0F, pylon[2] * 0.47F, -0.87F, pylon[3] * 0.40F, i + 2, true);
            builder.line(0.0F, 0.75F, -0.90F, 0.0F, pylon[2] - 0.70F, -0.90F, 0.022F);
            for (int j = 0; j < 4; j++) {
                builder.push().move(pylon[3] * 0.29F, 1.25F + j * 1.55F, -0.90F);
                builder.glyph(0.18F, j + i, 0xFF8FF3FF, SceneMesh.Surface.RUNE);
                builder.pop();
            }
            builder.pop();
        }
        // The floor seal is laid flat, a quarter turn about the first axis, at height 0.13 in
        // front of the pylons.
        builder.push().move(0.0F, 0.13F, -2.0F).rotate(PI / 2.0F, 0.0F, 0.0F);
        builder.seal(0.0F, 0.0F, 0.0F, 5.4F, 3, true);
        builder.pop();
        // Lines run from the two outer pylons' x to the point (0, -3.0), converging in front of
        // the floor seal.
        for (float x : new float[] {-4.8F, 4.7F}) {
            builder.line(x, 0.13F, -1.0F, 0.0F, 0.13F, -3.0F, 0.022F);
        }
        // The pacts model has no moving parts, so it is a single static part.
        return model(builder);
    }

    // ----- R1 Trial Labyrinth ----------------------------------------------

    private static SceneMeshRenderer.Model labyrinth() {
        SceneMesh.Builder builder = new SceneMesh.Builder();
        shore(builder, 81, 18.0F, 10.0F);
        for (float x : new float[] {-6.9F, 6.9F}) {
            pier(builder, x, 1.5F, 9.9F, 1.95F, 5);
        }
        // Only 16 segments make this outer stone ring visibly faceted, while the metal and stone
        // rings inside use 64 and 48.
        builder.ring(0.0F, 5.4F, 0.4F, 5.25F, 1.15F, 2.3F, 16, 0xFF536579, SceneMesh.Surface.STONE);
        builder.ring(0.0F, 5.4F, -0.83F, 4.16F, 0.30F, 0.22F, 64, 0xFFA9B7CC, SceneMesh.Surface.METAL);
        builder.disk(0.0F, 5.4F, 1.92F, 4.15F, 0.35F, 0xFF020A18, SceneMesh.Surface.STONE);
        builder.ring(0.0F, 5.4F, 0.95F, 3.91F, 0.37F, 0.80F, 48, 0xFF536579, SceneMesh.Surface.STONE);
        builder.seal(0.0F, 5.4F, 0.51F, 3.4F, 1, true);
        // This draws four nested squares around the seal centre (0, 5.4), with half-widths 2.72,
        // 2.20, 1.68 and 1.16. Each square's fourth side stops 0.35 short of the first corner,
        // which leaves an opening in every square.
        for (int i = 0; i < 4; i++) {
            float inset = 2.72F - i * 0.52F;
            float z = 0.43F;
            builder.line(-inset, 5.4F - inset, z, inset, 5.4F - inset, z, 0.025F);
            builder.line(inset, 5.4F - inset, z, inset, 5.4F + inset, z, 0.025F);
            builder.line(inset, 5.4F + inset, z, -inset, 5.4F + inset, z, 0.025F);
            builder.line(-inset, 5.4F + inset, z, -inset, 5.4F - inset + 0.35F, z, 0.025F);
        }
        // The stacked stones climb outward on both sides. Each step moves them 0.50 further back
        // in z, and the left stack rises faster (0.76 per step against 0.60).
        for (int i = 0; i < 5; i++) {
            builder.stone(-7.7F - i * 0.15F, 1.1F + i * 0.76F, 3.4F + i * 0.50F, 1.9F, 2.25F, 2.5F);
            builder.stone(7.7F + i * 0.12F, 1.0F + i * 0.60F, 3.4F + i * 0.50F, 1.9F, 2.15F, 2.5F);
        }
        // Seven steps with rise 0.12 give tops from 0.08 to 0.80, between z -5.8 and -1.3.
        steps(builder, 0.0F, -5.8F, 7, 7.3F, 0.75F, 0.12F);
        return model(builder);
    }

    // ----- Sanctuary ---------------------------------------------------------

    public static SceneMeshRenderer.Model sanctuary() {
        SceneMesh.Builder builder = new SceneMesh.Builder();
        shore(builder, 731, 16.0F, 12.0F);
        steps(builder, 0.0F, -7.2F, 9, 5.4F, 0.65F, 0.075F);
        for (float x : new float[] {-6.2F, 6.2F}) {
            // The left pier is 11.5 tall and the right one 13.5, and each crystal sits 0.65 above
            // its own pier top (12.15 and 14.15).
            pier(builder, x, 1.7F, x < 0.0F ? 11.5F : 13.5F, 1.25F, x < 0.0F ? 2 : 8);
            builder.crystal(x, x < 0.0F ? 12.15F : 14.15F, 1.7F, 0.27F, 1.12F, 0xFF63D8FF);
        }
        for (int i = 0; i < 24; i++) {
            if (i == 5 || i == 7) {
                continue; // two gaps in the ring
            }
            // Each slot turns by PI / 12, which is 15°, so 24 slots make a full circle. Skipping
            // slots 5 and 7 leaves 22 stone blocks at radius 5.3 around (0, 6.9).
            builder.push().move(0.0F, 6.9F, 0.45F).rotate(0.0F, 0.0F, i * PI / 12.0F);
            builder.stone(5.3F, 0.0F, 0.0F, 1.08F, 1.35F, 1.90F);
            builder.stone(5.3F, 0.0F, -0.66F, 0.82F, 1.22F, 0.52F);
            builder.pop();
        }
        builder.ring(0.0F, 6.9F, -0.53F, 4.78F, 0.22F, 0.25F, 96, 0xFFA9B7CC, SceneMesh.Surface.METAL);
        builder.ring(0.0F, 6.9F, -0.68F, 4.50F, 0.025F, 0.025F, 112, 0xFF8FF3FF, SceneMesh.Surface.RUNE);
        // Sixteen glyphs sit every 22.5° on a radius of 4.95. Each is rotated by angle - PI / 2 so
        // it follows the ring's tangent.
        for (int i = 0; i < 16; i++) {
            float angle = i * PI / 8.0F;
            builder.push().move((float) Math.cos(angle) * 4.95F,
                    6.9F + (float) Math.sin(angle) * 4.95F, -0.79F)
                    .rotate(0.0F, 0.0F, angle - PI / 2.0F);
            builder.glyph(0.14F, i, 0xFF63D8FF, SceneMesh.Surface.RUNE);
            builder.pop();
        }
        for (float x : new float[] {-2.7F, 2.7F}) {
            builder.stone(x, 0.7F, -2.0F, 0.55F, 1.4F, 0.8F);
            builder.crystal(x, 1.4F, -2.0F, 0.15F, 0.55F, 0xFF8FF3FF);
        }
        SceneMesh.Builder boss = new SceneMesh.Builder();
        // This seal is given an explicit colour, 28 % of the way from the first colour toward the
        // second, in place of the default used by the other seal calls.
        boss.seal(0.0F, 6.9F, -0.83F, 4.23F, 7, true,
                Palette.mix(0xFF168BFF, 0xFF63D8FF, 0.28F));
        SceneMesh.Builder glyphRing = new SceneMesh.Builder();
        glyphRing.ring(0.0F, 6.9F, -0.96F, 3.3F, 0.024F, 0.028F, 112, 0xFF63D8FF,
                SceneMesh.Surface.RUNE);
        // Six crystals are spaced 60° apart on the glyph ring's 3.3 radius at the same z -0.96, so
        // they turn with it.
        for (int i = 0; i < 6; i++) {
            float angle = i * PI / 3.0F;
            glyphRing.crystal((float) Math.cos(angle) * 3.3F,
                    6.9F + (float) Math.sin(angle) * 3.3F, -0.96F, 0.07F, 0.22F, 0xFFD8F6FF);
        }
        SceneMesh.Builder cursor = new SceneMesh.Builder();
        // 1.308997 equals 5 * PI / 12, the angle of skipped ring slot 5. This puts the cursor
        // stone in that gap, at radius 5.75.
        cursor.push().move(0.0F, 6.9F, 0.45F).rotate(0.0F, 0.0F, 1.308997F);
        cursor.stone(5.75F, 0.0F, 0.0F, 0.80F, 1.05F, 1.30F);
        cursor.pop();
        // The boss and the glyph ring turn in opposite directions by the sign of their speed,
        // while the cursor only bobs.
        return model(builder,
                moving(boss, 0.0F, 6.9F, -0.83F, 0.0F, 0.0F, 1.0F, 0.012F, 0.0F),
                moving(glyphRing, 0.0F, 6.9F, -0.96F, 0.0F, 0.0F, 1.0F, -0.019F, 0.0F),
                moving(cursor, 0.0F, 6.9F, 0.45F, 0.0F, 0.0F, 1.0F, 0.0F, 0.11F));
    }

    // ----- R2 Root Cavern ---------------------------------------------------

    private static SceneMeshRenderer.Model cavern() {
        SceneMesh.Builder builder = new SceneMesh.Builder();
        shore(builder, 125, 20.0F, 10.0F);
        // A dark disk of radius 6.1 backs the cave mouth.
        builder.disk(0.0F, 5.4F, 2.8F, 6.1F, 0.4F, 0xFF020A18, SceneMesh.Surface.STONE);
        // Fifteen rocks sit every 24° on an ellipse of radius 6.0 in x and 5.4 in y, centred at
        // height 5.4, framing the opening. Their z values cycle through 1.0, 1.35 and 1.7 by i %
        // 3, and their seeds 991 to 1005 keep every shape distinct.
        for (int i = 0; i < 15; i++) {
            float angle = i * PI * 2.0F / 15.0F;
            builder.rock(6.0F * (float) Math.cos(angle),
                    5.4F + 5.4F * (float) Math.sin(angle), 1.0F + (i % 3) * 0.35F,
                    2.3F, 1.85F, 2.5F, 991 + i, 0xFF536579, SceneMesh.Surface.STONE);
        }
        builder.ring(0.0F, 4.9F, 0.45F, 4.45F, 0.63F, 0.70F, 48, 0xFF536579,
                SceneMesh.Surface.STONE);
        builder.disk(0.0F, 4.9F, 1.0F, 3.83F, 0.35F, 0xFF102C48, SceneMesh.Surface.METAL);
        builder.seal(0.0F, 4.9F, 0.77F, 3.6F, 6, true);
        // Two metal bars, each with a line in front, cross the opening at heights 2.3 and 7.5,
        // below and above the seal centre at 4.9.
        for (float y : new float[] {2.3F, 7.5F}) {
            builder.block(0.0F, y, 0.08F, 10.6F, 0.32F, 0.28F, 0.06F, 0xFF536579,
                    SceneMesh.Surface.METAL);
            builder.line(-5.05F, y, -0.08F, 5.05F, y, -0.08F, 0.018F);
        }
        // Eight rocks stand in a row every 2.4 from x -8.0 to 8.8. Their heights cycle through
        // 2.1, 3.0 and 3.9.
        for (int i = 0; i < 8; i++) {
            builder.rock(-8.0F + i * 2.4F, 0.95F, 3.8F, 1.0F,
                    2.1F + (i % 3) * 0.9F, 1.0F, 1222 + i, 0xFF536579,
                    SceneMesh.Surface.STONE);
        }
        return model(builder);
    }

    // ----- R3 Starlit Grove -------------------------------------------------

    private static void tree(SceneMesh.Builder builder, float x, float z, float height,
            int seed) {
        // The bark and leaf colours are derived once per tree by mixing, 30 % and 15 % toward the
        // second colour.
        int bark = Palette.mix(0xFF536579, 0xFF020A18, 0.30F);
        int leaf = Palette.mix(0xFF102C48, 0xFF78E2D4, 0.15F);
        // The trunk tapers from 0.65 to 0.27 and leans 0.4 in -x and 0.5 in +z up to 68 % of the
        // height.
        builder.beam(x, 0.0F, z, x - 0.4F, height * 0.68F, z + 0.5F,
                0.65F, 0.27F, bark, SceneMesh.Surface.STONE);
        // The branch spread depends only on seed, so each tree keeps the same shape across
        // rebuilds.
        Random random = new Random(seed);
        // Five branches alternate sides (-x for even i) at 45 % to 71 % of the height. For height
        // 12.5 those are 5.625 to 8.875. Each tip reaches 1.6–2.6 out in x and ±1.5 in z.
        for (int i = 0; i < 5; i++) {
            float side = i % 2 == 0 ? -1.0F : 1.0F;
            float branchHeight = height * (0.45F + i * 0.065F);
            float tipX = x + side * (1.6F + random.nextFloat());
            float tipZ = z + (0.5F - random.nextFloat()) * 3.0F;
            builder.beam(x - 0.25F, branchHeight - 1.5F, z + 0.35F, tipX,
                    branchHeight + 0.9F, tipZ, 0.25F, 0.08F, bark,
                    SceneMesh.Surface.STONE);
            builder.beam(tipX, branchHeight + 0.9F, tipZ, tipX + side * 0.7F,
                    branchHeight + 2.0F, tipZ + 0.3F, 0.08F, 0.035F, bark,
                    SceneMesh.Surface.STONE);
            // A leaf clump sits above each branch tip, with seed + i, and a larger crown follows
            // with seed + 91.
            builder.rock(tipX, branchHeight + 1.4F, tipZ, 2.0F, 1.05F, 1.75F,
                    seed + i, leaf, SceneMesh.Surface.LEAF);
        }
        builder.rock(x - 0.35F, height - 0.2F, z + 0.4F, 2.5F, 1.3F, 2.1F,
                seed + 91, leaf, SceneMesh.Surface.LEAF);
        // Four roots spread every 90°, offset by 0.4 rad, from height 1.05 down to the ground.
        // They reach 1.6 in x and 1.4 in z.
        for (int i = 0; i < 4; i++) {
            float angle = i * PI / 2.0F + 0.4F;
            builder.beam(x, 1.05F, z, x + (float) Math.cos(angle) * 1.6F,
                    0.0F, z + (float) Math.sin(angle) * 1.4F, 0.24F, 0.07F, bark,
                    SceneMesh.Surface.STONE);
        }
    }

    private static SceneMeshRenderer.Model grove() {
        SceneMesh.Builder builder = new SceneMesh.Builder();
        shore(builder, 82, 19.0F, 12.0F);
        // The four trees differ in position, height and seed. All of them stand behind the seal in
        // z (2.7 to 7.5).
        tree(builder, -6.0F, 2.7F, 12.5F, 18);
        tree(builder, 5.9F, 4.0F, 11.2F, 39);
        tree(builder, -3.2F, 6.0F, 9.8F, 21);
        tree(builder, 2.5F, 7.5F, 11.5F, 42);
        builder.ring(0.0F, 4.2F, 1.90F, 3.55F, 0.35F, 0.70F, 64, 0xFF536579, SceneMesh.Surface.STONE);
        builder.seal(0.0F, 4.2F, 1.48F, 3.03F, 2, true);
        builder.rock(-1.5F, 0.85F, -0.6F, 2.0F, 1.2F, 1.5F, 313, 0xFF536579, SceneMesh.Surface.STONE);
        builder.rock(1.6F, 0.50F, -1.0F, 1.5F, 0.8F, 1.4F, 319, 0xFF536579, SceneMesh.Surface.STONE);
        // Seven crystals are spaced evenly on an ellipse of 2.1 by 2.3 around (0, 4.1) at z 0.94.
        // The moving part's pivot is that same centre, so the stars circle the seal about the z
        // axis while bobbing by 0.15.
        SceneMesh.Builder stars = new SceneMesh.Builder();
        for (int i = 0; i < 7; i++) {
            float angle = i * PI * 2.0F / 7.0F;
            stars.crystal((float) Math.cos(angle) * 2.1F,
                    4.1F + (float) Math.sin(angle) * 2.3F, 0.94F,
                    0.13F, 0.46F, 0xFF63D8FF);
        }
        return model(builder, moving(stars, 0.0F, 4.1F, 0.94F, 0.0F, 0.0F, 1.0F,
                0.018F, 0.15F));
    }

    // ----- A1 Soul Archive ----------------------------------------------------

    private static SceneMeshRenderer.Model archive() {
        SceneMesh.Builder builder = new SceneMesh.Builder();
        shore(builder, 923, 21.0F, 10.0F);
        // Each of the four columns shifts 3.7 in x and 0.65 back in z, and is 0.75 shorter: x runs
        // -5.55 to 5.55 and height runs 11.1 to 8.85.
        for (int c = 0; c < 4; c++) {
            float x = -5.55F + c * 3.7F;
            float z = 1.60F + c * 0.65F;
            float height = 11.1F - c * 0.75F;
            // A 7 x 3 grid of blocks fills each column. Every row is height / 7 tall less 0.06,
            // which leaves a thin gap between rows. The blocks are 1.16 apart in x but only 1.13
            // wide.
            for (int row = 0; row < 7; row++) {
                for (int col = 0; col < 3; col++) {
                    builder.stone(x + (col - 1) * 1.16F,
                            (row + 0.5F) * height / 7.0F, z, 1.13F,
                            height / 7.0F - 0.06F, 1.0F);
                }
            }
            builder.stone(x - 1.8F, height / 2.0F, z - 0.28F, 0.58F, height + 0.7F,
                    1.75F);
            builder.stone(x + 1.8F, height / 2.0F, z - 0.28F, 0.58F, height + 0.7F,
                    1.75F);
            builder.stone(x, height + 0.35F, z, 3.9F, 0.55F, 1.75F);
            builder.disk(x, 4.85F, z - 0.67F, 1.6F, 0.38F, 0xFF536579,
                    SceneMesh.Surface.STONE);
            builder.ring(x, 4.85F, z - 0.94F, 1.65F, 0.16F, 0.16F, 64, 0xFFA9B7CC,
                    SceneMesh.Surface.METAL);
            // Only the second column (c == 1) passes true as the last argument. That column's seal
            // is the A1 anchor.
            builder.seal(x, 4.85F, z - 1.05F, 1.43F, c + 4, c == 1);
            builder.line(x - 1.8F, 0.8F, z - 1.19F, x - 1.8F, height - 0.45F, z - 1.19F,
                    0.018F);
            for (int i = 0; i < 5; i++) {
                builder.push().move(x + 1.8F, 1.8F + i * 1.4F, z - 1.20F);
                builder.glyph(0.14F, i + c, 0xFF8FF3FF, SceneMesh.Surface.RUNE);
                builder.pop();
            }
        }
        return model(builder);
    }

    // ----- A2 Life Reliquary --------------------------------------------------

    private static SceneMeshRenderer.Model reliquary() {
        SceneMesh.Builder builder = new SceneMesh.Builder();
        shore(builder, 552, 17.0F, 11.0F);
        // The rune ring of the round seat lies under two stacked stone blocks, which form a plinth
        // up to about 2.1.
        roundSeat(builder, 0.0F, 0.58F, 0.0F, 3.4F, 1.0F);
        builder.stone(0.0F, 1.1F, 0.0F, 4.5F, 1.4F, 4.5F);
        builder.stone(0.0F, 1.9F, 0.0F, 3.8F, 0.4F, 3.8F);
        for (float x : new float[] {-4.9F, 4.9F}) {
            pier(builder, x, 1.9F, 9.6F, 1.5F, 4);
        }
        // The central pier stands behind the plinth at z 4.0 and is taller (11.9) than the side
        // piers (9.6).
        pier(builder, 0.0F, 4.0F, 11.9F, 1.6F, 8);
        // Each metal beam runs from a side pier at height 2.3 inward to x * 0.3, which is ±1.47,
        // at height 3.7.
        for (float x : new float[] {-4.9F, 4.9F}) {
            builder.beam(x, 2.3F, 1.6F, x * 0.3F, 3.7F, 0.0F, 0.22F, 0.18F,
                    0xFFA9B7CC, SceneMesh.Surface.METAL);
        }
        // The heart, both rings and their pivots share the centre (0, 5.5, 0), the A2 anchor, so
        // every moving part turns around the heart.
        SceneMesh.Builder heart = new SceneMesh.Builder();
        heart.crystal(0.0F, 5.5F, 0.0F, 1.05F, 4.2F, 0xFF8FF3FF);
        SceneMesh.Builder innerRing = new SceneMesh.Builder();
        // The inner ring is tilted by (0.28, 0.30, 0) before drawing. Its seal sits 0.18 behind
        // the ring plane in that same tilted frame.
        innerRing.push().move(0.0F, 5.5F, 0.0F).rotate(0.28F, 0.30F, 0.0F);
        innerRing.ring(0.0F, 0.0F, 0.0F, 2.65F, 0.14F, 0.30F, 96,
                0xFFA9B7CC, SceneMesh.Surface.METAL);
        innerRing.seal(0.0F, 0.0F, -0.18F, 2.50F, 1, true);
        innerRing.pop();
        SceneMesh.Builder outerRing = new SceneMesh.Builder();
        // The outer ring uses a different, steeper tilt, so the two rings cross instead of nesting
        // flat.
        outerRing.push().move(0.0F, 5.5F, 0.0F).rotate(1.02F, -0.28F, 0.32F);
        outerRing.ring(0.0F, 0.0F, 0.0F, 3.15F, 0.18F, 0.32F, 96,
                0xFF536579, SceneMesh.Surface.METAL);
        outerRing.ring(0.0F, 0.0F, -0.18F, 3.00F, 0.022F, 0.020F, 96,
                0xFF8FF3FF, SceneMesh.Surface.RUNE);
        outerRing.pop();
        // The heart spins about y and bobs. The inner ring spins about y at 0.048, and the outer
        // ring turns about z in the opposite direction at -0.026.
        return model(builder, moving(heart, 0.0F, 5.5F, 0.0F, 0.0F, 1.0F, 0.0F,
                        0.11F, 0.13F),
                moving(innerRing, 0.0F, 5.5F, 0.0F, 0.0F, 1.0F, 0.0F,
                        0.048F, 0.0F),
                moving(outerRing, 0.0F, 5.5F, 0.0F, 0.0F, 0.0F, 1.0F,
                        -0.026F, 0.0F));
    }

    // ----- A3 Relic Bench -----------------------------------------------------

    private static SceneMeshRenderer.Model bench() {
        SceneMesh.Builder builder = new SceneMesh.Builder();
        shore(builder, 324, 19.0F, 11.0F);
        for (float x : new float[] {-4.3F, 4.3F}) {
            builder.stone(x, 1.5F, 0.0F, 1.35F, 3.0F, 3.2F);
        }
        // The long top slab rests on the two legs, whose tops are at 3.0. The lower slab sits
        // slightly behind the top slab, at z 0.38.
        builder.stone(0.0F, 3.0F, 0.0F, 11.1F, 0.85F, 4.0F);
        builder.stone(0.0F, 2.18F, 0.38F, 9.1F, 0.65F, 3.2F);
        builder.line(-4.9F, 3.44F, -1.5F, 4.9F, 3.44F, -1.5F, 0.027F);
        // The seal is turned a quarter turn to lie flat on the bench top at (-0.75, 3.45, -0.12).
        // The tablet crystal later floats above it at the same x and z.
        builder.push().move(-0.75F, 3.45F, -0.12F).rotate(PI / 2.0F, 0.0F, 0.0F);
        builder.seal(0.0F, 0.0F, 0.0F, 1.50F, 2, true);
        builder.pop();
        // A backdrop disk and seal at height 6.9 stand behind the bench at z 3.5 and 3.15. Unlike
        // most seals here, this one passes false.
        builder.disk(0.0F, 6.9F, 3.5F, 4.0F, 0.55F, 0xFF536579, SceneMesh.Surface.STONE);
        builder.seal(0.0F, 6.9F, 3.15F, 3.7F, 5, false);
        for (int i = 0; i < 3; i++) {
            // Three piers stand 3.7 apart across the back, at z 4.5, with rune bases 3, 4 and 5.
            pier(builder, -3.7F + i * 3.7F, 4.5F, 9.5F, 1.05F, 3 + i);
        }
        // Four short stone stands each carry a small crystal just above them. They sit 0.43 apart
        // from x 2.1 to 3.39.
        for (int i = 0; i < 4; i++) {
            builder.stone(2.1F + i * 0.43F, 3.8F, -0.1F, 0.25F, 0.70F, 0.55F);
            builder.crystal(2.1F + i * 0.43F, 4.23F, -0.1F, 0.13F, 0.48F, 0xFF63D8FF);
        }
        builder.beam(-4.1F, 3.47F, -1.05F, -2.1F, 3.47F, -0.55F, 0.06F, 0.06F,
                0xFFA9B7CC, SceneMesh.Surface.METAL);
        builder.block(-3.5F, 3.64F, -1.40F, 0.7F, 0.38F, 0.55F, 0.08F, 0xFFA9B7CC,
                SceneMesh.Surface.METAL);
        SceneMesh.Builder tablet = new SceneMesh.Builder();
        tablet.crystal(-0.75F, 4.43F, -0.12F, 0.40F, 1.65F, 0xFF8FF3FF);
        // The tablet's pivot equals its centre, the A3 anchor, so it spins in place about y at
        // 0.13 and bobs by 0.10.
        return model(builder, moving(tablet, -0.75F, 4.43F, -0.12F, 0.0F, 1.0F, 0.0F,
                0.13F, 0.10F));
    }

    // ----- O1 Destiny Dial -----------------------------------------------------

    private static SceneMeshRenderer.Model dial() {
        // This model comes from AttunementScene.build(), not from this class.
        return AttunementScene.build();
    }

    // ----- O2 Rune Regulator ----------------------------------------------------

    private static SceneMeshRenderer.Model regulator() {
        SceneMesh.Builder builder = new SceneMesh.Builder();
        shore(builder, 32, 18.0F, 11.0F);
        roundSeat(builder, 0.0F, 0.55F, 0.0F, 4.4F, 0.8F);
        builder.stone(0.0F, 1.3F, 0.0F, 4.65F, 1.4F, 4.65F);
        builder.stone(0.0F, 2.15F, 0.0F, 3.4F, 0.65F, 3.4F);
        // The central crystal is static here, unlike the reliquary heart, and its centre (0, 4.95,
        // 0) is the O2 anchor.
        builder.crystal(0.0F, 4.95F, 0.0F, 1.0F, 4.6F, 0xFF8FF3FF);
        for (float x : new float[] {-4.25F, 4.25F}) {
            for (float z : new float[] {-0.15F, 3.25F}) {
                // This builds four corner piers. Those at z -0.15 are 6.3 tall and those at z 3.25
                // are 9.4, chosen by the z < 1.0 test.
                pier(builder, x, z, z < 1.0F ? 6.3F : 9.4F, 1.1F, 4);
                // Each beam runs from its pier at height 3.0 inward to (x * 0.43, z * 0.35), which
                // pulls it toward the central crystal.
                builder.beam(x, 3.0F, z, x * 0.43F, 3.1F, z * 0.35F, 0.16F, 0.16F,
                        0xFFA9B7CC, SceneMesh.Surface.METAL);
            }
        }
        SceneMesh.Builder rings = new SceneMesh.Builder();
        for (int i = 0; i < 3; i++) {
            // The three rings stack upward at heights 3.30, 4.97 and 6.64 and shrink inward, with
            // radii 3.0, 2.66 and 2.32. Each is laid flat by a quarter turn.
            float height = 3.30F + i * 1.67F;
            float radius = 3.0F - i * 0.34F;
            rings.push().move(0.0F, height, 0.0F).rotate(PI / 2.0F, 0.0F, 0.0F);
            rings.ring(0.0F, 0.0F, 0.0F, radius, 0.37F, 0.44F, 72, 0xFF536579,
                    SceneMesh.Surface.METAL);
            rings.ring(0.0F, 0.0F, -0.24F, radius - 0.11F, 0.028F, 0.018F, 96,
                    0xFF8FF3FF, SceneMesh.Surface.RUNE);
            // Twelve glyphs sit 30° apart, 0.25 inside each ring's radius. Each is rotated by its
            // own angle so it faces outward along the radius.
            for (int j = 0; j < 12; j++) {
                float angle = j * PI / 6.0F;
                rings.push().move((float) Math.cos(angle) * (radius - 0.25F),
                        (float) Math.sin(angle) * (radius - 0.25F), -0.245F)
                        .rotate(0.0F, 0.0F, angle);
                rings.glyph(0.12F, i + j, 0xFF8FF3FF, SceneMesh.Surface.RUNE);
                rings.pop();
            }
            rings.pop();
        }
        // The pivot is the origin and the axis is y. Every ring is centred on x = 0, z = 0, so
        // turning about that vertical line spins all three rings together around their common
        // centre.
        return model(builder, moving(rings, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F,
                0.038F, 0.0F));
    }

    // ----- O3 Memory Slab ---------------------------------------------------------

    private static SceneMeshRenderer.Model slab() {
        SceneMesh.Builder builder = new SceneMesh.Builder();
        shore(builder, 741, 19.0F, 11.0F);
        // The two side blocks, each 4.5 tall at x ±5.7, bracket the tilted slab.
        builder.stone(-5.7F, 2.25F, 1.15F, 1.35F, 4.5F, 3.5F);
        builder.stone(5.7F, 2.25F, 1.15F, 1.35F, 4.5F, 3.5F);
        // The slab, its metal inset, both seals, the rows and the glyphs are all drawn in this
        // frame, which is moved up to 4.55 and tilted by -0.22. All of them lean together.
        builder.push().move(0.0F, 4.55F, 0.0F).rotate(-0.22F, 0.0F, 0.0F);
        builder.stone(0.0F, 0.0F, 0.15F, 12.7F, 6.45F, 1.05F);
        builder.block(0.0F, 0.0F, -0.43F, 11.7F, 5.5F, 0.24F, 0.15F, 0xFF102C48,
                SceneMesh.Surface.METAL);
        builder.seal(-2.80F, 0.0F, -0.60F, 2.15F, 8, true);
        builder.seal(2.75F, 1.1F, -0.60F, 0.87F, 3, true);
        for (int i = 0; i < 4; i++) {
            // There are four rows, 0.72 apart from y -1.60. Each row's knob moves 0.60 further
            // right (x 1.10 to 2.90), so the knobs form a diagonal.
            float y = -1.60F + i * 0.72F;
            builder.line(0.10F, y, -0.59F, 4.65F, y, -0.59F, 0.019F);
            builder.disk(1.10F + i * 0.60F, y, -0.62F, 0.12F, 0.08F, 0xFFA9B7CC,
                    SceneMesh.Surface.METAL);
            builder.ring(1.10F + i * 0.60F, y, -0.68F, 0.09F, 0.017F, 0.020F, 20,
                    0xFF8FF3FF, SceneMesh.Surface.RUNE);
        }
        builder.line(-5.4F, 2.6F, -0.59F, 5.4F, 2.6F, -0.59F, 0.023F);
        for (int i = 0; i < 7; i++) {
            builder.push().move(-4.5F + i * 0.75F, -2.4F, -0.60F);
            builder.glyph(0.15F, i, 0xFF8FF3FF, SceneMesh.Surface.RUNE);
            builder.pop();
        }
        // This pop closes the tilted frame before the piers are drawn, so the piers stand upright
        // instead of inheriting the slab's tilt.
        builder.pop();
        // The two piers differ in position (z 3.1 and 4.5), height (9.8 and 11.2) and rune base (3
        // and 7).
        pier(builder, -7.3F, 3.1F, 9.8F, 1.05F, 3);
        pier(builder, 7.5F, 4.5F, 11.2F, 1.2F, 7);
        return model(builder);
    }
}
