/*
 * A settings button that paints itself as a keycap through InputDeviceSkin.keycap, passing its
 * rect, message, accent, active, selected, and hover or focus state. The reserved flag, fixed at
 * construction, dims the cap edge, underline and lettering.
 */
package com.chad.tensuramainmenu.client.ui.widget;

import com.chad.tensuramainmenu.client.layout.Rect;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Rebinding slot drawn as a keyboard cap. */
public final class InputKeyButton extends SettingsButton {
    private final boolean reserved;

    public InputKeyButton(Rect rect, Component label, boolean reserved, Runnable action) {
        super(rect, label, action);
        this.reserved = reserved;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        InputDeviceSkin.keycap(graphics, rect(), getMessage(), accent, reserved, active,
                selected.getAsBoolean(), isHoveredOrFocused());
    }
}
