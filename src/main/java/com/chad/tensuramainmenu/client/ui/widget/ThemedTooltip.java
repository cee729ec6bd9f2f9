package com.chad.tensuramainmenu.client.ui.widget;

import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.SpriteBatch;
import com.chad.tensuramainmenu.client.ui.Sprites;
import com.chad.tensuramainmenu.client.ui.TextStyles;
import com.chad.tensuramainmenu.client.ui.Ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * Themed tooltips.
 *
 * Vanilla item and component tooltips are recolored through {@link RenderTooltipEvent.Color} on screens registered
 * via {@link #themeScreens(Predicate)} (while the Tempest skin is active), or unconditionally while
 * {@link #renderItem} / {@link #renderVanilla} draw.
 *
 * Custom tooltips are drawn by {@link #render(GuiGraphics, List, int, int)}, either immediately or deferred via
 * {@link #defer} to the screen's render-post pass so later widgets cannot paint over them.
 */
public final class ThemedTooltip {

    /** Shared tooltip palette for the vanilla tooltip frame. */
    public static final int ITEM_BG = 0xF00B1030;
    public static final int ITEM_BORDER_TOP = 0xF0E5BE5E;
    public static final int ITEM_BORDER_BOTTOM = 0xF07A5418;

    /**
     * A copy-on-write list lets screens register predicates while themed() is iterating, without a
     * concurrent-modification failure.
     */
    private static final List<Predicate<Screen>> THEMED = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Force flag: while set, every tooltip renders in the themed colors regardless of the screen or skin. */
    private static boolean force;
    @Nullable
    private static List<Component> pending;
    private static int pendingX, pendingY;

    private ThemedTooltip() {
    }

    /** Opt a screen family into the themed frames. */
    public static void themeScreens(Predicate<Screen> predicate) {
        THEMED.add(predicate);
    }

    /** Whether tooltips on this screen should render in the themed colors. */
    public static boolean themed(@Nullable Screen screen) {
        // The force flag is checked before the screen and skin, so forced tooltips are themed even
        // with no open screen.
        if (force) {
            return true;
        }
        if (screen == null || Ui.skin() != Ui.Skin.TEMPEST) {
            return false;
        }
        for (Predicate<Screen> p : THEMED) {
            if (p.test(screen)) {
                return true;
            }
        }
        return false;
    }

    public static void onTooltipColor(RenderTooltipEvent.Color event) {
        if (themed(Minecraft.getInstance().screen)) {
            event.setBackground(ITEM_BG);
            event.setBorderStart(ITEM_BORDER_TOP);
            event.setBorderEnd(ITEM_BORDER_BOTTOM);
        }
    }

    /** Render an item tooltip unconditionally in the themed colors. */
    public static void renderItem(GuiGraphics g, Font font, ItemStack stack, int mouseX, int mouseY) {
        // Reset in finally so that a throwing tooltip render can't leave every later tooltip stuck
        // in the themed colors.
        force = true;
        try {
            g.renderTooltip(font, stack, mouseX, mouseY);
        } finally {
            force = false;
        }
    }

    /** Render a component list through the vanilla tooltip pipeline, forced into the themed colors. */
    public static void renderVanilla(GuiGraphics g, Font font, List<Component> lines, int mouseX, int mouseY) {
        force = true;
        try {
            g.renderComponentTooltip(font, lines, mouseX, mouseY);
        } finally {
            force = false;
        }
    }

    /** Schedule a tooltip to draw at the end of the frame. */
    public static void defer(List<Component> lines, int mouseX, int mouseY) {
        // Only one tooltip is kept per frame: a later defer() overwrites an earlier one.
        pending = lines;
        pendingX = mouseX;
        pendingY = mouseY;
    }

    public static void onScreenRenderPost(ScreenEvent.Render.Post event) {
        List<Component> lines = pending;
        // Cleared before drawing, so a deferred tooltip lasts one frame; callers must defer again
        // every frame to keep it up.
        pending = null;
        if (lines == null || lines.isEmpty()) {
            return;
        }
        GuiGraphics g = event.getGuiGraphics();
        g.pose().pushPose();
        // Z 400 lifts the tooltip above the screen's contents.
        g.pose().translate(0, 0, 400);
        SpriteBatch.run(g, () -> render(g, lines, pendingX, pendingY));
        g.pose().popPose();
    }

    public static int[] size(List<Component> lines) {
        Font font = TextStyles.font();
        int w = 0;
        for (Component c : lines) {
            w = Math.max(w, font.width(c));
        }
        // Example for three lines: 6 + 12 + 2 * 10 = 38. Zero or one line uses a fixed 17. The
        // width adds 5px of padding on each side.
        int h = 6 + (lines.size() > 0 ? 12 : 0) + 10 * Math.max(0, lines.size() - 1);
        return new int[]{w + 10, lines.size() <= 1 ? 17 : h};
    }

    public static void render(GuiGraphics g, List<Component> lines, int mouseX, int mouseY) {
        int[] size = size(lines);
        int sw = g.guiWidth();
        int sh = g.guiHeight();
        int tx = mouseX + 12;
        int ty = mouseY - 12;
        // Flips to the left of the cursor when the tooltip would pass the right margin, but never
        // closer than 4px to the left edge.
        if (tx + size[0] > sw - 4) {
            tx = Math.max(4, mouseX - 16 - size[0]);
        }
        if (ty + size[1] + 3 > sh) {
            ty = sh - size[1] - 3;
        }
        // The 4px top margin wins over the bottom fit when the tooltip is taller than the screen.
        render(g, lines, tx, Math.max(4, ty), size[0], size[1]);
    }

    public static void render(GuiGraphics g, List<Component> lines, int x, int y, int w, int h) {
        frame(g, x, y, w, h);
        if (lines.isEmpty()) {
            return;
        }
        Component title = lines.get(0);
        TextColor titleColor = title.getStyle().getColor();
        TextStyles.draw(g, title, x + 5, y + 4,
                titleColor == null ? 0xFFF0CC6E : 0xFF000000 | titleColor.getValue(), true);
        if (lines.size() > 1) {
            // The separator sits under the title. Body lines start at y + 16 with a 10px step,
            // matching the 10px per extra line in size().
            Draw.hline(g, x + 4, y + 13, w - 8, 0.5F, 0xFF6E5A34);
            float ly = y + 16;
            for (int i = 1; i < lines.size(); i++) {
                Component line = lines.get(i);
                TextColor color = line.getStyle().getColor();
                TextStyles.draw(g, line, x + 5, ly, color == null ? 0xFFEFE6CF : 0xFF000000 | color.getValue(), true);
                ly += 10;
            }
        }
    }

    public static void frame(GuiGraphics g, int x, int y, int w, int h) {
        // Two offset translucent fills under the sprite form a soft drop shadow reaching 2.5px
        // below and 1.5px right.
        Draw.fill(g, x + 1, y + 2, x + w + 1, y + h + 2, 0x50000000);
        Draw.fill(g, x + .5F, y + 1.5F, x + w + 1.5F, y + h + 2.5F, 0x28000000);
        Draw.sprite(g, Sprites.Menu.TOOLTIP, x, y, w, h);
    }
}
