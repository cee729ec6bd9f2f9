// Stand-in for the game's shared key meanings: which keys activate a focused control.
package net.minecraft.client.gui.navigation;

import org.lwjgl.glfw.GLFW;

public final class CommonInputs {
    private CommonInputs() {
    }

    /** Enter, keypad Enter and Space press a focused control. */
    public static boolean selected(int key) {
        return key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_SPACE || key == GLFW.GLFW_KEY_KP_ENTER;
    }
}
