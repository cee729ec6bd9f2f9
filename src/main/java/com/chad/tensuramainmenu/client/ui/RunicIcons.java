/*
 * Turns a handful of UI sprites into runic line glyphs and draws them as three tinted layers.
 * symbol and lineSymbol map a sprite to a Symbol. sprite and paint pick a raster size from the
 * on-screen scale and ask MaskTextures for a texture under a key made from the symbol and raster.
 * The supplier they pass runs symbolMasks, which builds fill, glow and line alpha layers from
 * vector paths. book follows the same flow for a fixed book glyph, but sizes it from
 * MaskTextures.scale() and adds padding that scales with it.
 */
package com.chad.tensuramainmenu.client.ui;

import net.minecraft.client.gui.GuiGraphics;

/** Runic line glyphs rasterised from vector masks. */
public final class RunicIcons {
    private RunicIcons() {}

    public enum Symbol {
        STATUS, SKILLS, EVOLUTION, PRESTIGE, ALIGNMENT, SOULS,
        SOUL_GRADE, LOCK, TREE, MAP, BACK, CLOCK, HOURGLASS,
        SCROLL, FLAG, CREST, FUNNEL
    }

    /**
     * Matches by reference (==) against five Sprites.Icon constants. Any other sprite, null
     * included, yields null, and sprite() reads null as "not drawn here".
     */
    public static Symbol symbol(Sprite sprite) {
        if (sprite == Sprites.Icon.EYE) {
            return Symbol.STATUS;
        }
        if (sprite == Sprites.Icon.STAR) {
            return Symbol.SKILLS;
        }
        if (sprite == Sprites.Icon.EVOLVE) {
            return Symbol.EVOLUTION;
        }
        if (sprite == Sprites.Icon.CROWN) {
            return Symbol.PRESTIGE;
        }
        if (sprite == Sprites.Icon.AMULET) {
            return Symbol.SOULS;
        }
        return null;
    }

    /**
     * Checks the five symbol() mappings first, then a wider set of icons. LOCK and UNLOCK share
     * one glyph, and the PRESTIGE icon maps to CREST rather than PRESTIGE. Returns null for
     * anything unmatched.
     */
    public static Symbol lineSymbol(Sprite sprite) {
        Symbol direct = symbol(sprite);
        if (direct != null) return direct;
        if (sprite == Sprites.Icon.LOCK || sprite == Sprites.Icon.UNLOCK) return Symbol.LOCK;
        if (sprite == Sprites.Icon.TREE) return Symbol.TREE;
        if (sprite == Sprites.Icon.MAP) return Symbol.MAP;
        if (sprite == Sprites.Icon.BACK) return Symbol.BACK;
        if (sprite == Sprites.Icon.CLOCK) return Symbol.CLOCK;
        if (sprite == Sprites.Icon.HOURGLASS) return Symbol.HOURGLASS;
        if (sprite == Sprites.Icon.SCROLL) return Symbol.SCROLL;
        if (sprite == Sprites.Icon.FLAG) return Symbol.FLAG;
        if (sprite == Sprites.Icon.PRESTIGE) return Symbol.CREST;
        if (sprite == Sprites.Icon.FUNNEL) return Symbol.FUNNEL;
        return null;
    }

    /**
     * Returns false without drawing when the sprite has no symbol, so the caller can draw it some
     * other way. The glyph is centred in the box and sized to its shorter side. An alpha of 0.9 or
     * more counts as an active button. For example, x=10, y=20, w=16, h=12 gives centre (18, 26)
     * and size 12.
     */
    public static boolean sprite(GuiGraphics g, Sprite sprite, int x, int y, int w, int h, float alpha) {
        Symbol symbol = symbol(sprite);
        if (symbol == null) return false;
        paint(g, symbol, x + w / 2f, y + h / 2f, Math.min(w, h), alpha >= 0.9f, alpha);
        return true;
    }

