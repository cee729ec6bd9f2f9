package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.TensuraInterface;
import com.chad.tensuramainmenu.client.ui.MenuPieceEntry;
import com.chad.tensuramainmenu.client.ui.Motion;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.SmoothText;
import com.chad.tensuramainmenu.client.ui.SvgCanvas;
import com.chad.tensuramainmenu.client.ui.SvgLayers;
import com.chad.tensuramainmenu.client.ui.TextStyles;
import com.chad.tensuramainmenu.client.ui.Ui;
import com.chad.tensuramainmenu.client.ui.UiFonts;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/// The pause menu's seal: layered SVG art behind the pie and the title in
/// its centre.
final class PauseSeal {
    private static final ResourceLocation ART = TensuraInterface.id("menu/pause_seal.svg");
    /**
     * Periods in milliseconds: the dial turns once in 220 s, the runes in 300 s, the core in 150
     * s. The halo breathes every 7 s.
     */
    private static final long DIAL_TURN = 220_000;
    private static final long RUNES_TURN = 300_000;
    private static final long CORE_TURN = 150_000;
    private static final long BREATH = 7000;

    /// Layer names straight from the asset, each with its half size and
    /// tessellation detail.
    private record Layer(String group, float half, float detail) {}

    private static final Layer PLATE = new Layer("Plate", 180, 0.25F);
    private static final Layer HALO = new Layer("Halo", 204, 0.25F);
    private static final Layer BLOOM = new Layer("Bloom", 172, 0.5F);
    private static final Layer BASE = new Layer("Base", 172, 1);
    private static final Layer RUNES = new Layer("Runes", 140, 1);
    private static final Layer DIAL = new Layer("Dial", 150, 1);
    private static final Layer INDEX = new Layer("Index", 172, 1);
    private static final Layer LIGHT_GLOW = new Layer("SelectorGlow", 164, 0.5F);
    private static final Layer LIGHT = new Layer("Selector", 162, 1);
    private static final Layer HOT_GLOW = new Layer("HotGlow", 120, 0.5F);
    private static final Layer SEAL_BACK = new Layer("SealBack", 42, 0.5F);
    private static final Layer CORE = new Layer("Core", 38, 1);
    private static final Layer SEAL_VEIL = new Layer("SealVeil", 46, 0.5F);
    private static final Layer SEAL_FRONT = new Layer("SealFront", 46, 1);
    /**
     * Only layers listed here are prepared again when the configuration changes.
     */
    private static final Layer[] ALL = {
            PLATE, HALO, BLOOM, BASE, RUNES, DIAL, INDEX,
            LIGHT_GLOW, LIGHT, HOT_GLOW, SEAL_BACK, CORE, SEAL_VEIL, SEAL_FRONT
    };

    /// The (count, scale, GUI scale) configuration the layers were last
    /// prepared for. A change prepares them all again.
    private static String prepared = "";

    private PauseSeal() {
    }

    /// Whether the seal can draw: high contrast is off and the sheet is
    /// loaded. Prepares every layer when the configuration changes.
    static boolean ready(PausePie pie) {
        // False makes the caller draw the plain rings instead of the seal.
        if (Ui.highContrast()) {
            return false;
        }
        SvgLayers.Sheet sheet = SvgLayers.sheet(ART);
        if (sheet == null) {
            return false;
        }
        // The key changes with piece count, pie scale or GUI scale. For example, 9 pieces at
        // radius 150 give a key starting "9/1.0/".
        String key = pie.count() + "/" + pie.scale() + "/" + Ui.guiScale();
        if (!key.equals(prepared)) {
            SvgCanvas.State state = PauseSealGeometry.state(pie.count());
            for (Layer layer : ALL) {
                SvgLayers.prepare(sheet, layer.group, state, pie.count(), layer.half, pie.scale(), layer.detail);
            }
            prepared = key;
        }
        return true;
    }

    /// Everything beneath the pie: plate, ring, turning dial, selector
    /// light and seal.
    static void backdrop(GuiGraphics graphics, PausePie pie, MenuPieceEntry.Frame frame,
            float lightDegrees, float light) {
        MenuPieceEntry.Part panelPart = frame.panel();
        MenuPieceEntry.Part ringPart = frame.ring();
        MenuPieceEntry.Part emblemPart = frame.title();
        // Layers are painted back to front. The selector light sits above the dial and index but
        // below the seal, which covers its centre.
        draw(graphics, pie, PLATE, panelPart, 0, 1);
        // Only the halo pulses with BREATH; the other fixed layers pass full alpha.
        draw(graphics, pie, HALO, panelPart, 0, Motion.pulse(BREATH, 0.78F, 1));
        draw(graphics, pie, BLOOM, ringPart, 0, 1);
        draw(graphics, pie, BASE, ringPart, 0, 1);
        // Runes and dial turn in opposite directions.
        draw(graphics, pie, RUNES, ringPart, -turn(RUNES_TURN), 1);
        draw(graphics, pie, DIAL, ringPart, turn(DIAL_TURN), 1);
        draw(graphics, pie, INDEX, ringPart, 0, 1);
        // Both light layers turn to the chosen slot and fade with the light level.
        draw(graphics, pie, LIGHT_GLOW, ringPart, lightDegrees, light);
        draw(graphics, pie, LIGHT, ringPart, lightDegrees, light);
        draw(graphics, pie, SEAL_BACK, emblemPart, 0, 1);
        draw(graphics, pie, CORE, emblemPart, turn(CORE_TURN), 1);
        draw(graphics, pie, SEAL_VEIL, emblemPart, 0, 1);
        draw(graphics, pie, SEAL_FRONT, emblemPart, 0, 1);
    }

