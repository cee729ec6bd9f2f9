package com.chad.tensuramainmenu.client.ui;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Arrays;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Caches the vertices a text draw emits, so later frames drawing the same key at the same position, color and shadow
 * flag replay them instead of laying the text out again. Caching only happens while {@link SpriteBatch} is active;
 * otherwise, or when the text can't be recorded, the text is drawn live.
 */
public final class TextCache {
    private TextCache() {}

    /** Marks every slot's recording stale. */
    public static void invalidateAll() {
        generation++;
    }

    private static int generation;

    /**
     * The recorder treats a pose translated by exactly this z as the shadow pass, and replay
     * re-applies it.
     */
    private static final Vector3f SHADOW_OFFSET = new Vector3f(0, 0, 0.03f);

    private static final Matrix4f IDENTITY = new Matrix4f();

    private static final int LIGHT = 15728880;

    /** One cached draw: its key, position, color, shadow flag, generation stamp and recorded vertices. */
    public static final class Slot {
        /** Compared by reference. */
        @Nullable
        Object key;

        float x, y;                                                                                                    //  position the text was recorded at
        int color;
        boolean shadow;
        int gen = -1;                                                                                                   //  generation stamp; -1 = never recorded
        boolean uncacheable;                                                                                            //  this slot always draws live
        int advance;                                                                                                    //  the advance the recorded draw returned
        public int aux;                                                                                                //  caller payload, never read here
        RenderType[] types = new RenderType[2];                                                                        //  render type of each run
        int runs;
        int[] runEnd = new int[2];                                                                                     //  vertex end index of each run
        float[] v = new float[0];                                                                                      //  recorded vertices, 11 floats each: position, uv, color, light bits, shadow flag
        int count;

        /** True when this slot holds a current, cacheable recording of {@code key}. */
        public boolean matchesKey(Object key) {
            // The key is compared by reference, so an equal but distinct string or sequence never
            // matches.
            return this.key == key && gen == generation && !uncacheable;
        }

        boolean matches(Object key, float x, float y, int color, boolean shadow) {
            return this.key == key && gen == generation && this.x == x && this.y == y && this.color == color && this.shadow == shadow;
        }
    }

    /** Replays the slot when it matches this call, otherwise records into it; draws live when there is no slot, no
     * active batch, or the text can't be cached. */
    public static int drawKeyed(GuiGraphics g, Font font, Object key, FormattedCharSequence seq, float x, float y, int color, boolean shadow, @Nullable Slot slot) {
        if (slot == null || !SpriteBatch.active()) {
            return g.drawString(font, seq, x, y, color, shadow);
        }
        // A mismatch re-records. A match that is uncacheable draws live without re-recording.
        if (!slot.matches(key, x, y, color, shadow)) {
            if (!record(font, key, seq, null, x, y, color, shadow, slot)) return g.drawString(font, seq, x, y, color, shadow);
        } else if (slot.uncacheable) return g.drawString(font, seq, x, y, color, shadow);
        replay(g, slot);
        return slot.advance;
    }

    public static int draw(GuiGraphics g, Font font, FormattedCharSequence seq, float x, float y, int color, boolean shadow, @Nullable Slot slot) {
        // The sequence object itself is the key.
        return drawKeyed(g, font, seq, seq, x, y, color, shadow, slot);
    }

    /** String overload, keyed on the string itself; strings containing {@code <} or {@code §} are never cached. */
    public static int draw(GuiGraphics g, Font font, String text, float x, float y, int color, boolean shadow, @Nullable Slot slot) {
        if (slot == null || !SpriteBatch.active()) {
            return g.drawString(font, text, x, y, color, shadow);
        }
        if (!slot.matches(text, x, y, color, shadow)) {
            if (!record(font, text, null, text, x, y, color, shadow, slot)) return g.drawString(font, text, x, y, color, shadow);
        } else if (slot.uncacheable) return g.drawString(font, text, x, y, color, shadow);
        replay(g, slot);
        return slot.advance;
    }

