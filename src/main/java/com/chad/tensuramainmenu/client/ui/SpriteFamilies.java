/*
 * Turns widget states into fixed Sprite constants built once when the class loads, so the same
 * state always returns the same instance and callers can compare results by identity. The
 * selectors read only their arguments and the static fields, so there is no shared mutable state
 * and no required call order.
 */
package com.chad.tensuramainmenu.client.ui;

import static com.chad.tensuramainmenu.client.ui.Sprites.menu;

/** State variants of the widget sprites, all on the menu sheet: each selector picks one. */
public final class SpriteFamilies {

    /**
     * The order ON, OFF, DISABLED is the index into the toggle arrays, so reordering these
     * constants swaps glyphs, and a fourth constant would index past the three-element arrays.
     */
    public enum ToggleState { ON, OFF, DISABLED }

    public enum PresetState { ACTIVE, EDITING }

    public enum PillKind { READY }

    // Rows and fields: plain, hover (field: focused), selected.
    private static final Sprite ROW = menu(0, 96, 8, 8, 2);
    private static final Sprite ROW_HOVER = menu(32, 96, 8, 8, 2);
    private static final Sprite ROW_SELECTED = menu(64, 96, 8, 8, 2);
    private static final Sprite FIELD = menu(96, 96, 12, 12, 3);
    private static final Sprite FIELD_FOCUSED = menu(128, 96, 12, 12, 3);
    private static final Sprite PILL_READY = menu(160, 96, 8, 7, 2);
    private static final Sprite THUMB = menu(192, 96, 3, 8, 1);
    private static final Sprite THUMB_HOVER = menu(224, 96, 3, 8, 1);
    private static final Sprite THUMB_DRAG = menu(0, 128, 3, 8, 1);
    private static final Sprite PRESET_ACTIVE = menu(32, 128, 13, 12, 0);
    private static final Sprite PRESET_EDITING = menu(64, 128, 13, 12, 0);
    private static final Sprite ICON_BUTTON = menu(96, 128, 20, 20, 4);
    private static final Sprite ICON_BUTTON_HOVER = menu(128, 128, 20, 20, 4);
    private static final Sprite ICON_BUTTON_SMALL = menu(160, 128, 12, 12, 2);
    private static final Sprite ICON_BUTTON_SMALL_HOVER = menu(192, 128, 12, 12, 2);
    /** Whole glyphs per {@link ToggleState} order: compact 46x14, standard 54x16. */
    private static final Sprite[] TOGGLE_COMPACT = toggles(160, 46, 14);
    private static final Sprite[] TOGGLE = toggles(192, 54, 16);

    private SpriteFamilies() {
    }

    private static Sprite[] toggles(int v, int w, int h) {
        // The three states sit 64 px apart along row v: ON at u 0, OFF at u 64, DISABLED at u 128.
        // Border 0 means a toggle is stretched whole, never nine-sliced.
        return new Sprite[] {menu(0, v, w, h, 0), menu(64, v, w, h, 0), menu(128, v, w, h, 0)};
    }

    /** Selection outranks hover. */
    public static Sprite listRow(boolean hover, boolean selected) {
        return selected ? ROW_SELECTED : hover ? ROW_HOVER : ROW;
    }

    public static Sprite toggle(ToggleState state, boolean compact) {
        return (compact ? TOGGLE_COMPACT : TOGGLE)[state.ordinal()];
    }

    public static Sprite presetButton(PresetState state) {
        // Any state other than ACTIVE gets PRESET_EDITING.
        return state == PresetState.ACTIVE ? PRESET_ACTIVE : PRESET_EDITING;
    }

    public static Sprite textField(boolean focused) {
        return focused ? FIELD_FOCUSED : FIELD;
    }

    public static Sprite pill(PillKind kind) {
        return PILL_READY;
    }

    /** Buttons under 18 px take the thin-bordered frame, so the border leaves room for the glyph. */
    public static Sprite iconButton(boolean hover, int size) {
        // For example, size 16 takes the 12 px frame with a 2 px border, while size 18 and up
        // takes the 20 px frame with a 4 px border.
        if (size < 18) return hover ? ICON_BUTTON_SMALL_HOVER : ICON_BUTTON_SMALL;
        return hover ? ICON_BUTTON_HOVER : ICON_BUTTON;
    }

    /** Dragging outranks hover. */
    public static Sprite scrollThumb(boolean hovered, boolean dragging) {
        return dragging ? THUMB_DRAG : hovered ? THUMB_HOVER : THUMB;
    }
}
