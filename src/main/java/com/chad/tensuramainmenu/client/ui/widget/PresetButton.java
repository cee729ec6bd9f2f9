package com.chad.tensuramainmenu.client.ui.widget;

import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.SpriteFamilies;
import com.chad.tensuramainmenu.client.ui.Sprites;
import com.chad.tensuramainmenu.client.ui.TextStyles;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * A preset slot button, drawn according to its {@link SpriteFamilies.PresetState}.
 */
public final class PresetButton {
    private PresetButton() {
    }

    /** Paints the slot sprite and its number; the active slot also gets a crown pip. */
    public static void paint(GuiGraphics g, int x, int y, int value,
                             SpriteFamilies.PresetState state) {
        Draw.sprite(g, SpriteFamilies.presetButton(state), x, y);
        // ACTIVE gets dark ink and no shadow. EDITING gets light ink, and any other state gets the
        // muted palette colour, both shadowed.
        TextStyles.centered(g, Component.literal(String.valueOf(value)),
                x + 6.5f, y + 2.5f,
                state == SpriteFamilies.PresetState.ACTIVE ? 0xFF2A1A04
                        : state == SpriteFamilies.PresetState.EDITING
                        ? 0xFFEFE6CF : Palette.muted(),
                state != SpriteFamilies.PresetState.ACTIVE);
        // Only ACTIVE gets the pip. It is drawn at y-3, so it extends above the slot's bounds, and
        // layouts need room there.
        if (state == SpriteFamilies.PresetState.ACTIVE) {
            // Crown pip riding the slot's top edge.
            Draw.sprite(g, Sprites.Menu.CROWN_PIP, x + 4, y - 3);
        }
    }
}