    public static void paint(GuiGraphics g, Symbol symbol, float cx, float cy, float size,
                             boolean activeButton, float alpha) {
        // Zero-size or near-invisible glyphs return before any mask is looked up or built.
        if (size <= 0f || alpha <= 0.002f) return;
        // Rasterise at the on-screen pixel size so the glyph stays crisp under pose scaling.
        int raster = Math.max(12, Math.round(size * Math.max(0.1f, (float) Ui.guiScale() * Math.abs(g.pose().last().pose().m00()))));
        // The raster is the glyph's pixel size on screen: size times GUI scale times the pose's x
        // scale, with that factor floored at 0.1 and the result floored at 12. With size 16, GUI
        // scale 2 and an unscaled pose, raster is 32. The texture adds 8 pixels (4 per side),
        // matching the centre 4 + raster/2 used in symbolMasks, so strokes and glow past the glyph
        // box are not clipped.
        int masterSize = raster + 8;
        // The key includes the raster, so each pixel size of a symbol gets its own texture. The
        // supplier captures that same raster, keeping the built layers in step with the key.
        MaskTextures.Sprite mask = MaskTextures.get("runic-" + symbol + "-" + raster, masterSize, masterSize,
                () -> symbolMasks(symbol, raster));
        // Scales the draw up so the raster part of the texture, not the whole padded texture,
        // covers size units. With size 16, raster 32 and master 40, drawSize is 20 and the quad
        // spans cx-10 to cx+10.
        float drawSize = size * masterSize / raster;
        float x = cx - drawSize / 2f, y = cy - drawSize / 2f;
        // Layer indices 0, 1 and 2 follow symbolMasks' array order (fill, glow, line), drawn
        // bottom to top. An active button gets a stronger glow and a white line instead of cyan.
        MaskTextures.draw(g, mask, 0, x, y, drawSize, drawSize, Palette.DEEP_BLUE, alpha * 0.80f);
        MaskTextures.draw(g, mask, 1, x, y, drawSize, drawSize, Palette.ELECTRIC_BLUE, alpha * (activeButton ? 0.65f : 0.32f));
        MaskTextures.draw(g, mask, 2, x, y, drawSize, drawSize, activeButton ? Palette.GLOW_WHITE : Palette.ICE_CYAN, alpha);
    }

