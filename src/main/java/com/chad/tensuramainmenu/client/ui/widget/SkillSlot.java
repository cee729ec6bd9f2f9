package com.chad.tensuramainmenu.client.ui.widget;

import com.chad.tensuramainmenu.client.hud.render.GuiShapes;
import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.Fmt;
import com.chad.tensuramainmenu.client.ui.Motion;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.Ramp;
import com.chad.tensuramainmenu.client.ui.SpriteFamilies;
import com.chad.tensuramainmenu.client.ui.Sprites;
import com.chad.tensuramainmenu.client.ui.TextStyles;

import java.util.EnumSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** The per-slot chrome + live overlays of a skill tile. */
public final class SkillSlot {
    private SkillSlot() {}

    public enum Flag { PRESSED, TOGGLED, AWAITING, HOVER, NO_ENERGY, LOCKED, DROP_TARGET, INVALID, PENDING, SELECTED }

    /** Reusable per-draw descriptor. */
    public static final class Look {
        public @Nullable ResourceLocation icon;           // empty-slot sprite when null/missing
        public int iconTexSize = 32;
        public String key = "";                            // "" ⇒ unbound, skipped
        public final Set<Flag> flags = EnumSet.noneOf(Flag.class);
        public float cooldown;                              // 0..1 sweep remaining (fan)
        public double cooldownSeconds;                     // countdown numeral
        public int modes;                                  // >1 ⇒ mode charm {1..9}
        public int mode;
        public float mastery = -1f;                        // <0 = no bar; ≥1 complete
        public boolean learning;
        public float charge = -1f;                         // <0 = no hairline
        public long readyAt = Long.MIN_VALUE;              // Motion.now-ms at READY edge; 250ms ring bloom
        public long invalidAt = Long.MIN_VALUE;
        public boolean xs;                                 // 20px variant
        public boolean deep;                               // deep frame, 20px
        /** No frame, no slot well: the tile paints pure content. Overlays (pips, rings, swipe) still paint. */
        public boolean bare;
        /** Icon opacity 0..1. */
        public float iconAlpha = 1f;
        /**
         * Resets only the per-draw state. readyAt, invalidAt, bare and iconTexSize keep their
         * previous values.
         */
        public Look clear() { icon = null; key = ""; flags.clear(); cooldown = 0f;
            cooldownSeconds = 0; modes = 0; mode = 0; mastery = -1f; learning = false;
            charge = -1f; xs = false; deep = false; iconAlpha = 1f; return this; }
        public Look flag(Flag f, boolean on) { if (on) flags.add(f); else flags.remove(f); return this; }
        public boolean has(Flag f) { return flags.contains(f); }
    }

    /** Slot edge in GUI px: 20 for the deep or xs variants, 22 otherwise. */
    public static int size(Look l) { return (l.deep || l.xs) ? 20 : 22; }