    /// The hovered button's glow, drawn over the buttons.
    static void overlay(GuiGraphics graphics, PausePie pie, MenuPieceEntry.Part buttonsPart,
            float lightDegrees, float light) {
        draw(graphics, pie, HOT_GLOW, buttonsPart, lightDegrees, light);
    }

    private static void draw(GuiGraphics graphics, PausePie pie, Layer layer,
            MenuPieceEntry.Part part, float rotation, float alpha) {
        SvgLayers.Sheet sheet = SvgLayers.sheet(ART);
        if (sheet == null) {
            return;
        }
        // Final opacity is the animation part's alpha times the per-layer alpha.
        SvgLayers.draw(graphics, sheet, layer.group, PauseSealGeometry.state(pie.count()), pie.count(),
                pie.cx(), pie.cy(), layer.half, pie.scale(), layer.detail,
                part.scale(), rotation, part.alpha() * alpha);
    }

    /// 0-360 degrees every period; zero when motion is reduced.
    private static float turn(long period) {
        // Example: 55 000 ms into a 220 000 ms period gives 90 degrees.
        return Motion.reduced() ? 0 : (Motion.now() % period) * 360F / period;
    }

    /// The title inside the medallion: smooth tracked capitals with a small
    /// dark shadow when smooth text is on, otherwise scaled pixel text.
    static void title(GuiGraphics graphics, PausePie pie, MenuPieceEntry.Part emblemPart) {
        // Skipped while the emblem is nearly collapsed or transparent.
        if (emblemPart.scale() <= 0.002F || emblemPart.alpha() <= 0.03F) {
            return;
        }
        float scale = pie.scale();
        int ink = Palette.alpha(0xFFF4F1E8, emblemPart.alpha());
        int shade = Palette.alpha(0xFFD8F6FF, emblemPart.alpha());
        graphics.pose().pushPose();
        try {
            graphics.pose().translate(pie.cx(), pie.cy(), 0);
            // Text coordinates below are design units about the pie centre, scaled with the pie
            // and the emblem animation.
            graphics.pose().scale(scale * emblemPart.scale(), scale * emblemPart.scale(), 1);
            if (TextStyles.smooth()) {
                capitals(graphics, "TENSURA", -2.6F, 12, 1.2F, scale * emblemPart.scale(), ink, UiFonts.Family.DISPLAY);
                capitals(graphics, "WORLD OF MONSTERS", 11.2F, 6, 0, scale * emblemPart.scale(), shade, UiFonts.Family.SERIF);
            } else {
                // Fallback: the default font, scaled.
                pixels(graphics, Component.literal("TENSURA").withStyle(ChatFormatting.BOLD), -11.5F, 1.2F, ink);
                pixels(graphics, Component.literal("WORLD OF MONSTERS"), 7, 0.65F, shade);
            }
        } finally {
            graphics.pose().popPose();
        }
    }

    /// Draws a tracked word centred horizontally at centerY, its caps
    /// capHeight tall, with a small offset shadow beneath it.
    private static void capitals(GuiGraphics graphics, String word, float centerY, float capHeight,
            float tracking, float scale, int color, UiFonts.Family family) {
        // The nearest authored face for the real on-screen size, scaled so
        // its nominal size matches the cap height.
        ResourceLocation font = family.nearest(capHeight * scale);
        // Example: cap height 12 on a face sized 24 gives fit 0.5.
        float fit = capHeight / faceSize(font);

        // The real on-screen pixel size: fit times pie scale times GUI scale.
        SmoothText.run((float) (fit * scale * Ui.guiScale()), () -> {
            float[] band = TextStyles.capBand(TextStyles.font(), font);
            // Tracking is divided by fit because the pose below is already scaled by fit.
            float width = TextStyles.trackedWidth(word, font, tracking / fit);
            graphics.pose().pushPose();
            try {
                graphics.pose().translate(0, centerY, 0);
                graphics.pose().scale(fit, fit, 1);
                // The shadow offset is 0.45 design units whatever the face size.
                float step = 0.45F / fit;
                // The shadow takes the text colour's alpha byte, so it fades with the title.
                int shadow = Palette.alpha(0xFF020A18, (color >>> 24) / 255.0F);
                TextStyles.tracked(graphics, word, -width / 2 + step, -band[1] + step, font, tracking / fit, shadow);
                TextStyles.tracked(graphics, word, -width / 2, -band[1], font, tracking / fit, color);
                // Draws the queued glyphs before the pose is popped and SmoothText.run returns.
                graphics.flush();
            } finally {
                graphics.pose().popPose();
            }
        });
    }

    /// The point size a family font id carries (`id_<size>`).
    private static float faceSize(ResourceLocation font) {
        String path = font.getPath();
        try {
            // Reads the digits after the last underscore: "name_24" gives 24. A path without a
            // numeric suffix falls back to 10.
            return Integer.parseInt(path.substring(path.lastIndexOf('_') + 1));
        } catch (NumberFormatException e) {
            return 10;
        }
    }

    private static void pixels(GuiGraphics graphics, Component text, float centerY, float scale, int color) {
        graphics.pose().pushPose();
        try {
            // Shifts left by half the scaled width so the text is centred on the pie.
            graphics.pose().translate(-TextStyles.width(text) * scale / 2, centerY, 0);
            graphics.pose().scale(scale, scale, 1);
            TextStyles.draw(graphics, text, 0, 0, color, false);
        } finally {
            graphics.pose().popPose();
        }
    }
}
