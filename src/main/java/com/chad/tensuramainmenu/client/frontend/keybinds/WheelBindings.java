package com.chad.tensuramainmenu.client.frontend.keybinds;

import com.mojang.blaze3d.platform.InputConstants;

/**
 * Wheel steps as bindable inputs. A wheel has no code of its own, so each direction is a mouse key
 * numbered well above GLFW's last button (7) and the list view's buttons (0-9). Being mouse keys
 * they save and load by name like any button ("key.mouse.101"), but they are never held.
 */
public final class WheelBindings {
    private static final int UP = 100;
    private static final int DOWN = 101;

    private WheelBindings() {}

    /** The key a vertical wheel step binds: a positive amount is a step up, away from the user. */
    public static InputConstants.Key key(double yAmount) {
        return InputConstants.Type.MOUSE.getOrCreate(yAmount > 0 ? UP : DOWN);
    }
}