    public static void paint(GuiGraphics gfx, int x, int y, Look l) {
        final int s = size(l);
        // Centres the 16px icon: (22-16)/2 = 3 and (20-16)/2 = 2.
        final int pad = s >= 22 ? 3 : 2;
        // A set icon whose texture is not found counts as empty, the same as a null icon.
        final boolean empty = l.icon == null || !Draw.textureExists(l.icon);
        // The shake only runs while INVALID is set. A non-zero offset pushes a pose, which the
        // matching pop at the end of paint() must undo.
        final float shakeX = l.has(Flag.INVALID) ? Motion.shake(l.invalidAt, 150L, 2f, 3) : 0f;
        if (shakeX != 0f) { gfx.pose().pushPose(); gfx.pose().translate(shakeX, 0, 0); }
        final int iconX = x + pad, iconY = y + pad;
        // ---- state glows wrap the frame (34px halos) ----
        float cx = s / 2f;
        // The 34px halo is centred on the slot. For s=22, cx=11 puts it at x-6, a 6px overhang on
        // each side.
        if (l.has(Flag.TOGGLED))  { float ga = 0.70f * Motion.pulse(1600L, 0.55f, 1.0f);
            Draw.sprite(gfx, Sprites.Hud.SKILL_GLOW_TOGGLE,   x + (int) cx - 17, y + (int) cx - 17, 34, 34, ga); }
        if (l.has(Flag.AWAITING)) { float ga = 0.75f * Motion.pulse(800L, 0.70f, 1.0f);
            Draw.sprite(gfx, Sprites.Hud.SKILL_GLOW_AWAITING, x + (int) cx - 17, y + (int) cx - 17, 34, 34, ga); }
        // SELECTED shares the active frame with PRESSED and AWAITING.
        var frame = l.deep ? SpriteFamilies.SkillFrame.DEEP
                : (l.has(Flag.PRESSED) || l.has(Flag.AWAITING) || l.has(Flag.SELECTED)) ? SpriteFamilies.SkillFrame.ACTIVE
                : l.has(Flag.INVALID) ? SpriteFamilies.SkillFrame.INVALID
                : l.has(Flag.LOCKED) ? SpriteFamilies.SkillFrame.LOCKED
                : l.has(Flag.TOGGLED) ? SpriteFamilies.SkillFrame.TOGGLED
                : l.has(Flag.HOVER) ? SpriteFamilies.SkillFrame.HOVER
                : SpriteFamilies.SkillFrame.IDLE;
        // ---- frame + icon well ----
        if (!l.bare) {
            Draw.sprite(gfx, SpriteFamilies.skillSlot(frame, l.xs), x, y, s, s);
            Draw.sprite(gfx, Sprites.Hud.SKILL_WELL, iconX, iconY, 16, 16);
        }
        // ---- icon (PRESSED nudges content down 1px — chrome holds its line) ----
        int py = l.has(Flag.PRESSED) ? 1 : 0;
        // A bare empty slot paints nothing here.
        if (empty) { if (!l.bare) Draw.sprite(gfx, Sprites.Hud.SKILL_SLOT_EMPTY, iconX, iconY, 16, 16); }
        else {
            boolean muted = l.has(Flag.NO_ENERGY) || l.has(Flag.LOCKED);
            // A flash is shown for the first 120ms after the READY edge. Long.MIN_VALUE means no
            // edge has happened.
            float landPop = l.readyAt != Long.MIN_VALUE && Motion.progress(l.readyAt, 120L) < 1f ? 1.20f : 1f;
            // iconAlpha is clamped to 0..1 before it goes into the top byte. 0.5 gives 128. Muted
            // icons are dimmed to 0x59 per channel.
            int tint = (muted ? 0x595959 : 0xFFFFFF) | (Math.round(255f * Math.max(0f, Math.min(1f, l.iconAlpha))) << 24);
            // The clip keeps the 1px PRESSED nudge from spilling below the 16px well.
            Draw.clip(gfx, iconX, iconY, iconX + 16, iconY + 16);
            Draw.texture(gfx, l.icon, iconX, iconY + py, 16, 16, l.iconTexSize, l.iconTexSize, tint);
            if (landPop > 1f) Draw.fill(gfx, iconX, iconY, iconX + 16, iconY + 16, 0x33FFFFFF);
            Draw.unclip(gfx);
        }
        // ---- icon state overlays ----
        if (l.has(Flag.PRESSED)) { Draw.fill(gfx, iconX, iconY, iconX + 16, iconY + 16, 0x2EFFFFFF);
            Draw.outline(gfx, iconX + 0.5f, iconY + 0.5f, 15f, 15f, 0.5f, 0xCCFFFFFF); }
        if (l.has(Flag.HOVER) && !l.has(Flag.PRESSED)) Draw.fill(gfx, iconX, iconY, iconX + 16, iconY + 16, 0x1FFFFFFF);
        if (l.has(Flag.NO_ENERGY)) { Draw.fill(gfx, iconX, iconY, iconX + 16, iconY + 16, 0x611E6EC8);
            Draw.sprite(gfx, Sprites.Hud.GLYPH_NOMP, iconX + 10, iconY + 7); }
        if (l.has(Flag.LOCKED)) { Draw.fill(gfx, iconX, iconY, iconX + 16, iconY + 16, 0x73000000);
            Draw.sprite(gfx, Sprites.Hud.GLYPH_LOCK, iconX + 4, iconY + 4); }
        if (l.has(Flag.INVALID)) Draw.fill(gfx, iconX, iconY, iconX + 16, iconY + 16, 0x40FF5A6A);
        if (l.has(Flag.DROP_TARGET)) Draw.dashedRect(gfx, iconX - 1, iconY - 1, 18f, 18f, 1f, 2f, 1.5f,
            Motion.march(400L), 0xFF8FF3FF);
        // ---- toggle pip / running light ----
        if (l.has(Flag.TOGGLED)) {
            runningLight(gfx, x, y, s);
            Draw.sprite(gfx, Sprites.Hud.SKILL_TOGGLE_PIP, x + s - 5, y);
        }
        // ---- mastery bar (EVO ramp while learning, MP ramp otherwise) ----
        if (l.mastery >= 0f) {
            Draw.fill(gfx, iconX, iconY + 15, iconX + 16, iconY + 16, 0xCC000000);
            // Bar width is mastery × 16, capped at full. 0.5 gives 8px, and anything ≥1 fills all
            // 16.
            int fw = Math.round(16f * Math.min(1f, l.mastery));
            if (fw > 0)
                Draw.sprite(gfx, (l.learning ? Ramp.EVO : Ramp.MP).fill, iconX, iconY + 15, fw, 1);
        }
        // ---- charge hairline ----
        if (l.charge >= 0f) Draw.fill(gfx, iconX, iconY, iconX + Math.round(16f * Math.min(1f, l.charge)), iconY + 1, 0xFFFFD76A);
        // ---- pending dot ----
        if (l.has(Flag.PENDING)) Draw.sprite(gfx, Sprites.Hud.SKILL_PENDING, iconX, iconY + 14);
        // ---- cooldown: tint veil, square fan, clock hand, countdown numeral ----
        if (l.cooldown > 0f && !empty) {
            // Cooldown overlays are skipped for empty slots. Without the else, a slot with a
            // cooldown shows no mode badge.
            GuiShapes.rect(gfx, iconX, iconY, iconX + 16, iconY + 16, 0x591A1E38);
            Draw.squareFanGeom(gfx, iconX, iconY, 16f, 16f, l.cooldown, 0xAD02030A);
            // The hand turns once over the whole sweep. A cooldown of 0.25 gives π/2.
            float[] hand = Draw.rayToRect(iconX + 8, iconY + 8, 8, 8, l.cooldown * 2 * Math.PI);
            Draw.clip(gfx, iconX, iconY, iconX + 16, iconY + 16);
            Draw.lineGeom(gfx, iconX + 8, iconY + 8, hand[0], hand[1], 0.6f, 0xFFFFE9A0);
            // The line is flushed while the clip is still active, so it is drawn clipped before
            // unclip.
            gfx.flush();
            Draw.unclip(gfx);
            String cd = Fmt.slotCooldown(l.cooldownSeconds);
            // The numeral turns gold at 3 seconds or less. An empty string from Fmt skips the
            // numeral.
            if (!cd.isEmpty()) TextStyles.numOutlineCentered(gfx, cd, iconX + 8, iconY + (s >= 22 ? 8 : 7),
                l.cooldownSeconds <= 3.0 ? 0xFFFFD76A : 0xFFFFFFFF);
        } else if (l.modes > 1 && !empty) {
            Draw.sprite(gfx, Sprites.Hud.MODE_BADGE, x + s - 8, y + s - 8);
            // The mode number is clamped to 1..9, so the badge always holds one digit.
            TextStyles.mini(gfx, String.valueOf(Math.max(1, Math.min(9, l.mode))), x + s - 6, y + s - 7, 0xFFFFF1BF);
        }
        // ---- key label ("" ⇒ unbound, skipped) ----
        if (l.key != null && !l.key.isEmpty())
            TextStyles.miniOutlined(gfx, l.key, iconX + 1, iconY + 1, empty ? Palette.muted() : 0xFFFFF1BF);
        // ---- READY bloom: the ring grows from 22px to 30px over 250ms while fading out ----
        float bloom = l.readyAt == Long.MIN_VALUE ? 1f : Motion.progress(l.readyAt, 250L);
        if (bloom < 1f) {
            // The ring grows linearly: 22 at the start, 26 halfway, 30 at the end. Alpha falls as
            // 1-bloom.
            float ring = 22f + 8f * bloom;
            gfx.pose().pushPose();
            // Translating by the ring's half size and scaling the 30px sprite by ring/30 keeps the
            // ring centred on the slot.
            gfx.pose().translate(x + cx - ring / 2f, y + cx - ring / 2f, 0);
            gfx.pose().scale(ring / 30f, ring / 30f, 1f);
            Draw.sprite(gfx, Sprites.Hud.SKILL_READY_RING, 0, 0, 30, 30, 1f - bloom);
            gfx.pose().popPose();
        }
        // Matches the shake push at the top of paint(). The shake offset must be re-tested, not
        // recomputed.
        if (shakeX != 0f) gfx.pose().popPose();
    }