    /** Replays the slot if it already holds this exact draw; returns whether it did. */
    public static boolean tryReplay(GuiGraphics g, @Nullable Slot slot, Object key, float x, float y, int color, boolean shadow) {
        // This only replays and never records, so a miss leaves the slot unchanged.
        if (slot == null || !SpriteBatch.active() || !slot.matches(key, x, y, color, shadow) || slot.uncacheable) return false;
        replay(g, slot);
        return true;
    }

    /** Records the draw into {@code slot} through the {@link Recorder}; false when the text can't be cached. */
    private static boolean record(Font font, Object key, @Nullable FormattedCharSequence seq, @Nullable String flat, float x, float y, int color, boolean shadow, Slot slot) {
        slot.key = key;
        slot.x = x;
        slot.y = y;
        slot.color = color;
        slot.shadow = shadow;
        slot.gen = generation;
        slot.runs = 0;
        slot.count = 0;
        slot.uncacheable = seq != null ? !plain(seq) : flat.indexOf('<') >= 0 || flat.indexOf('§') >= 0;
        if (slot.uncacheable) return false;
        // The recorder is a single shared instance, so recording can't nest. The finally block
        // detaches the slot even when the draw throws.
        Recorder r = RECORDER;
        r.slot = slot;
        r.bad = false;
        try {
            // Recording uses the identity pose so replay can apply whatever pose is current. The
            // font's shadow pass shows up as a pose translated by SHADOW_OFFSET, which the
            // recorder tags.
            slot.advance = seq != null ? font.drawInBatch(seq, x, y, color, shadow, IDENTITY, r,
                    Font.DisplayMode.NORMAL, 0, LIGHT) : font.drawInBatch(flat, x, y, color, shadow, IDENTITY, r,
                    Font.DisplayMode.NORMAL, 0, LIGHT, font.isBidirectional());
        } finally {
            r.slot = null;
        }
        // A bad recording leaves the slot uncacheable until invalidateAll or a different key,
        // position, color or shadow flag.
        if (r.bad) slot.uncacheable = true;
        return !r.bad;
    }

    /** True when no character is obfuscated and none is {@code <}. */
    private static boolean plain(FormattedCharSequence seq) {
        boolean[] ok = {true};
        seq.accept((i, style, cp) -> {
            if (style.isObfuscated() || cp == '<') {
                ok[0] = false;
                return false;                                                                                          //  first hit wins
            }
            return true;
        });
        return ok[0];
    }

    /** Re-emits the recorded vertices under the current pose; shadow vertices use the pose translated by
     * {@link #SHADOW_OFFSET}. */
    private static void replay(GuiGraphics g, Slot slot) {
        // With no recorded vertices nothing is emitted, but the caller still returns the recorded
        // advance.
        if (slot.count == 0) return;
        Matrix4f pose = g.pose().last().pose();
        Matrix4f shadowPose = null;
        MultiBufferSource.BufferSource buffers = g.bufferSource();
        float[] v = slot.v;
        int s = 0;
        for (int tag = 0; tag < slot.runs; tag++) {
            VertexConsumer out = buffers.getBuffer(slot.types[tag]);
            // s carries over between runs; runEnd is the exclusive end of each run.
            for (int last = slot.runEnd[tag]; s < last; s++) {
                int o = s * STRIDE;
                Matrix4f vertexPose = pose;
                if (v[o + 10] != 0f) {
                    // The shadow pose is built at most once per replay, into the shared scratch
                    // matrix.
                    if (shadowPose == null) shadowPose = SHADOW_POSE.set(pose).translate(SHADOW_OFFSET);
                    vertexPose = shadowPose;
                }
                // The light value was stored as raw int bits in a float slot and is turned back
                // into an int here.
                out.addVertex(vertexPose, v[o], v[o + 1], v[o + 2]).setColor(v[o + 5], v[o + 6], v[o + 7], v[o + 8]).setUv(v[o + 3], v[o + 4]).setLight(Float.floatToRawIntBits(v[o + 9]));
            }
        }
    }

    /** Scratch matrix for the shadow pose during replay. */
    private static final Matrix4f SHADOW_POSE = new Matrix4f();

