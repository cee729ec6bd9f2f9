// Stand-in for NeoForge's key-binding modifiers (a binding may need Ctrl, Shift or Alt held).
// Held state is read from GLFW for the current window; with no window nothing is held.
package net.neoforged.neoforge.client.settings;

import com.mojang.blaze3d.platform.InputConstants;

import org.lwjgl.glfw.GLFW;

public enum KeyModifier {
    CONTROL(GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_KEY_RIGHT_CONTROL),
    SHIFT(GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_KEY_RIGHT_SHIFT),
    ALT(GLFW.GLFW_KEY_LEFT_ALT, GLFW.GLFW_KEY_RIGHT_ALT),
    NONE();

    private final int[] keys;

    KeyModifier(int... keys) {
        this.keys = keys;
    }

    /** Whether the key is one of this modifier's keys (NONE matches nothing). */
    public boolean matches(InputConstants.Key key) {
        if (key.getType() != InputConstants.Type.KEYSYM) return false;
        for (int code : keys) if (key.getValue() == code) return true;
        return false;
    }

    /** Whether this modifier is held in the context; NONE asks for nothing, so it always holds. */
    public boolean isActive(IKeyConflictContext context) {
        if (this == NONE) return true;
        long window = GLFW.glfwGetCurrentContext();
        for (int code : keys) if (window != 0 && GLFW.glfwGetKey(window, code) == GLFW.GLFW_PRESS) return true;
        return false;
    }

    /** The modifier the key belongs to, or NONE. */
    public static KeyModifier getKeyModifier(InputConstants.Key key) {
        for (KeyModifier modifier : values()) if (modifier.matches(key)) return modifier;
        return NONE;
    }

    public static boolean isKeyCodeModifier(InputConstants.Key key) {
        return getKeyModifier(key) != NONE;
    }
}
