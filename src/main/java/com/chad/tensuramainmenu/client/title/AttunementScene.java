package com.chad.tensuramainmenu.client.title;

import com.chad.tensuramainmenu.client.ui.CategorySigils;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.SceneMesh;
import com.chad.tensuramainmenu.client.ui.SceneMeshRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.joml.Vector3f;

/**
 * Circular temple of the Attunement scene: a stepped stone shore, the rune circle with its radial spokes, two
 * pylons, a sword planted at the centre and one sigil anchor per category around the ring.
 */
public final class AttunementScene
{
    /** Height of the circle's centre above the floor. */
    public static final float CENTRE_Y = 6.85f;
    /** Radius of the ring the category sigils sit on. */
    public static final float SIGIL_R = 4.92f;
    /** Size of one sigil. */
    public static final float SIGIL_SIZE = 0.36f;

    private static final float PI = (float) Math.PI;

    /** Centre point of category {@code code}'s sigil on the ring. */
    public static Vector3f sigil(int code)
    {
        // Places the sigil on a circle of radius SIGIL_R around the circle's centre, at a fixed
        // depth. An angle of 0 gives (4.92, 6.85, -0.23).
        float a = CategorySigils.angle(code);
        return new Vector3f(SIGIL_R * (float) Math.cos(a), CENTRE_Y + SIGIL_R * (float) Math.sin(a), -0.23f);
    }

    /**
     * All stone surfaces share this one colour, so the rim, floor, pylons and rubble match.
     */
    private static final int STONE = Palette.mix(-11311751, -15717304, 0.32f);

    private AttunementScene() {}