    /** Returns the fill, glow and line layers, in that order. */
    public static float[][] symbolMasks(Symbol symbol, int raster) {
        // u is one twentieth of the raster and c is the padded centre. Glyph coordinates reach
        // about 9u from c, which stays inside the texture. With raster 20, u is 1, c is 14 and the
        // texture is 28 pixels.
        int master = raster + 8;
        float u = raster / 20f;
        float c = 4f + raster / 2f;
        VectorMask.Path base = new VectorMask.Path();
        VectorMask.Path detail = new VectorMask.Path();
        // Shapes added to base are filled, stroked and glowed. Shapes added to detail are only
        // stroked and glowed, never filled.
        switch (symbol) {
            case STATUS -> {
                base.moveTo(c - 8f * u, c).quadTo(c, c - 8f * u, c + 8f * u, c)
                    .quadTo(c, c + 8f * u, c - 8f * u, c).close();
                circle(detail, c, c, 3f * u);
                detail.diamond(c, c, 1.1f * u).moveTo(c, c - 7f * u).lineTo(c, c - 5.5f * u)
                    .moveTo(c, c + 5.5f * u).lineTo(c, c + 7f * u);
            }
            case SKILLS -> {
                base.diamond(c, c, 5f * u);
                circle(base, c, c, 7.5f * u);
                detail.moveTo(c - 3f * u, c).lineTo(c + 3f * u, c)
                    .moveTo(c, c - 3f * u).lineTo(c, c + 3f * u);
                // Places four small diamonds at 45, 135, 225 and 315 degrees, 7u from the centre,
                // just inside the 7.5u ring.
                for (int i = 0; i < 4; i++) {
                    double a = Math.PI / 4.0 + i * Math.PI / 2.0;
                    detail.diamond(c + (float) Math.cos(a) * 7f * u, c + (float) Math.sin(a) * 7f * u, 1f * u);
                }
            }
            case EVOLUTION -> {
                circle(base, c, c, 8f * u);
                // Stacks three chevrons whose centres sit at y offsets +4u, 0 and -4u.
                for (int i = 0; i < 3; i++) {
                    float y = c + (4 - i * 4) * u;
                    detail.moveTo(c - 4f * u, y + 1.5f * u).lineTo(c, y - 1.5f * u).lineTo(c + 4f * u, y + 1.5f * u);
                }
                detail.moveTo(c, c + 7f * u).lineTo(c, c + 5.5f * u);
            }
            case PRESTIGE -> {
                circle(base, c, c, 7.5f * u);
                base.diamond(c, c, 5f * u);
                detail.diamond(c, c, 2f * u);
                // Draws four ticks at 0, 90, 180 and 270 degrees, from 6.4u to 9u, so they cross
                // the 7.5u ring.
                for (int i = 0; i < 4; i++) {
                    double a = i * Math.PI / 2.0;
                    detail.moveTo(c + (float) Math.cos(a) * 6.4f * u, c + (float) Math.sin(a) * 6.4f * u)
                        .lineTo(c + (float) Math.cos(a) * 9f * u, c + (float) Math.sin(a) * 9f * u);
                }
            }
            case ALIGNMENT -> {
                circle(base, c, c, 6.5f * u);
                detail.moveTo(c - 8f * u, c).lineTo(c + 8f * u, c)
                    .moveTo(c, c - 8f * u).lineTo(c, c + 8f * u)
                    .diamond(c - 4f * u, c, 2f * u).diamond(c + 4f * u, c, 2f * u);
            }
            case SOULS -> {
                base.moveTo(c, c - 8f * u)
                    .cubicTo(c + 1f * u, c - 3f * u, c + 6f * u, c - 2f * u, c + 5f * u, c + 3f * u)
                    .quadTo(c + 3f * u, c + 8f * u, c, c + 7f * u)
                    .quadTo(c - 7f * u, c + 6f * u, c - 5f * u, c)
                    .quadTo(c - 2f * u, c - 4f * u, c, c - 8f * u).close();
                detail.moveTo(c, c - 2f * u).quadTo(c + 4f * u, c + 4f * u, c, c + 5f * u)
                    .quadTo(c - 3f * u, c + 3f * u, c, c - 2f * u).close()
                    .moveTo(c - 7f * u, c + 6f * u).lineTo(c - 6f * u, c + 4f * u)
                    .moveTo(c + 7f * u, c + 6f * u).lineTo(c + 6f * u, c + 4f * u);
            }
            case SOUL_GRADE -> {
                circle(base, c, c, 8f * u);
                detail.diamond(c, c - 4f * u, 2.7f * u)
                    .diamond(c - 3f * u, c + 2f * u, 2.7f * u)
                    .diamond(c + 3f * u, c + 2f * u, 2.7f * u)
                    .moveTo(c, c + 6f * u).lineTo(c, c + 8f * u);
            }
            case LOCK -> {
                base.moveTo(c - 5.5f * u, c - 1f * u).lineTo(c + 5.5f * u, c - 1f * u)
                    .lineTo(c + 5.5f * u, c + 7f * u).lineTo(c - 5.5f * u, c + 7f * u).close();
                detail.moveTo(c - 3.4f * u, c - 1f * u).lineTo(c - 3.4f * u, c - 3.6f * u)
                    .quadTo(c - 3.4f * u, c - 7.4f * u, c, c - 7.4f * u)
                    .quadTo(c + 3.4f * u, c - 7.4f * u, c + 3.4f * u, c - 3.6f * u)
                    .lineTo(c + 3.4f * u, c - 1f * u)
                    .diamond(c, c + 3f * u, 1.5f * u);
            }
            case TREE -> {
                base.diamond(c, c + 6f * u, 2.2f * u).diamond(c, c - 6f * u, 2.2f * u)
                    .diamond(c - 6f * u, c - 2f * u, 2.2f * u).diamond(c + 6f * u, c - 2f * u, 2.2f * u);
                detail.moveTo(c, c + 3.8f * u).lineTo(c, c - 3.8f * u)
                    .moveTo(c, c + 1f * u).lineTo(c - 4.4f * u, c - 1.2f * u)
                    .moveTo(c, c + 1f * u).lineTo(c + 4.4f * u, c - 1.2f * u);
            }
            case MAP -> {
                circle(base, c, c, 8f * u);
                detail.moveTo(c, c - 6.4f * u).lineTo(c + 1.7f * u, c - 1.7f * u)
                    .lineTo(c + 6.4f * u, c).lineTo(c + 1.7f * u, c + 1.7f * u)
                    .lineTo(c, c + 6.4f * u).lineTo(c - 1.7f * u, c + 1.7f * u)
                    .lineTo(c - 6.4f * u, c).lineTo(c - 1.7f * u, c - 1.7f * u).close();
            }
            case BACK -> {
                base.diamond(c + 4.5f * u, c, 1.4f * u);
                detail.moveTo(c + 1f * u, c - 6.5f * u).lineTo(c - 5.5f * u, c)
                    .lineTo(c + 1f * u, c + 6.5f * u)
                    .moveTo(c - 5.5f * u, c).lineTo(c + 2.6f * u, c);
            }
            case CLOCK -> {
                circle(base, c, c, 8f * u);
                detail.moveTo(c, c - 4.8f * u).lineTo(c, c).lineTo(c + 3.4f * u, c + 2f * u);
                // Puts hour ticks at the four compass points between 6.2u and 7.4u, inside the 8u
                // face.
                for (int i = 0; i < 4; i++) {
                    double a = i * Math.PI / 2.0;
                    detail.moveTo(c + (float) Math.cos(a) * 6.2f * u, c + (float) Math.sin(a) * 6.2f * u)
                        .lineTo(c + (float) Math.cos(a) * 7.4f * u, c + (float) Math.sin(a) * 7.4f * u);
                }
            }
            case HOURGLASS -> {
                base.moveTo(c - 5f * u, c - 7f * u).lineTo(c + 5f * u, c - 7f * u)
                    .lineTo(c + 0.9f * u, c).lineTo(c + 5f * u, c + 7f * u)
                    .lineTo(c - 5f * u, c + 7f * u).lineTo(c - 0.9f * u, c).close();
                detail.moveTo(c - 6.8f * u, c - 7f * u).lineTo(c + 6.8f * u, c - 7f * u)
                    .moveTo(c - 6.8f * u, c + 7f * u).lineTo(c + 6.8f * u, c + 7f * u)
                    .diamond(c, c + 4.4f * u, 1.3f * u);
            }
            case SCROLL -> {
                base.moveTo(c - 5.5f * u, c - 6f * u).lineTo(c + 5.5f * u, c - 6f * u)
                    .lineTo(c + 5.5f * u, c + 6f * u).lineTo(c - 5.5f * u, c + 6f * u).close();
                detail.moveTo(c - 7.4f * u, c - 6f * u).lineTo(c + 7.4f * u, c - 6f * u)
                    .moveTo(c - 7.4f * u, c + 6f * u).lineTo(c + 7.4f * u, c + 6f * u)
                    .moveTo(c - 3f * u, c - 2.6f * u).lineTo(c + 3f * u, c - 2.6f * u)
                    .moveTo(c - 3f * u, c).lineTo(c + 3f * u, c)
                    .moveTo(c - 3f * u, c + 2.6f * u).lineTo(c + 0.6f * u, c + 2.6f * u);
            }
            case FLAG -> {
                base.moveTo(c - 4.5f * u, c - 6.6f * u).lineTo(c + 6.5f * u, c - 4.6f * u)
                    .lineTo(c + 2.4f * u, c - 1.8f * u).lineTo(c + 6.5f * u, c + 1f * u)
                    .lineTo(c - 4.5f * u, c + 1f * u).close();
                detail.moveTo(c - 4.5f * u, c - 7.6f * u).lineTo(c - 4.5f * u, c + 7.6f * u)
                    .moveTo(c - 6.6f * u, c + 7.6f * u).lineTo(c - 2.4f * u, c + 7.6f * u);
            }
            case CREST -> {
                base.moveTo(c - 7f * u, c + 4.4f * u).lineTo(c - 7f * u, c - 3.6f * u)
                    .lineTo(c - 3.3f * u, c + 0.4f * u).lineTo(c, c - 6.4f * u)
                    .lineTo(c + 3.3f * u, c + 0.4f * u).lineTo(c + 7f * u, c - 3.6f * u)
                    .lineTo(c + 7f * u, c + 4.4f * u).close();
                detail.moveTo(c - 7f * u, c + 7f * u).lineTo(c + 7f * u, c + 7f * u)
                    .diamond(c, c + 1.6f * u, 1.3f * u);
            }
            case FUNNEL -> {
                base.moveTo(c - 7f * u, c - 6f * u).lineTo(c + 7f * u, c - 6f * u)
                    .lineTo(c + 1.6f * u, c + 0.6f * u).lineTo(c + 1.6f * u, c + 6.6f * u)
                    .lineTo(c - 1.6f * u, c + 4.6f * u).lineTo(c - 1.6f * u, c + 0.6f * u).close();
                detail.moveTo(c - 4.4f * u, c - 3.4f * u).lineTo(c + 4.4f * u, c - 3.4f * u);
            }
        }
        // Only base feeds the fill layer. Both base and detail feed the line and glow layers, with
        // detail drawn with smaller values.
        VectorMask fillOnly = new VectorMask(master, master);
        fillOnly.fill(base, 0.55f);
        VectorMask line = new VectorMask(master, master);
        line.stroke(base, 0.80f, 1.0f);
        line.stroke(detail, 0.75f, 0.95f);
        VectorMask glow = new VectorMask(master, master);
        glow.glow(base, 1.10f, 0.38f);
        glow.glow(detail, 0.90f, 0.25f);
        // The array order (fill, glow, line) is the layer index paint() and book() pass to
        // MaskTextures.draw.
        return new float[][]{fillOnly.alpha(), glow.alpha(), line.alpha()};
    }

