package com.chad.tensuramainmenu.client.ui;

import com.chad.tensuramainmenu.client.hud.render.GuiShapes;
import com.chad.tensuramainmenu.client.layout.Rect;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * The menu's drawing vocabulary: float-precise fills, gradients, strokes, rings and arcs, sprites,
 * sheet cells and smooth textures. Everything goes through the current pose and honours the ARGB
 * alpha. Draws queue in {@link SpriteBatch} (flushed at once outside a batch); the {@code ...Geom}
 * variants instead queue into the {@link GuiShapes} buffer, which {@link #endGeom} flushes.
 */
public final class Draw {
    private static final Map<ResourceLocation, Boolean> EXISTS = new HashMap<>();

    private Draw() {
    }

    // ---- flat shapes ----

    /** A flat quad between two corners. */
    public static void fill(GuiGraphics g, float x0, float y0, float x1, float y1, int argb) {
        gradient(g, x0, y0, x1, y1, argb, argb, argb, argb);
    }

    public static void fill(GuiGraphics g, Rect r, int argb) {
        fill(g, r.x(), r.y(), r.right(), r.bottom(), argb);
    }

    /** A quad shading from {@code left} at x0 to {@code right} at x1; alpha is interpolated too. */
    public static void hGradient(GuiGraphics g, float x0, float y0, float x1, float y1, int left, int right) {
        gradient(g, x0, y0, x1, y1, left, left, right, right);
    }

    /** A quad shading from {@code top} at y0 to {@code bottom} at y1; alpha is interpolated too. */
    public static void vGradient(GuiGraphics g, float x0, float y0, float x1, float y1, int top, int bottom) {
        gradient(g, x0, y0, x1, y1, top, bottom, bottom, top);
    }

    /** A horizontal rule {@code length} long and {@code thickness} tall, its top at y. */
    public static void hline(GuiGraphics g, float x, float y, float length, float thickness, int argb) {
        fill(g, x, y, x + length, y + thickness, argb);
    }

    /** A vertical rule {@code length} tall and {@code thickness} wide, its left at x. */
    public static void vline(GuiGraphics g, float x, float y, float length, float thickness, int argb) {
        fill(g, x, y, x + thickness, y + length, argb);
    }

    /** A border of four strips inside the box, so it overlays a fill of the same box exactly. */
    public static void outline(GuiGraphics g, float x, float y, float w, float h, float thickness, int argb) {
        if (w <= 0f || h <= 0f) return;
        Matrix4f m = g.pose().last().pose();
        float t = Math.min(thickness, Math.min(w, h) / 2f);
        SpriteBatch.use(null, false);
        rect(m, x, y, x + w, y + t, argb, argb, argb, argb);
        rect(m, x, y + h - t, x + w, y + h, argb, argb, argb, argb);
        rect(m, x, y + t, x + t, y + h - t, argb, argb, argb, argb);
        rect(m, x + w - t, y + t, x + w, y + h - t, argb, argb, argb, argb);
        SpriteBatch.end(g);
    }

    /** The lacquer window interior: a three-stop vertical gradient, its middle stop at 45%. */
    public static void lacPanel(GuiGraphics g, float x, float y, float w, float h) {
        Matrix4f m = g.pose().last().pose();
        float mid = y + h * Palette.LAC_PANEL_MID;
        int c0 = Palette.LAC_PANEL_0, c1 = Palette.LAC_PANEL_1, c2 = Palette.LAC_PANEL_2;
        SpriteBatch.use(null, false);
        rect(m, x, y, x + w, mid, c0, c1, c1, c0);
        rect(m, x, mid, x + w, y + h, c1, c2, c2, c1);
        SpriteBatch.end(g);
    }

    /** A segment {@code width} thick: a quad offset half the width to each side of it. */
    public static void line(GuiGraphics g, float x0, float y0, float x1, float y1, float width, int argb) {
        float[] c = stroke(x0, y0, x1, y1, width);
        if (c == null) return;
        Matrix4f m = g.pose().last().pose();
        SpriteBatch.use(null, false);
        for (int i = 0; i < 8; i += 2) SpriteBatch.vertex(m, c[i], c[i + 1], 0f, 0f, argb);
        SpriteBatch.end(g);
    }

    /** As {@link #line}, queued into the shared geometry buffer until {@link #endGeom}. */
    public static void lineGeom(GuiGraphics g, float x0, float y0, float x1, float y1, float width, int argb) {
        float[] c = stroke(x0, y0, x1, y1, width);
        if (c == null) return;
        Matrix4f m = g.pose().last().pose();
        VertexConsumer out = GuiShapes.buffer(g);
        for (int i = 0; i < 8; i += 2) out.addVertex(m, c[i], c[i + 1], 0f).setColor(argb);
    }

    /**
     * Draws the geometry queued so far: the batch's queue first, then the {@link GuiShapes} buffer,
     * so anything drawn after this lands on top of both.
     */
    public static void endGeom(GuiGraphics g) {
        SpriteBatch.flushForImmediate(g);
        g.flush();
    }

    // ---- round shapes ----

    public static void disc(GuiGraphics g, float cx, float cy, float r, int argb) {
        annulus(g, cx, cy, 0f, 0f, r, r, 0, Math.PI * 2, argb);
    }

    /** The ring between {@code rInner} and {@code rOuter}. */
    public static void ring(GuiGraphics g, float cx, float cy, float rInner, float rOuter, int argb) {
        annulus(g, cx, cy, rInner, rInner, rOuter, rOuter, 0, Math.PI * 2, argb);
    }

    /** An ellipse outline {@code thickness} wide, centred on the radii {@code rx, ry}. */
    public static void ellipseRing(GuiGraphics g, float cx, float cy, float rx, float ry, float thickness, int argb) {
        float t = thickness / 2f;
        annulus(g, cx, cy, Math.max(0f, rx - t), Math.max(0f, ry - t), rx + t, ry + t, 0, Math.PI * 2, argb);
    }

    /**
     * The ring sector from {@code a0} to {@code a1}, in radians of the math convention: 0 points
     * east and angles grow towards +y, i.e. clockwise on screen ({@code x = cx + r cos a},
     * {@code y = cy + r sin a}). Unlike {@code GuiShapes.arcAA}, which starts at north.
     */
    public static void arc(GuiGraphics g, float cx, float cy, float rInner, float rOuter, double a0, double a1, int argb) {
        annulus(g, cx, cy, rInner, rInner, rOuter, rOuter, a0, a1, argb);
    }

    // ---- clipping ----

    /**
     * Clips later draws to a box given in local (posed) units, rounded out to whole GUI units.
     * Clips nest: each one intersects the one it is opened in. What is queued is drawn first, so
     * the clip only affects what follows.
     */
    public static void clip(GuiGraphics g, float x0, float y0, float x1, float y1) {
        endGeom(g);
        float[] a = Ui.toScreen(g, x0, y0), b = Ui.toScreen(g, x1, y1);
        g.enableScissor((int) Math.floor(Math.min(a[0], b[0])), (int) Math.floor(Math.min(a[1], b[1])),
                (int) Math.ceil(Math.max(a[0], b[0])), (int) Math.ceil(Math.max(a[1], b[1])));
    }

    /** Closes the innermost {@link #clip}, after drawing what was queued inside it. */
    public static void unclip(GuiGraphics g) {
        endGeom(g);
        g.disableScissor();
    }

    // ---- sprites and textures ----

    public static void sprite(GuiGraphics g, Sprite s, Rect r) {
        paint(g, s, r.x(), r.y(), r.w(), r.h(), 1f);
    }

    /** At the sprite's own size. */
    public static void sprite(GuiGraphics g, Sprite s, float x, float y) {
        paint(g, s, x, y, s.w(), s.h(), 1f);
    }

    public static void sprite(GuiGraphics g, Sprite s, int x, int y, int w, int h) {
        sprite(g, s, x, y, w, h, 1f);
    }

    /** Stretched to w x h at {@code alpha}; icons with a runic glyph are painted as that glyph. */
    public static void sprite(GuiGraphics g, Sprite s, int x, int y, int w, int h, float alpha) {
        if (!RunicIcons.sprite(g, s, x, y, w, h, alpha)) paint(g, s, x, y, w, h, alpha);
    }

    /** Cell {@code cell} of a sheet at its own size. */
    public static void cell(GuiGraphics g, Sheets.SpriteSheet sheet, int cell, float x, float y) {
        cell(g, sheet, cell, x, y, sheet.cellW());
    }

    /** Cell {@code cell} of a sheet scaled to {@code size} wide, keeping the cell's aspect. */
    public static void cell(GuiGraphics g, Sheets.SpriteSheet sheet, int cell, float x, float y, float size) {
        int cols = sheet.columns(), col = cell % cols, row = cell / cols;
        Matrix4f m = g.pose().last().pose();
        SpriteBatch.use(sheet.texture(), false);
        uvRect(m, x, y, x + size, y + size * sheet.cellH() / sheet.cellW(), (float) col / cols,
                (float) row / sheet.rows(), (col + 1f) / cols, (row + 1f) / sheet.rows(), -1);
        SpriteBatch.end(g);
    }

    /** The whole smooth texture stretched over the box at {@code alpha}. */
    public static void tex(GuiGraphics g, SmoothTex t, float x, float y, float w, float h, float alpha) {
        if (alpha <= 0f) return;
        Matrix4f m = g.pose().last().pose();
        SpriteBatch.use(t.id(), true);
        uvRect(m, x, y, x + w, y + h, 0f, 0f, 1f, 1f, Palette.withAlpha(0xFFFFFF, alpha));
        SpriteBatch.end(g);
    }

    /** As {@link #tex}, centred on (cx, cy) and turned {@code degrees} clockwise about that centre. */
    public static void texRotated(GuiGraphics g, SmoothTex t, float cx, float cy, float w, float h, float degrees, float alpha) {
        if (alpha <= 0f) return;
        Matrix4f m = g.pose().last().pose();
        double a = Math.toRadians(degrees);
        float cos = (float) Math.cos(a), sin = (float) Math.sin(a), hw = w / 2f, hh = h / 2f;
        int c = Palette.withAlpha(0xFFFFFF, alpha);
        SpriteBatch.use(t.id(), true);
        // Corners in the order top-left, bottom-left, bottom-right, top-right, with their uv.
        for (int i = 0; i < 4; i++) {
            float u = i < 2 ? 0f : 1f, v = i == 1 || i == 2 ? 1f : 0f;
            float dx = (u * 2 - 1) * hw, dy = (v * 2 - 1) * hh;
            SpriteBatch.vertex(m, cx + dx * cos - dy * sin, cy + dx * sin + dy * cos, u, v, c);
        }
        SpriteBatch.end(g);
    }

    /**
     * A plain texture of {@code texW x texH} pixels, whole, scaled to w x h and tinted by
     * {@code argb} (its alpha is the opacity). Drawn at once, above what was queued before.
     */
    public static void texture(GuiGraphics g, ResourceLocation id, int x, int y, int w, int h, int texW, int texH, int argb) {
        SpriteBatch.flushForImmediate(g);
        float[] c = Palette.rgba(argb);
        g.setColor(c[0], c[1], c[2], c[3]);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        g.blit(id, x, y, w, h, 0f, 0f, texW, texH, texW, texH);
        g.setColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    /** Whether the resource exists; remembered until {@link #clearTextureCache}, as it is asked every frame. */
    public static boolean textureExists(ResourceLocation id) {
        return EXISTS.computeIfAbsent(id, k -> Minecraft.getInstance().getResourceManager().getResource(k).isPresent());
    }

    /** Forgets every {@link #textureExists} answer; called on resource reload. */
    public static void clearTextureCache() {
        EXISTS.clear();
    }

    // ---- internals ----

    private static void gradient(GuiGraphics g, float x0, float y0, float x1, float y1, int tl, int bl, int br, int tr) {
        SpriteBatch.use(null, false);
        rect(g.pose().last().pose(), x0, y0, x1, y1, tl, bl, br, tr);
        SpriteBatch.end(g);
    }

    /** Queues a flat quad with one colour per corner. */
    private static void rect(Matrix4f m, float x0, float y0, float x1, float y1, int tl, int bl, int br, int tr) {
        SpriteBatch.vertex(m, x0, y0, 0f, 0f, tl);
        SpriteBatch.vertex(m, x0, y1, 0f, 0f, bl);
        SpriteBatch.vertex(m, x1, y1, 0f, 0f, br);
        SpriteBatch.vertex(m, x1, y0, 0f, 0f, tr);
    }

    /** Queues a textured quad of one tint. */
    private static void uvRect(Matrix4f m, float x0, float y0, float x1, float y1, float u0, float v0, float u1, float v1, int argb) {
        SpriteBatch.vertex(m, x0, y0, u0, v0, argb);
        SpriteBatch.vertex(m, x0, y1, u0, v1, argb);
        SpriteBatch.vertex(m, x1, y1, u1, v1, argb);
        SpriteBatch.vertex(m, x1, y0, u1, v0, argb);
    }

    /** The four corners of a segment's quad, or null for a segment too short to have a direction. */
    private static float[] stroke(float x0, float y0, float x1, float y1, float width) {
        float dx = x1 - x0, dy = y1 - y0;
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        if (len < 1e-3f) return null;
        float nx = -dy / len * width / 2f, ny = dx / len * width / 2f;
        return new float[] {x0 - nx, y0 - ny, x0 + nx, y0 + ny, x1 + nx, y1 + ny, x1 - nx, y1 - ny};
    }

    /**
     * A sprite stretched over the box. Border sprites keep their corners (shrunk evenly when the box
     * is smaller than two borders) and stretch their edges and middle.
     */
    private static void paint(GuiGraphics g, Sprite s, float x, float y, float w, float h, float alpha) {
        if (w <= 0f || h <= 0f || alpha <= 0f) return;
        Matrix4f m = g.pose().last().pose();
        int c = Palette.withAlpha(0xFFFFFF, alpha), b = s.border();
        float su = 1f / s.sheetW(), sv = 1f / s.sheetH();
        float bx = Math.min(b, w / 2f), by = Math.min(b, h / 2f);
        float[] xs = {x, x + bx, x + w - bx, x + w}, ys = {y, y + by, y + h - by, y + h};
        int[] us = {s.u(), s.u() + b, s.u() + s.w() - b, s.u() + s.w()};
        int[] vs = {s.v(), s.v() + b, s.v() + s.h() - b, s.v() + s.h()};
        SpriteBatch.use(s.sheet(), false);
        // With no border the outer columns and rows are empty and only the middle is drawn.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                if (xs[i + 1] > xs[i] && ys[j + 1] > ys[j]) {
                    uvRect(m, xs[i], ys[j], xs[i + 1], ys[j + 1], us[i] * su, vs[j] * sv, us[i + 1] * su, vs[j + 1] * sv, c);
                }
            }
        }
        SpriteBatch.end(g);
    }

    /**
     * The elliptical band between the inner and outer radii from {@code a0} to {@code a1} (math
     * convention), as quads whose chords stray at most a quarter of a physical pixel.
     */
    private static void annulus(GuiGraphics g, float cx, float cy, float rxIn, float ryIn, float rxOut, float ryOut,
                                double a0, double a1, int argb) {
        double sweep = Math.min(a1 - a0, Math.PI * 2);
        float r = Math.max(rxOut, ryOut);
        if (sweep <= 0 || r <= 0f || (rxOut <= rxIn && ryOut <= ryIn)) return;
        double step = Math.min(Math.PI / 8, Math.sqrt(2 / Math.max(0.5, r * Ui.guiScale())));
        int steps = (int) Math.ceil(sweep / step);
        Matrix4f m = g.pose().last().pose();
        SpriteBatch.use(null, false);
        float c0 = (float) Math.cos(a0), s0 = (float) Math.sin(a0);
        for (int i = 1; i <= steps; i++) {
            double a = a0 + sweep * i / steps;
            float c1 = (float) Math.cos(a), s1 = (float) Math.sin(a);
            SpriteBatch.vertex(m, cx + rxIn * c0, cy + ryIn * s0, 0f, 0f, argb);
            SpriteBatch.vertex(m, cx + rxOut * c0, cy + ryOut * s0, 0f, 0f, argb);
            SpriteBatch.vertex(m, cx + rxOut * c1, cy + ryOut * s1, 0f, 0f, argb);
            SpriteBatch.vertex(m, cx + rxIn * c1, cy + ryIn * s1, 0f, 0f, argb);
            c0 = c1;
            s0 = s1;
        }
        SpriteBatch.end(g);
    }
}
