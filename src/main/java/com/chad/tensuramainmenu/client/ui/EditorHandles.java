package com.chad.tensuramainmenu.client.ui;

import com.chad.tensuramainmenu.client.layout.Rect;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Rendering for small editor-space interaction gizmos.
 *
 * <p>A backing is filled behind each label before its text is drawn, so the
 * label stays legible over the shape.
 */
public final class EditorHandles {
    /** Hover/drag outline and label. */
    public static final int HOT = 0xFFF3CF6A;
    /** Idle shape outline and label. */
    public static final int IDLE = 0xFF6FD9EE;
    /** Backing painted behind a label. */
    public static final int TAG = 0xD905040C;

    private EditorHandles() {
    }

    /** Tinted outline around a selectable shape plus its label. */
    public static void draw(GuiGraphics g, int left, int top, int right, int bottom,
            boolean hot, Component label, int width, int height, Rect cursor) {
        int color = hot ? HOT : IDLE;
        g.fill(left, top, right, bottom, hot ? 0x33F3CF6A : 0x1A6FD9EE);
        g.renderOutline(left, top, right - left, bottom - top, color);
        label(g, left, top, right, bottom, color, label, width, height, cursor);
    }

    /** Short precise endpoint brackets for long resize targets. */
    public static void corners(GuiGraphics g, Rect r) {
        // Brackets are at most 5 long and a third of the shorter side, so brackets from opposite
        // corners never meet.
        int len = Math.min(5, Math.min(r.w(), r.h()) / 3);
        int c = 0xFF8FF3FF;
        // right() - 1 and bottom() - 1 put the brackets on the last pixel inside the rect.
        for (int x : new int[]{r.x(), r.right() - 1}) {
            for (int y : new int[]{r.y(), r.bottom() - 1}) {
                int dx = x == r.x() ? 1 : -1;
                int dy = y == r.y() ? 1 : -1;
                // Taking the min lets a negative direction draw left or up from the corner with a
                // positive length.
                Draw.hline(g, Math.min(x, x + dx * (len - 1)), y, len, 1.0F, c);
                Draw.vline(g, x, Math.min(y, y + dy * (len - 1)), len, 1.0F, c);
            }
        }
    }

    /**
     * Selects the first on-screen label position that avoids the given rect.
     *
     * <p>The placement preferences are: above the left edge, below the right
     * edge, then inside the top-left corner. If the first two are blocked, the
     * last one is used rather than hiding the label.
     */
    public static void label(GuiGraphics g, int left, int top, int right, int bottom,
            int color, Component label, int width, int height, Rect cursor) {
        int textWidth = TextStyles.font().width(label);
        int x = onScreen(left + 2, textWidth, width);
        // The 13-pixel lift clears the 10-pixel-high backing. A y below 1 would leave it off the
        // top of the screen.
        int y = top - 13;
        if (y < 1 || crosses(cursor, x, y, textWidth)) {
            x = onScreen(right - textWidth - 2, textWidth, width);
            y = bottom + 3;
            if (y + 10 > height || crosses(cursor, x, y, textWidth)) {
                x = onScreen(left + 5, textWidth, width);
                // The inside fallback is used even if the cursor covers it, so the label is never
                // hidden.
                y = Math.max(2, top + 4);
            }
        }
        // This backing box is the same one that crosses() tests against the cursor.
        g.fill(x - 3, y - 1, x + textWidth + 3, y + 10, TAG);
        TextStyles.draw(g, label, x, y, color, false);
    }

    private static int onScreen(int x, int width, int screen) {
        // The minimum is applied last, so text wider than the screen keeps its left margin of 5.
        return Math.max(5, Math.min(x, screen - width - 5));
    }

    private static boolean crosses(Rect r, int x, int y, int width) {
        return x - 3 < r.right() && x + width + 3 > r.x()
                && y - 1 < r.bottom() && y + 10 > r.y();
    }
}
