/*
 * Paints buttons for each ButtonDesign, either from a three-slice texture sheet or as a compact
 * flat frame. art maps a design to its sheet record, and cap scales that sheet's end caps to the
 * button height. Both paint and textArea use the same cap, so label insets line up with the drawn
 * ends. Obsidian glass and the chapter style are handed to their own painters before any sheet is
 * chosen.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.TensuraInterface;
import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.SpriteBatch;
import com.chad.tensuramainmenu.client.ui.Ui;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** Texture-backed and compact frames for the illustrated button designs. */
public final class IllustratedButtonFrames {
  /**
   * Each record holds the sheet size, the source rectangle inside it, the end-cap width in source
   * pixels, the accent used by compact frames, and a vertical text offset as a fraction of button
   * height.
   */
  private record Art(ResourceLocation texture, int textureW, int textureH, int x, int y, int w, int h,
      int cap, int accent, float textDy) {}

  private static Art art(String id, int textureW, int textureH, int x, int y, int w, int h, int cap,
      int accent, float textDy) {
    return new Art(TensuraInterface.id("textures/gui/button_designs/" + id + ".png"), textureW, textureH,
        x, y, w, h, cap, accent, textDy);
  }

  // Source region and end-cap width of each button sheet, in texture pixels.
  private static final Art ROYAL = art("quest", 1024, 256, 0, 44, 1024, 168, 180, 0xFF38BDF8, 0f);
  private static final Art ASTRAL = art("astral", 2110, 745, 29, 84, 2052, 550, 492, 0xFFB6B4FF, 0f);
  private static final Art DRAGON = art("dragon", 2095, 751, 15, 112, 2066, 501, 496, 0xFFFFAA5D, .08f);
  private static final Art SIGIL = art("sigil", 2172, 724, 0, 101, 2172, 510, 521, 0xFF75DBFF, 0f);
  private static final Art ARCHIVE = art("archive", 2098, 750, 15, 128, 2068, 533, 393, 0xFFB7D4E9, -.07f);
  private static final Art SLIME = art("slime", 2073, 758, 49, 138, 1975, 472, 375, 0xFF74FFF0, 0f);
  private static final Art DEMON = art("demon", 2095, 750, 20, 99, 2055, 554, 473, 0xFFEBA6FF, 0f);
  private static final Art HERO = art("hero", 2172, 724, 27, 101, 2118, 506, 487, 0xFFEDF5FF, 0f);
  private static final Art VERDANT = art("verdant", 2172, 724, 12, 94, 2149, 541, 494, 0xFF7AF3B5, 0f);
  private static final Art FORGE = art("forge", 2079, 756, 20, 133, 2039, 489, 469, 0xFFFFBC72, 0f);
  private static final Art STORM = art("storm", 2172, 724, 26, 129, 2120, 465, 488, 0xFF9BE9FF, 0f);
  private static final Art ABYSS = art("abyss", 2172, 724, 12, 136, 2148, 462, 494, 0xFF94E9DF, 0f);

  private IllustratedButtonFrames() {}

  /**
   * Designs without their own case fall back to ROYAL, the sheet used for CLASSIC.
   */
  private static Art art(ButtonDesign design) {
    return switch (design) {
      case CLASSIC -> ROYAL;
      case CRYSTAL -> ASTRAL;
      case OBSIDIAN -> DRAGON;
      case RUNIC -> SIGIL;
      case SCROLL -> ARCHIVE;
      case FORGED -> SLIME;
      case DEMON -> DEMON;
      case HERO -> HERO;
      case VERDANT -> VERDANT;
      case DWARVEN -> FORGE;
      case STORM -> STORM;
      case ABYSS -> ABYSS;
      default -> ROYAL;
    };
  }

  /**
   * Buttons smaller than 60x18 never use sheet art; they get compact frames and a fixed 5 px text
   * inset.
   */
  private static boolean full(Rect b) { return b.w() >= 60 && b.h() >= 18; }

  private static int cap(Art art, Rect b) {
    // Scales the source cap to the button height, floored at 7 px and capped at a quarter of the
    // width; DRAGON at 200x20 gives round(20*496/501) = 20, which stays under the cap of 50.
    return Math.min(b.w() / 4, Math.max(7, Math.round(b.h() * (float) art.cap / art.h)));
  }

  static boolean chapter(ButtonDesign design, Rect b) {
    // High contrast turns the chapter frame off, even for CLASSIC buttons of 60x14 or larger.
    return design == ButtonDesign.CLASSIC && b.w() >= 60 && b.h() >= 14 && !Ui.highContrast();
  }