    /** The running light: a bright dash clockwise around the 1px border. */
    private static void runningLight(GuiGraphics gfx, int x, int y, int s) {
        // The dash travels a square of side s-6. For s=22 that is side 16 and a 64 perimeter.
        float perim = 4 * (s - 6);
        // Under reduced motion the dash is parked 5 units along the top edge. Otherwise it loops
        // every 1.6s.
        float t = (Motion.reduced() ? 5f / perim : (float)(Motion.now() % 1600L) / 1600f);
        float p = t * perim, lx, ly;
        boolean vert;
        float side = s - 6;
        // The four branches cover top, right, bottom and left in clockwise order. Vertical edges
        // draw a 1×6 dash, horizontal edges a 6×1 dash.
        if (p < side) { lx = x + p; ly = y + 0.5f; vert = false; }
        else if (p < 2 * side) { lx = x + s - 1.5f; ly = y + (p - side); vert = true; }
        else if (p < 3 * side) { lx = x + s - 6 - (p - 2 * side); ly = y + s - 1.5f; vert = false; }
        else { lx = x + 0.5f; ly = y + s - 6 - (p - 3 * side); vert = true; }
        if (vert) Draw.fill(gfx, lx, ly, lx + 1, ly + 6, 0xF2FFFFFF);
        else Draw.fill(gfx, lx, ly, lx + 6, ly + 1, 0xF2FFFFFF);
    }
}