    /**
     * Approximates a circle with a 48-segment polygon. It starts at angle 0, and the last step (i
     * = 48, angle 2π) lands back on the start before close().
     */
    private static void circle(VectorMask.Path path, float cx, float cy, float r) {
        path.moveTo(cx + r, cy);
        for (int i = 1; i <= 48; i++) {
            double a = i * 2.0 * Math.PI / 48.0;
            path.lineTo(cx + (float) Math.cos(a) * r, cy + (float) Math.sin(a) * r);
        }
        path.close();
    }

    /**
     * Unlike paint(), the raster comes from MaskTextures.scale() rather than the pose, and padding
     * grows with that scale. With size 16 and scale 2, raster is 32, pad is 8 and master is 48.
     * Layer alphas are fixed, so the glyph cannot be faded.
     */
    public static void book(GuiGraphics g, float cx, float cy, float size, boolean activeButton) {
        int scale = MaskTextures.scale();
        int raster = Math.max(12, Math.round(size * scale));
        int pad = 4 * scale;
        int master = raster + pad * 2;
        // The key holds both raster and scale, because the padding, and so the texture size,
        // depends on scale as well as raster.
        MaskTextures.Sprite mask = MaskTextures.get("runic-book-" + raster + "-" + scale, master, master,
            () -> bookMasks(raster, scale));
        // Dividing by scale turns texture pixels into GUI units, so the top-left corner sits half
        // the texture's GUI size from the centre. Snapping keeps the texture on a pixel boundary.
        float x = Ui.snap(cx - master / (2f * scale));
        float y = Ui.snap(cy - master / (2f * scale));
        MaskTextures.draw(g, mask, 0, x, y, Palette.DEEP_BLUE, 0.95f);
        MaskTextures.draw(g, mask, 1, x, y, Palette.ELECTRIC_BLUE, activeButton ? 0.75f : 0.35f);
        MaskTextures.draw(g, mask, 2, x, y, activeButton ? Palette.GLOW_WHITE : Palette.ICE_CYAN, 1f);
    }

