/*
 * Draws a floating menu of rows and handles its input. Each row has an optional icon, a label, an
 * enabled check, an action and an optional tooltip. The constructor fixes the rows and a width,
 * measured from the labels when none is pinned. open clamps the card position on screen and clears
 * the keyboard highlight. render and the input handlers share open, x, y and keyIndex, and rowAt
 * maps pointer coordinates onto row indices for both hover and clicks. While open, mouseClicked
 * and keyPressed consume every event they receive, and an action runs only after the card has
 * closed.
 */
package com.chad.tensuramainmenu.client.ui.widget;

import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.Sprite;
import com.chad.tensuramainmenu.client.ui.Sprites;
import com.chad.tensuramainmenu.client.ui.TextStyles;

import java.util.List;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Shared popover primitive: icon + label rows on a card.
 *
 * <p>Usage: construct with rows, call {@link #open} anchored at the opener,
 * forward render and all input while open.
 */
public final class Popover {
    /**
     * Blank space above the first row and below the last; it is also the left inset of icons.
     */
    public static final int PAD = 4;

    /** One row; the icon is either a {@link Sprite} or a {@code texture} id. */
    public record Entry(@Nullable Sprite icon, Component label,
                        BooleanSupplier enabled, Runnable action,
                        @Nullable List<Component> tooltip,
                        @Nullable ResourceLocation texture) {
        /**
         * Builds a row with a sprite icon or no icon, leaving texture null.
         */
        public Entry(@Nullable Sprite icon, Component label, BooleanSupplier enabled,
                     Runnable action, @Nullable List<Component> tooltip) {
            this(icon, label, enabled, action, tooltip, null);
        }

        public static Entry of(@Nullable Sprite icon, Component label, Runnable action) {
            // Builds a row that is always enabled and has no tooltip.
            return new Entry(icon, label, () -> true, action, null);
        }

        /**
         * Either kind of icon reserves icon space in the width. When both are set, render draws
         * only the sprite.
         */
        boolean hasIcon() {
            return icon != null || texture != null;
        }
    }

    private final List<Entry> entries;
    private final int rowH;
    private final int width;

    private boolean open;
    private int x;
    private int y;

    /**
     * @param width pinned width; 0 measures the widest row
     */
    public Popover(List<Entry> entries, int rowH, int width) {
        // List.copyOf keeps later changes to the caller's list from altering the rows, and it
        // throws if the list holds a null entry.
        this.entries = List.copyOf(entries);
        this.rowH = rowH;
        int w = width;
        if (w <= 0) {
            for (Entry e : this.entries) {
                // A 40 px label with an icon needs 40+24+8=72 px; without an icon it needs
                // 40+8+8=56 px. With no entries and width 0, the width stays 0.
                int need = TextStyles.width(e.label())
                        + (e.hasIcon() ? 14 + 10 : 8) + 8;
                w = Math.max(w, need);
            }
        }
        this.width = w;
    }

    public int height() {
        // With rowH 14 and 3 entries, the height is 8+42=50.
        return PAD * 2 + rowH * entries.size();
    }

    public int width() {
        return width;
    }

    public void open(int anchorX, int anchorY, int screenW, int screenH) {
        // Clamps so the card keeps a 2 px margin. With anchorX 300, screenW 320 and width 72, x
        // becomes min(300,246)=246. When the card is wider than the screen, the outer max pins it
        // at 2.
        this.x = Math.max(2, Math.min(anchorX, screenW - width - 2));
        this.y = Math.max(2, Math.min(anchorY, screenH - height() - 2));
        this.open = true;
        this.keyIndex = -1;
    }

    /** Open under {@code anchor}, right-aligned when {@code alignRight}. */
    public void openBelow(Rect anchor, boolean alignRight, int screenW, int screenH) {
        // Right alignment puts the card's right edge flush with the anchor's right edge. The card
        // sits 2 px below the anchor.
        open(alignRight ? anchor.right() - width : anchor.x(), anchor.bottom() + 2,
                screenW, screenH);
    }

    public void close() {
        this.open = false;
    }

    public boolean isOpen() {
        return open;
    }

    public Rect bounds() {
        return open ? new Rect(x, y, width, height()) : Rect.EMPTY;
    }

    private int rowAt(double mx, double my) {
        if (!open || mx < x || mx >= x + width) return -1;
        // floor is needed because truncation would map points in the top padding to row 0. With
        // y=100, PAD 4 and rowH 14, my=102 gives floor(-0.14)=-1 and so no row, while my=120 gives
        // row 1.
        int idx = (int) Math.floor((my - y - PAD) / (double) rowH);
        return idx >= 0 && idx < entries.size() ? idx : -1;
    }

    /** Keyboard-highlighted row; -1 = none. */
    private int keyIndex = -1;

    public void render(GuiGraphics g, int mouseX, int mouseY) {
        if (!open) return;
        // Lift the menu to z=300 so it draws above other layered UI.
        g.pose().pushPose();
        g.pose().translate(0f, 0f, 300f);
        // Draws a translucent shadow offset 1 px right and 2 px down behind the card.
        Draw.fill(g, x + 1, y + 2, x + width + 1, y + height() + 2, 0x50000000);
        Draw.sprite(g, Sprites.Menu.POPOVER, x, y, width, height());

        int hover = rowAt(mouseX, mouseY);
        // A row under the pointer takes priority over the keyboard highlight.
        if (hover < 0) hover = keyIndex;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            int ry = y + PAD + i * rowH;
            boolean enabled = e.enabled().getAsBoolean();
            // Disabled rows are never highlighted, but their tooltip still appears.
            if (i == hover && enabled) {
                // Row highlight gradient.
                Draw.vGradient(g, x + 2, ry, x + width - 2, ry + rowH,
                        0xFF3A4E9E, 0xFF1A2458);
            }
            int textX = x + 6;
            if (e.icon() != null) {
                Draw.sprite(g, e.icon(), x + PAD, ry + (rowH - 16) / 2, 16, 16,
                        enabled ? 1f : 0.4f);
                // The label moves past the 16 px icon plus a 4 px gap; rows without an icon start
                // their text at x+6.
                textX = x + PAD + 16 + 4;
            } else if (e.texture() != null) {
                // Texture-backed icon, dimmed when disabled.
                Draw.texture(g, e.texture(), x + PAD, ry + (rowH - 16) / 2, 16, 16,
                        16, 16, enabled ? 0xFFFFFFFF : 0x66FFFFFF);
                textX = x + PAD + 16 + 4;
            }
            // The clip width is the space left between the text start and the right padding.
            TextStyles.clipped(g, e.label(), textX, ry + (rowH - 7) / 2f,
                    x + width - PAD - textX,
                    enabled ? 0xFFEFE6CF : 0xFF5D6386, enabled);
            if (i == hover && e.tooltip() != null) {
                // This also fires for a keyboard-highlighted row, in which case the tooltip is
                // placed at the current mouse position.
                ThemedTooltip.defer(e.tooltip(), mouseX, mouseY);
            }
        }
        g.pose().popPose();
    }

    /** @return true if consumed. Clicking outside closes the popover. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!open) return false;
        int row = rowAt(mouseX, mouseY);
        // A click on a disabled row is consumed and leaves the card open.
        if (row >= 0) {
            Entry e = entries.get(row);
            if (e.enabled().getAsBoolean()) {
                open = false;
                // Close before running the action, so an overlay it opens owns input.
                e.action().run();
            }
            return true;
        }
        // Clicks outside the card or in its padding close it and are still consumed, so they never
        // reach the UI underneath.
        open = false;
        return true;
    }

    /** Keyboard nav: Up/Down move, Enter activates, Esc closes. */
    public boolean keyPressed(int keyCode) {
        if (!open) return false;
        switch (keyCode) {
            case 256 -> open = false; // escape
            case 257, 335 -> { // enter
                // Enter with no keyboard highlight does nothing but is still consumed.
                if (keyIndex >= 0) {
                    Entry e = entries.get(keyIndex);
                    if (e.enabled().getAsBoolean()) {
                        open = false;
                        e.action().run();
                    }
                }
            }
            // The index wraps around: Down from -1 goes to 0 and Down from the last row goes to 0.
            // Up from -1 or 0 goes to the last row. Disabled rows are not skipped.
            case 264 -> keyIndex = (keyIndex + 1) % entries.size(); // down
            case 265 -> keyIndex = keyIndex <= 0
                    ? entries.size() - 1 : keyIndex - 1;            // up
            default -> { }
        }
        // Every key is consumed while the card is open, including unhandled ones.
        return true;
    }
}
