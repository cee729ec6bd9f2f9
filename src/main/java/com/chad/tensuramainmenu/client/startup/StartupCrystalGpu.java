package com.chad.tensuramainmenu.client.startup;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL30;

/**
 * Draws the startup crystal in window pixels into whatever framebuffer is bound: a floating
 * crystal that fills with the progress, magicule rings, the sigil beneath, the completion
 * shatter, and the title, subtitle and stage status. It runs inside the game's own frame, so it
 * clears nothing and puts back the render state it touches. The game's fonts are not ready during
 * the first resource load, so text is rasterised here with java.awt into textures.
 */
public final class StartupCrystalGpu implements AutoCloseable {
    private static final int BACKDROP = 0x05070D, DEEP = 0x1A2440, DUSK = 0x2C4A78, SEA = 0x1E7FB8,
            CYAN = 0x8FF3FF, ICE = 0xE8FDFF, MIST = 0xA9B7CC;
    private static final float TAU = (float) (Math.PI * 2);
    private static final FontRenderContext METRICS = new FontRenderContext(null, true, true);

    private record Text(ResourceLocation id, int width, int height, int left, float lift, float advance) {}

    /** Recently used line textures; the eldest is released once more than eight are held. */
    private final Map<String, Text> texts = new LinkedHashMap<>(16, 0.75f, true) {
        @Override protected boolean removeEldestEntry(Map.Entry<String, Text> eldest) {
            if (size() <= 8) return false;
            release(eldest.getValue());
            return true;
        }
    };
    private final Font titleFace = face("cinzel_bold.ttf"), bodyFace = face("libre_baskerville.ttf");
    private boolean closed;

    /** Throws while the game's position shaders are not loaded, so the caller keeps the native overlay. */
    public StartupCrystalGpu() {
        if (GameRenderer.getPositionColorShader() == null || GameRenderer.getPositionTexShader() == null) {
            throw new IllegalStateException("Position shaders are not loaded yet");
        }
    }