    /**
     * Repeats book()'s pad and master arithmetic, and must keep matching it: the layers built here
     * have to fit the size given to MaskTextures.get. With raster 32 and scale 2, c is 24 in a
     * 48-pixel texture.
     */
    public static float[][] bookMasks(int raster, int scale) {
        int pad = 4 * scale;
        int master = raster + pad * 2;
        float u = raster / 20f;
        float c = pad + raster / 2f;
        // Outlines an open book of two pages. The top edge dips to c - 5.5u at the spine and the
        // bottom edge drops to c + 7u there.
        VectorMask.Path base = new VectorMask.Path()
            .moveTo(c - 8f * u, c - 6f * u).lineTo(c - 2f * u, c - 7f * u)
            .lineTo(c, c - 5.5f * u).lineTo(c + 2f * u, c - 7f * u)
            .lineTo(c + 8f * u, c - 6f * u).lineTo(c + 8f * u, c + 6f * u)
            .lineTo(c + 2f * u, c + 5f * u).lineTo(c, c + 7f * u)
            .lineTo(c - 2f * u, c + 5f * u).lineTo(c - 8f * u, c + 6f * u)
            .close();
        // Draws the spine line, three text strokes on the left page and a closed diamond on the
        // right page.
        VectorMask.Path detail = new VectorMask.Path()
            .moveTo(c, c - 5.5f * u).lineTo(c, c + 7f * u)
            .moveTo(c - 6f * u, c - 3f * u).lineTo(c - 2f * u, c - 3.8f * u)
            .moveTo(c - 6f * u, c).lineTo(c - 2f * u, c - 0.8f * u)
            .moveTo(c - 6f * u, c + 3f * u).lineTo(c - 2f * u, c + 2.2f * u)
            .moveTo(c + 5f * u, c - 3f * u).lineTo(c + 7f * u, c)
            .lineTo(c + 5f * u, c + 3f * u).lineTo(c + 3f * u, c).close();
        VectorMask fillOnly = new VectorMask(master, master);
        fillOnly.fill(base, 0.82f);
        VectorMask line = new VectorMask(master, master);
        // Stroke widths grow with scale but are floored at 1, so thin lines stay visible at scale
        // 1.
        line.stroke(base, Math.max(1f, scale * 0.65f), 1f);
        line.stroke(detail, Math.max(1f, scale * 0.5f), 0.9f);
        VectorMask glow = new VectorMask(master, master);
        // Only the page outline glows. The detail strokes add no glow in the book glyph.
        glow.glow(base, scale * 1.2f, 0.32f);
        return new float[][]{fillOnly.alpha(), glow.alpha(), line.alpha()};
    }
}