  public static Rect textArea(ButtonDesign design, Rect b) {
    if (design == ButtonDesign.OBSIDIAN_GLASS) return ObsidianButtonSkin.textArea(b);
    if (chapter(design, b)) {
      int keel = ChapterFrameArt.textInset(b.h());
      return new Rect(b.x() + keel, b.y(), Math.max(1, b.w() - keel * 2), b.h());
    }
    Art art = art(design);
    // A 200x20 DRAGON button gets a 23 px inset on each side, a 154 px wide text area, and text
    // shifted down by round(0.08*20) = 2 px.
    int inset = full(b) ? cap(art, b) + 3 : 5;
    return new Rect(b.x() + inset, b.y() + Math.round(art.textDy * b.h()), Math.max(1, b.w() - inset * 2),
        b.h());
  }

  public static void paint(GuiGraphics g, ButtonDesign design, Rect b, boolean active, float hover,
      boolean down, boolean primary, float a) {
    // Nothing is drawn for an empty rect or a near-zero alpha.
    if (b.isEmpty() || a <= .002f) return;
    if (design == ButtonDesign.OBSIDIAN_GLASS) {
      ObsidianButtonSkin.paint(g, b, active, hover, down, primary, false, a);
      return;
    }
    if (chapter(design, b)) {
      ChapterButtonFrame.paint(g, b, active, hover, down, primary, a);
      return;
    }
    // CLASSIC buttons too small for the chapter frame use the chapter tile instead of the sheet,
    // unless high contrast is on.
    if (design == ButtonDesign.CLASSIC && !Ui.highContrast()) {
      ChapterButtonFrame.tile(g, b, active, hover, down, a);
      return;
    }
    Art art = art(design);
    // The compact frame is used when the button is too small, the texture is missing, or high
    // contrast is on.
    if (!full(b) || !Draw.textureExists(art.texture) || Ui.highContrast()) {
      compact(g, b, art.accent, active, hover, down, a);
      return;
    }
    int c = cap(art, b);
    // Inactive .52, pressed .76, primary .98, otherwise .85 rising to 1 with hover.
    float bright = !active ? .52f : down ? .76f : primary ? .98f : .85f + .15f * hover;
    // Inactive buttons are also faded to 60% opacity.
    float alpha = a * (active ? 1f : .60f);
    // Pending batched sprites are flushed first, so the tint and blend state set next do not
    // affect them.
    SpriteBatch.flushForImmediate(g);
    g.setColor(bright, bright, bright, alpha);
    RenderSystem.enableBlend();
    RenderSystem.defaultBlendFunc();
    // The finally block resets blending and the white tint even if a blit throws, so later drawing
    // is not tinted.
    try {
      // The left cap, stretched middle and right cap are drawn at the scaled cap width c while
      // sampling art.cap source pixels; the middle fills the remaining b.w() - 2c.
      g.blit(art.texture, b.x(), b.y(), c, b.h(), art.x, art.y, art.cap, art.h, art.textureW, art.textureH);
      g.blit(art.texture, b.x() + c, b.y(), b.w() - c * 2, b.h(), art.x + art.cap, art.y,
          art.w - art.cap * 2, art.h, art.textureW, art.textureH);
      g.blit(art.texture, b.right() - c, b.y(), c, b.h(), art.x + art.w - art.cap, art.y,
          art.cap, art.h, art.textureW, art.textureH);
    } finally {
      RenderSystem.disableBlend();
      g.setColor(1f, 1f, 1f, 1f);
    }
    // The hover outline fades in with hover, up to 35% of the overall alpha.
    if (active && hover > .01f) {
      Draw.outline(g, b.x(), b.y(), b.w(), b.h(), Ui.px(), Palette.alpha(0xFF00E5FF, a * hover * .35f));
    }
  }

  /**
   * Dark base with an inset outline (accent colour, or grey when inactive); the inner fill is
   * darkest when pressed and lighter once hover passes 0.1, topped by a highlight line.
   */
  private static void compact(GuiGraphics g, Rect b, int accent, boolean active, float hover, boolean down,
      float a) {
    int line = Palette.alpha(active ? accent : 0xFF5D6386, a);
    Draw.fill(g, b, Palette.alpha(0xFF071327, a));
    Draw.outline(g, b.x() + 1, b.y() + 1, b.w() - 2, b.h() - 2, Ui.px(), line);
    Draw.fill(g, b.x() + 2, b.y() + 2, b.right() - 2, b.bottom() - 2,
        Palette.alpha(down ? 0xFF06101D : hover > .1 ? 0xFF17324A : 0xFF0B1A30, a));
    Draw.hline(g, b.x() + 4, b.y() + 2, Math.max(1, b.w() - 8), 1f, line);
  }
}