    public static SceneMeshRenderer.Model build()
    {
        var mesh = new SceneMesh.Builder();
        shore(mesh);

        // the circle: stone rim, inset floor, then metal and rune rings toward the centre
        mesh.disk(0, CENTRE_Y, 0.70f, 6.18f, 1.16f, STONE, SceneMesh.Surface.STONE);
        // Radius 6.22 sits just past the 6.18 disk, so the rim ring covers the disk's edge.
        mesh.ring(0, CENTRE_Y, 0.04f, 6.22f, 0.4f, 0.34f, 144, -11311751, SceneMesh.Surface.STONE);
        mesh.disk(0, CENTRE_Y, 0.28f, 5.82f, 0.66f, STONE, SceneMesh.Surface.STONE);
        mesh.ring(0, CENTRE_Y, -0.09f, 5.88f, 0.065f, 0.09f, 144, -5654580, SceneMesh.Surface.METAL);
        mesh.ring(0, CENTRE_Y, -0.15f, 5.60f, 0.045f, 0.035f, 144, -10233601, SceneMesh.Surface.RUNE);
        mesh.ring(0, CENTRE_Y, -0.16f, 5.38f, 0.018f, 0.028f, 144, -7343105, SceneMesh.Surface.RUNE);
        mesh.ring(0, CENTRE_Y, -0.18f, 4.50f, 0.020f, 0.025f, 144, -5654580, SceneMesh.Surface.METAL);
        mesh.ring(0, CENTRE_Y, -0.20f, 1.52f, 0.015f, 0.026f, 72, -7343105, SceneMesh.Surface.RUNE);
        // one radial spoke with two diamonds per category direction
        for(int i = 0; i < 6; i++)
        {
            // Every push must be matched by a pop, or later geometry inherits this spoke's
            // rotation.
            mesh.push().move(0, CENTRE_Y, -0.19f).rotate(0, 0, CategorySigils.angle(i));
            // The spoke runs from 1.55 to 4.40, between the 1.52 rune ring and the 4.50 metal
            // ring, so it touches neither.
            mesh.line(1.55f, 0, 0, 4.40f, 0, 0, 0.012f);
            diamond(mesh, 2.02f, 0, 0.105f, 0.055f, 0.013f);
            diamond(mesh, 3.55f, 0, 0.30f, 0.15f, 0.02f);
            mesh.pop();
        }
        // Each pylon gets a different seed (11 and 17), so their rubble differs.
        pillar(mesh, -7.0f, 12.1f, 1.2f, 11);
        pillar(mesh, 6.94f, 11.15f, 1.04f, 17);

        // the sword at the centre, built as its own part so it can spin about the z axis
        var hilt = new SceneMesh.Builder();
        // This translation must equal the hilt part's pivot below, so the sword turns in place
        // about its own centre.
        hilt.push().move(0, CENTRE_Y, -0.42f).rotate(0, 0, -0.30f);
        hilt.prism(0, 0, 0, new float[][]{{-0.55f, -0.16f}, {2.92f, -0.18f}, {4.67f, 0}, {2.92f, 0.18f}, {-0.55f, 0.16f}},
            0.13f, -5654580, SceneMesh.Surface.METAL);
        hilt.prism(0, 0, -0.075f, new float[][]{{0.85f, -0.075f}, {2.75f, -0.10f}, {4.39f, 0}, {2.75f, 0.10f}, {0.85f, 0.075f}},
            0.02f, -10233601, SceneMesh.Surface.RUNE);
        hilt.beam(-1.04f, 0, -0.04f, -0.36f, 0, -0.04f, 0.13f, 0.15f, -5654580, SceneMesh.Surface.METAL);
        hilt.disk(0, 0, -0.15f, 0.74f, 0.24f, -11311751, SceneMesh.Surface.METAL);
        hilt.ring(0, 0, -0.28f, 0.59f, 0.055f, 0.050f, 72, -5654580, SceneMesh.Surface.METAL);
        hilt.disk(0, 0, -0.30f, 0.50f, 0.045f, -15717304, SceneMesh.Surface.METAL);
        hilt.ring(0, 0, -0.33f, 0.46f, 0.014f, 0.018f, 64, -7343105, SceneMesh.Surface.RUNE);
        hilt.pop();
        // Part order: index 0 is the static scene and index 1 is the sword. Category i's sigil
        // lands at index i + 2.
        var parts = new ArrayList<SceneMeshRenderer.Part>(List.of(new SceneMeshRenderer.Part(mesh.build()),
            new SceneMeshRenderer.Part(hilt.build(), new Vector3f(0, CENTRE_Y, -0.42f), new Vector3f(0, 0, 1), 0.014f, 0, 0)));
        for(int i = 0; i < 6; i++)
        {
            var s = new SceneMesh.Builder();
            Vector3f p = sigil(i);
            s.ring(p.x, p.y, -0.21f, 0.36f, 0.026f, 0.030f, 48, -7343105, SceneMesh.Surface.RUNE);
            // The inner ring is 0.74 of the outer one: 0.36 × 0.74 = 0.2664.
            s.ring(p.x, p.y, -0.21f, 0.36f * 0.74f, 0.014f, 0.030f, 40, -7343105, SceneMesh.Surface.RUNE);
            for(float[] l : CategorySigils.STROKES[i])
                s.line(p.x + l[0] * 0.12f, p.y + l[1] * 0.12f, p.z, p.x + l[2] * 0.12f, p.y + l[3] * 0.12f, p.z, 0.011f);
            parts.add(new SceneMeshRenderer.Part(s.build()));
        }
        return new SceneMeshRenderer.Model(List.copyOf(parts));
    }

    /**
     * Draws four edges through the left, top, right and bottom points. hw and hh are half-extents
     * and r is the line thickness, all in the current transform.
     */
    private static void diamond(SceneMesh.Builder m, float cx, float cy, float hw, float hh, float r)
    {
        m.line(cx - hw, cy, 0, cx, cy + hh, 0, r);
        m.line(cx, cy + hh, 0, cx + hw, cy, 0, r);
        m.line(cx + hw, cy, 0, cx, cy - hh, 0, r);
        m.line(cx, cy - hh, 0, cx - hw, cy, 0, r);
    }