    /**
     * Presents one frame outside the render loop: {@code draw} paints the default framebuffer over
     * the backdrop colour and the buffers are swapped through GLFW directly. Window.updateDisplay
     * is avoided on purpose: the loading hooks on it would take this frame for a normal one, and it
     * polls events. Framebuffer bindings, viewport, clear colour and scissor are put back.
     */
    public static void present(long window, Runnable draw) {
        int[] width = new int[1], height = new int[1], viewport = new int[4];
        float[] clear = new float[4];
        GLFW.glfwGetFramebufferSize(window, width, height);
        int read = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
        int target = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
        GL11.glGetIntegerv(GL11.GL_VIEWPORT, viewport);
        GL11.glGetFloatv(GL11.GL_COLOR_CLEAR_VALUE, clear);
        boolean scissor = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
        try {
            GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
            RenderSystem.viewport(0, 0, width[0], height[0]);
            RenderSystem.disableScissor();
            // The back buffer is undefined after a swap, so it starts from the backdrop.
            GL11.glClearColor((BACKDROP >> 16) / 255f, (BACKDROP >> 8 & 0xFF) / 255f, (BACKDROP & 0xFF) / 255f, 1f);
            GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
            draw.run();
            GLFW.glfwSwapBuffers(window);
        } finally {
            GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, read);
            GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, target);
            RenderSystem.viewport(viewport[0], viewport[1], viewport[2], viewport[3]);
            GL11.glClearColor(clear[0], clear[1], clear[2], clear[3]);
            if (scissor) GlStateManager._enableScissorTest();
        }
    }

    /**
     * One frame of the crystal for a {@code width} by {@code height} window at {@code timeSeconds}.
     * {@code ignored} is passed false by every caller and has no effect. Reduced motion holds the
     * rotation, bobbing and orbits still; {@code opacity} fades everything. The status line shown is
     * the crystal's stage, or the last line once it is complete.
     */
    public void render(StartupCrystal crystal, int width, int height, double timeSeconds, boolean ignored,
                       boolean reduced, float opacity, String title, String subtitle, String[] status) {
        if (closed || width <= 0 || height <= 0 || !(opacity > 0.001f)) return;
        float a = Math.min(1f, opacity);
        // Layout unit: 1 at 1280x720, following the tighter axis.
        float u = Math.min(width / 1280f, height / 720f), cx = width / 2f, cy = height * 0.4f;
        Matrix4f projection = new Matrix4f(RenderSystem.getProjectionMatrix());
        VertexSorting sorting = RenderSystem.getVertexSorting();
        ShaderInstance shader = RenderSystem.getShader();
        float[] color = RenderSystem.getShaderColor().clone();
        int texture = RenderSystem.getShaderTexture(0);
        int[] blendFunc = {GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB), GL11.glGetInteger(GL14.GL_BLEND_DST_RGB),
                GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA), GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA)};
        boolean blend = GL11.glIsEnabled(GL11.GL_BLEND), depth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST),
                cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        Matrix4fStack modelView = RenderSystem.getModelViewStack();
        modelView.pushMatrix();
        try {
            modelView.identity();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.setProjectionMatrix(new Matrix4f().setOrtho(0f, width, height, 0f, -1f, 1f),
                    VertexSorting.ORTHOGRAPHIC_Z);
            RenderSystem.disableDepthTest();
            RenderSystem.disableCull();
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            scene(crystal, cx, cy, u, reduced ? 0f : (float) (timeSeconds % 3600.0), reduced, a);
            if (title != null) line(title, titleFace, cx, cy + 200f * u, 36f * u, width * 0.9f, ICE, a);
            if (subtitle != null) line(subtitle, bodyFace, cx, cy + 250f * u, 15f * u, width * 0.9f, CYAN, a);
            if (status != null && status.length > 0) {
                int index = crystal.complete() ? status.length - 1
                        : Math.min(StartupSigil.stage(crystal.progress()), status.length - 2);
                String value = status[Math.max(0, index)];
                if (value != null) statusLine(value, cx, height - 48f * u, 12f * u, width * 0.9f, a);
            }
        } finally {
            modelView.popMatrix();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.setProjectionMatrix(projection, sorting);
            RenderSystem.setShader(() -> shader);
            RenderSystem.setShaderColor(color[0], color[1], color[2], color[3]);
            RenderSystem.setShaderTexture(0, texture);
            RenderSystem.blendFuncSeparate(blendFunc[0], blendFunc[1], blendFunc[2], blendFunc[3]);
            if (blend) RenderSystem.enableBlend(); else RenderSystem.disableBlend();
            if (depth) RenderSystem.enableDepthTest();
            if (cull) RenderSystem.enableCull();
        }
    }

    /** Deletes the text textures; later renders draw nothing. Safe to call twice. */
    @Override
    public void close() {
        if (closed) return;
        closed = true;
        texts.values().forEach(StartupCrystalGpu::release);
        texts.clear();
    }

    // --- the scene: one position-colour batch ---

    private static void scene(StartupCrystal crystal, float cx, float cy, float u, float t, boolean reduced, float a) {
        float progress = crystal.progress(), shatter = crystal.shatter();
        float burst = 1f - (1f - shatter) * (1f - shatter), fade = a * (1f - shatter);
        float y = cy + (float) Math.sin(t * 1.3f) * 6f * u;
        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        StartupSigil.Quads flat = (x1, y1, x2, y2, x3, y3, x4, y4, c) -> {
            buffer.addVertex(x1, y1, 0f).setColor(c);
            buffer.addVertex(x2, y2, 0f).setColor(c);
            buffer.addVertex(x3, y3, 0f).setColor(c);
            buffer.addVertex(x4, y4, 0f).setColor(c);
        };
        // A dark veil keeps the crystal and words legible over the title background beneath.
        glow(buffer, cx, cy + 60f * u, 560f * u, BACKDROP, a * 0.8f);
        // The sigil lies flat under the crystal, seen from slightly above.
        float floor = cy + 135f * u;
        StartupSigil.drawSeal((x1, y1, x2, y2, x3, y3, x4, y4, c) -> flat.quad(x1, floor + (y1 - floor) * 0.3f,
                        x2, floor + (y2 - floor) * 0.3f, x3, floor + (y3 - floor) * 0.3f, x4, floor + (y4 - floor) * 0.3f, c),
                cx, floor, 170f * u, progress, t * 2.8f, reduced, fade * 0.8f);
        glow(buffer, cx, y, (150f + 120f * burst) * u, CYAN, a * (0.12f + 0.2f * progress) * (1f - shatter));
        rings(flat, cx, y, u, t, progress, shatter, fade, true);
        crystal(flat, cx, y, u, reduced ? 0.3f : t * 0.6f, progress, burst, fade);
        rings(flat, cx, y, u, t, progress, shatter, fade, false);
        // The completion flash peaks halfway through the shatter.
        glow(buffer, cx, y, 320f * u, ICE, a * 0.7f * (float) Math.sin(Math.PI * shatter));
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        var mesh = buffer.build();
        if (mesh != null) BufferUploader.drawWithShader(mesh);
    }

    /** A radial fade from {@code rgb} at {@code alpha} in the centre to clear at the rim. */
    private static void glow(BufferBuilder buffer, float cx, float cy, float r, int rgb, float alpha) {
        if (alpha <= 0.002f) return;
        int centre = argb(rgb, alpha), rim = argb(rgb, 0f);
        for (int i = 0; i < 48; i++) {
            float a0 = i * TAU / 48, a1 = (i + 1) * TAU / 48;
            buffer.addVertex(cx, cy, 0f).setColor(centre);
            buffer.addVertex(cx, cy, 0f).setColor(centre);
            buffer.addVertex(cx + cos(a1) * r, cy + sin(a1) * r, 0f).setColor(rim);
            buffer.addVertex(cx + cos(a0) * r, cy + sin(a0) * r, 0f).setColor(rim);
        }
    }

    /**
     * Two tilted magicule rings; {@code back} draws the halves behind the crystal, otherwise the
     * front halves and the motes on them. Each ring's lit arc grows with the progress.
     */
    private static void rings(StartupSigil.Quads q, float cx, float cy, float u, float t, float progress,
                              float shatter, float alpha, boolean back) {
        if (alpha <= 0.002f) return;
        for (int k = 0; k < 2; k++) {
            float r = (125f + 35f * k) * u * (1f + 0.5f * shatter), squash = 0.25f - 0.05f * k;
            float w = 2.2f * u, phase = t * (k == 0 ? 0.5f : -0.35f), lit = Math.clamp(progress * 2f - k, 0f, 1f);
            for (int i = 0; i < 96; i++) {
                float a0 = i * TAU / 96, a1 = (i + 1) * TAU / 96, mid = (a0 + a1) / 2;
                if (sin(mid) < 0f != back) continue;
                boolean on = Math.floorMod((int) ((mid - phase) / TAU * 96), 96) < lit * 96;
                int c = argb(on ? CYAN : DUSK, alpha * (on ? 0.9f : 0.45f));
                q.quad(cx + cos(a0) * (r - w), cy + sin(a0) * (r - w) * squash, cx + cos(a1) * (r - w), cy + sin(a1) * (r - w) * squash,
                        cx + cos(a1) * (r + w), cy + sin(a1) * (r + w) * squash, cx + cos(a0) * (r + w), cy + sin(a0) * (r + w) * squash, c);
            }
            for (int j = 0; j < 3; j++) {
                float m = phase * 2f + j * TAU / 3;
                if (sin(m) < 0f != back) continue;
                float x = cx + cos(m) * r, y = cy + sin(m) * r * squash, s = 4f * u;
                q.quad(x - s, y, x, y - s, x + s, y, x, y + s, argb(ICE, alpha));
            }
        }
    }

    /**
     * A hexagonal crystal with pointed ends, turned by {@code turn} about its upright axis and seen
     * slightly from above. Faces turned away are skipped; the part below the fill level glows.
     * During the shatter every face flies out along its normal.
     */
    private static void crystal(StartupSigil.Quads q, float cx, float cy, float u, float turn, float progress,
                                float burst, float alpha) {
        if (alpha <= 0.002f) return;
        float apex = 110f * u, belt = 40f * u, radius = 46f * u, level = apex - 2f * apex * progress;
        for (int i = 0; i < 6; i++) {
            float a0 = turn + i * TAU / 6, a1 = a0 + TAU / 6, mid = a0 + TAU / 12;
            float[] u0 = {cos(a0) * radius, -belt, sin(a0) * radius}, u1 = {cos(a1) * radius, -belt, sin(a1) * radius};
            float[] l0 = {u0[0], belt, u0[2]}, l1 = {u1[0], belt, u1[2]};
            float[][][] faces = {{{0f, -apex, 0f}, u1, u0}, {u0, u1, l1, l0}, {l0, l1, {0f, apex, 0f}}};
            for (int f = 0; f < 3; f++) {
                // The face normal: level for the sides, leaning up or down for the points.
                float lean = f == 1 ? 1f : 0.8f, nx = cos(mid) * lean, ny = (f - 1) * 0.6f, nz = sin(mid) * lean;
                // Lit from the upper left, in front.
                float shade = 0.35f + 0.65f * Math.max(0f, -0.4f * nx - 0.6f * ny + 0.7f * nz);
                float push = burst * 150f * u;
                List<float[]> face = new ArrayList<>();
                for (float[] p : faces[f]) face.add(new float[] {p[0] + nx * push, p[1] + ny * push, p[2] + nz * push});
                if (!facing(face)) continue;
                polygon(q, face, cx, cy, argb(mix(DEEP, DUSK, shade), alpha * 0.92f));
                polygon(q, below(face, level + ny * push), cx, cy, argb(mix(SEA, CYAN, shade), alpha));
            }
        }
    }

    /** Screen position of a model point: x across, y down, z toward the viewer (lowered by the tilt). */
    private static float sx(float[] p, float cx) {
        return cx + p[0];
    }

    private static float sy(float[] p, float cy) {
        return cy + p[1] + p[2] * 0.18f;
    }

    /** Faces whose projected corners run counter-clockwise on screen (y down) face the viewer. */
    private static boolean facing(List<float[]> face) {
        float area = 0f;
        for (int i = 0; i < face.size(); i++) {
            float[] p = face.get(i), n = face.get((i + 1) % face.size());
            area += sx(p, 0f) * sy(n, 0f) - sx(n, 0f) * sy(p, 0f);
        }
        return area < 0f;
    }

    /** The part of a face at or below model height {@code level} (y grows downward). */
    private static List<float[]> below(List<float[]> face, float level) {
        List<float[]> out = new ArrayList<>();
        for (int i = 0; i < face.size(); i++) {
            float[] p = face.get(i), n = face.get((i + 1) % face.size());
            if (p[1] >= level) out.add(p);
            if (p[1] >= level != n[1] >= level) {
                float k = (level - p[1]) / (n[1] - p[1]);
                out.add(new float[] {p[0] + (n[0] - p[0]) * k, level, p[2] + (n[2] - p[2]) * k});
            }
        }
        return out;
    }

    /** A convex polygon as a fan of quads, each a triangle with its last corner repeated. */
    private static void polygon(StartupSigil.Quads q, List<float[]> face, float cx, float cy, int c) {
        if (face.size() < 3) return;
        float[] o = face.get(0);
        for (int i = 1; i + 1 < face.size(); i++) {
            float[] p = face.get(i), n = face.get(i + 1);
            q.quad(sx(o, cx), sy(o, cy), sx(p, cx), sy(p, cy), sx(n, cx), sy(n, cy), sx(n, cx), sy(n, cy), c);
        }
    }

    // --- text ---

    /** The Sage prefix (up to the first space) in cyan, then the stage text in mist. */
    private void statusLine(String value, float cx, float top, float cap, float room, float alpha) {
        int space = value.indexOf(' ');
        if (space < 0 || value.substring(space + 1).isBlank()) {
            line(value, bodyFace, cx, top, cap, room, MIST, alpha);
            return;
        }
        Text prefix = text(value.substring(0, space + 1), bodyFace, cap, room / 3f);
        Text rest = text(value.substring(space + 1), bodyFace, cap, room - prefix.advance);
        float left = cx - (prefix.advance + rest.advance) / 2f;
        draw(prefix, left, top, CYAN, alpha);
        draw(rest, left + prefix.advance, top, MIST, alpha);
    }

    /** One line centred on {@code cx} with its capitals' top at {@code top}. */
    private void line(String value, Font face, float cx, float top, float cap, float room, int rgb, float alpha) {
        if (value.isBlank()) return;
        Text text = text(value, face, cap, room);
        draw(text, cx - text.advance / 2f, top, rgb, alpha);
    }

    private static void draw(Text text, float x, float top, int rgb, float alpha) {
        // Whole pixels, since the text is rasterised at window resolution.
        float left = Math.round(x) + text.left, y = Math.round(top + text.lift);
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        RenderSystem.setShaderTexture(0, text.id);
        RenderSystem.setShaderColor((rgb >> 16 & 0xFF) / 255f, (rgb >> 8 & 0xFF) / 255f, (rgb & 0xFF) / 255f, alpha);
        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        buffer.addVertex(left, y, 0f).setUv(0f, 0f);
        buffer.addVertex(left, y + text.height, 0f).setUv(0f, 1f);
        buffer.addVertex(left + text.width, y + text.height, 0f).setUv(1f, 1f);
        buffer.addVertex(left + text.width, y, 0f).setUv(1f, 0f);
        BufferUploader.drawWithShader(buffer.buildOrThrow());
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    /**
     * The texture for a line whose capitals are {@code cap} pixels tall, shrunk to fit {@code room};
     * cached by face, size, room and text, since the strings change only with the stage or language.
     */
    private Text text(String value, Font face, float cap, float room) {
        int capPx = Math.max(4, Math.round(cap)), roomPx = Math.max(8, Math.round(room));
        String key = face.getFontName() + '|' + capPx + '|' + roomPx + '|' + value;
        Text text = texts.get(key);
        if (text != null) return text;
        float ratio = (float) face.deriveFont(100f).createGlyphVector(METRICS, "H").getVisualBounds().getHeight() / 100f;
        Font sized = face.deriveFont(capPx / Math.max(0.1f, ratio));
        TextLayout layout = new TextLayout(value, sized, METRICS);
        if (layout.getAdvance() > roomPx) {
            sized = sized.deriveFont(sized.getSize2D() * roomPx / layout.getAdvance());
            layout = new TextLayout(value, sized, METRICS);
        }
        float scaledCap = ratio * sized.getSize2D();
        Rectangle2D bounds = layout.getBounds();
        // Padded by 2 px; left and top are the pen origin's offsets into the image.
        int left = (int) Math.floor(Math.min(0, bounds.getMinX())) - 2;
        int top = (int) Math.floor(Math.min(-scaledCap, bounds.getMinY())) - 2;
        int width = Math.max(1, (int) Math.ceil(Math.max(layout.getAdvance(), bounds.getMaxX())) - left + 2);
        int height = Math.max(1, (int) Math.ceil(Math.max(0, bounds.getMaxY())) - top + 2);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        try {
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            graphics.setColor(Color.WHITE);
            layout.draw(graphics, -left, -top);
        } finally {
            graphics.dispose();
        }
        NativeImage pixels = new NativeImage(NativeImage.Format.RGBA, width, height, true);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // White ink, so only the alpha byte differs between ARGB and the image's ABGR.
                pixels.setPixelRGBA(x, y, image.getRGB(x, y) & 0xFF000000 | 0xFFFFFF);
            }
        }
        ResourceLocation id = Minecraft.getInstance().getTextureManager()
                .register("tensura_mainmenu/startup_text", new DynamicTexture(pixels));
        text = new Text(id, width, height, left, top + scaledCap, layout.getAdvance());
        texts.put(key, text);
        return text;
    }

    private static void release(Text text) {
        Minecraft.getInstance().getTextureManager().release(text.id);
    }

    /**
     * A face from the mod's own jar. The resource manager is mid-reload at startup, so the file is
     * read from the class path; a missing or broken file falls back to the platform serif.
     */
    private static Font face(String file) {
        try (InputStream stream = StartupCrystalGpu.class.getResourceAsStream("/assets/tensura_mainmenu/font/" + file)) {
            if (stream != null) return Font.createFont(Font.TRUETYPE_FONT, stream);
        } catch (Exception e) {
            // The serif below stands in.
        }
        return new Font(Font.SERIF, Font.PLAIN, 1);
    }

    private static float cos(float angle) {
        return (float) Math.cos(angle);
    }

    private static float sin(float angle) {
        return (float) Math.sin(angle);
    }

    private static int argb(int rgb, float alpha) {
        return Math.round(Math.clamp(alpha, 0f, 1f) * 255f) << 24 | rgb & 0xFFFFFF;
    }

    private static int mix(int from, int to, float t) {
        int r = Math.round((from >> 16 & 0xFF) + ((to >> 16 & 0xFF) - (from >> 16 & 0xFF)) * t);
        int g = Math.round((from >> 8 & 0xFF) + ((to >> 8 & 0xFF) - (from >> 8 & 0xFF)) * t);
        int b = Math.round((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * t);
        return r << 16 | g << 8 | b;
    }
}