    private static final int STRIDE = 11;

    private static final Recorder RECORDER = new Recorder();

    /** Receives the font's vertices during a record and stores them in the slot, split into runs by render type;
     * anything it can't replay marks the record bad. */
    private static final class Recorder implements MultiBufferSource, VertexConsumer {
        @Nullable
        Slot slot;

        boolean bad;

        private int cur = -1;                                                                                          //  index of the last vertex added

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            Slot s = slot;
            // A new run starts only when the render type changes; repeated requests for the same
            // type extend the current run. Capacity doubles when full.
            if (s.runs == 0 || s.types[s.runs - 1] != type) {
                if (s.runs == s.types.length) {
                    s.types = Arrays.copyOf(s.types, s.runs * 2);
                    s.runEnd = Arrays.copyOf(s.runEnd, s.runs * 2);
                }
                s.types[s.runs] = type;
                s.runs++;
            }
            // A run gets its end before any vertex, so an empty run ends where it starts.
            s.runEnd[s.runs - 1] = s.count;
            return this;
        }

        @Override
        public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
            Slot s = slot;
            if (s.runs == 0) {
                bad = true;        //  a vertex before any getBuffer call belongs to no run
                return this;
            }
            boolean plain = pose.m00() == 1 && pose.m11() == 1 && pose.m22() == 1 && pose.m33() == 1                    //  only a pure z translation is replayable: 0 for the text, SHADOW_OFFSET.z for its shadow
                    && pose.m01() == 0 && pose.m02() == 0 && pose.m03() == 0
                    && pose.m10() == 0 && pose.m12() == 0 && pose.m13() == 0
                    && pose.m20() == 0 && pose.m21() == 0 && pose.m23() == 0
                    && pose.m30() == 0 && pose.m31() == 0;
            float shadow;
            if (plain && pose.m32() == 0f) shadow = 0f;
            else if (plain && pose.m32() == SHADOW_OFFSET.z) shadow = 1f;
            else {
                bad = true;       //  any other pose can't be replayed
                shadow = 0f;
            }
            int o = s.count * STRIDE;
            // The array grows to room for at least 16 vertices, then doubles.
            if (o + STRIDE > s.v.length) s.v = Arrays.copyOf(s.v, Math.max(16 * STRIDE, s.v.length * 2));
            s.v[o] = x;
            s.v[o + 1] = y;
            s.v[o + 2] = z;
            // These are defaults in case the font skips an attribute: uv 0, opaque white, light 0.
            s.v[o + 3] = 0;
            s.v[o + 4] = 0;
            s.v[o + 5] = s.v[o + 6] = s.v[o + 7] = s.v[o + 8] = 1f;
            s.v[o + 9] = Float.intBitsToFloat(0);
            s.v[o + 10] = shadow;
            cur = s.count;
            s.count++;
            s.runEnd[s.runs - 1] = s.count;
            return this;
        }

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            bad = true;                                                                                                 //  only the matrix overload is supported
            return this;
        }

        @Override
        public VertexConsumer setColor(float r, float g, float b, float a) {
            // Attributes set before any vertex is added are ignored.
            if (cur >= 0) {
                int o = cur * STRIDE + 5;
                slot.v[o] = r;
                slot.v[o + 1] = g;
                slot.v[o + 2] = b;
                slot.v[o + 3] = a;
            }
            return this;
        }

        @Override
        public VertexConsumer setColor(int r, int g, int b, int a) {
            bad = true;          //  only float colors are recorded
            return this;
        }

        @Override
        public VertexConsumer setLight(int light) {
            if (cur >= 0) slot.v[cur * STRIDE + 9] = Float.intBitsToFloat(light);
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            if (cur >= 0) {
                slot.v[cur * STRIDE + 3] = u;
                slot.v[cur * STRIDE + 4] = v;
            }
            return this;
        }

        /**
         * Attributes the replay can't re-emit make the recording bad.
         */
        @Override
        public VertexConsumer setUv1(int u, int v) {
            bad = true;
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            bad = true;
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            bad = true;
            return this;
        }
    }
}