    /** One pylon: a slanted stone shaft on a plinth, a vertical line with two diamond marks, and rubble at its base. */
    private static void pillar(SceneMesh.Builder mesh, float cx, float h, float w, int seed)
    {
        float top = h / 2f;
        // For h = 12.1: top = 6.05 and shoulder = 5.40. The profile spans -top..top around a
        // centre at top, so the shaft runs from 0 to h.
        float shoulder = top - 0.65f;
        mesh.prism(cx, top, 0.98f, new float[][]{
            {-w * 0.55f, -top}, {w * 0.55f, -top}, {w * 0.45f, shoulder}, {-w * 0.18f, top},
            {-w * 0.56f, top - 0.38f}
        }, 1.55f, STONE, SceneMesh.Surface.STONE);
        mesh.block(cx, 0.54f, 0.98f, w + 1.0f, 1.08f, 2.60f, 0.09f, STONE, SceneMesh.Surface.STONE);
        mesh.line(cx, 0.60f, 0.16f, cx, h - 0.68f, 0.16f, 0.019f);
        // a larger lower and a smaller upper diamond pair
        float[] gem = {0.21f, 0.67f};
        for(int i = 0; i < gem.length; i++)
        {
            // The lower mark (t = 0.21) is wider than the upper one. For h = 12.1 they sit at
            // heights 2.54 and 8.11.
            float t = gem[i], s = t < 0.30f ? 0.60f : 0.37f;
            // Rotating by a quarter turn stands the diamonds' long axis upright along the shaft.
            mesh.push().move(cx, h * t, 0.11f).rotate(0, 0, PI / 2);
            diamond(mesh, 0, 0, s, 0.22f, 0.021f);
            diamond(mesh, 0, 0, 0.27f, 0.10f, 0.013f);
            mesh.pop();
        }
        // Rock seeds are seed × 79 + i. For seed 11 that gives 869 to 875.
        var rnd = new Random(seed);
        for(int i = 0; i < 7; i++)
            mesh.rock(cx + (rnd.nextFloat() - 0.5f) * w, 0.32f + rnd.nextFloat(), 0.5f + rnd.nextFloat(),
                0.46f, 0.34f, 0.60f, seed * 79L + i, STONE, SceneMesh.Surface.STONE);
    }

    /**
     * The stepped shore: an apron about the circle, flagstone tiers, scattered rubble and a few outlying slabs.
     * Deterministic seeds, so it looks the same on every build.
     */
    private static void shore(SceneMesh.Builder mesh)
    {
        // Only the scattered rubble draws from this generator. Adding or reordering nextFloat
        // calls shifts every later rock.
        var rnd = new Random(533);
        mesh.rock(-0.5f, -0.23f, 1.0f, 11.5f, 0.95f, 6.7f, 533, STONE, SceneMesh.Surface.STONE);
        // the tiers
        for(int i = 0; i < 5; i++)
        {
            // Each tier is 1.75 narrower, 0.16 higher and 0.58 further along z. Widths run from
            // 17.6 to 10.6.
            float width = 17.6f - i * 1.75f, y = 0.19f + i * 0.16f, z = -3.9f + i * 0.58f;
            mesh.block(-0.4f, y, z, width, 0.31f, 1.65f, 0.075f, STONE, SceneMesh.Surface.STONE);
            // paving stones along each tier
            for(int j = 0; j < 6; j++)
                mesh.rock(-width / 2 + (j + 0.5f) * width / 6 - 0.4f, y + 0.13f, z + 0.02f,
                    width / 13, 0.12f, 0.75f, 533 + i * 97 + j, -11311751, SceneMesh.Surface.STONE);
        }
        // scattered rubble around the apron
        for(int i = 0; i < 62; i++)
        {
            float angle = rnd.nextFloat() * PI * 2, reach = 0.65f + rnd.nextFloat() * 0.43f;
            // Rubble lies on an ellipse with radii 11.4 and 6.1 around (-0.5, 0.35), scaled by
            // 0.65–1.08, so it rings the apron rock.
            float x = -0.5f + 11.4f * (float) Math.cos(angle) * reach;
            float z = 0.35f + 6.1f * (float) Math.sin(angle) * reach;
            float s = 0.25f + rnd.nextFloat() * 0.80f;
            mesh.rock(x, -0.04f + rnd.nextFloat() * 0.22f, z, s * 1.10f, s * 0.46f, s * 0.75f, 53379L + i, STONE, SceneMesh.Surface.STONE);
        }
        // a couple of slabs further out
        mesh.rock(13.7f, -0.04f, -10.9f, 2.6f, 0.92f, 1.8f, 451, STONE, SceneMesh.Surface.STONE);
        mesh.rock(-16.4f, -0.06f, -6.4f, 1.8f, 0.44f, 1.7f, 841, STONE, SceneMesh.Surface.STONE);
    }
}
