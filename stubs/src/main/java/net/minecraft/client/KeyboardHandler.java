// Stand-in for the game's keyboard input: GLFW-style key and character callbacks, handed to the open screen with
// NeoForge's KeyPressed Pre (cancellable) / Post events, or to the key bindings while playing; then InputEvent.Key,
// unless the screen took the press.
// F3 held with T reloads the resource packs, as the game's debug keys do.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

public class KeyboardHandler {
    private final Minecraft minecraft;
    private boolean debugHeld;

    public KeyboardHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    /** GLFW's key callback: action is GLFW_PRESS, GLFW_REPEAT or GLFW_RELEASE. */
    public void keyPress(long window, int key, int scancode, int action, int modifiers) {
        if (window != minecraft.getWindow().getWindow()) {
            return;
        }
        // A press the screen takes goes no further.
        if (!handleKey(key, scancode, action, modifiers)) {
            NeoForge.EVENT_BUS.post(new InputEvent.Key(key, scancode, action));
        }
    }

    /** Whether the open screen took the key. */
    private boolean handleKey(int key, int scancode, int action, int modifiers) {
        if (key == GLFW.GLFW_KEY_F3) {
            debugHeld = action != GLFW.GLFW_RELEASE;
        } else if (debugHeld && key == GLFW.GLFW_KEY_T && action == GLFW.GLFW_PRESS) {
            minecraft.reloadResourcePacks();
            return false;
        }
        Screen screen = minecraft.screen;
        if (screen != null) {
            if (minecraft.getOverlay() != null) {
                return false;
            }
            if (action == GLFW.GLFW_RELEASE) {
                screen.keyReleased(key, scancode, modifiers);
                return false;
            }
            // Post follows only a press that neither a Pre listener nor the screen took.
            if (NeoForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(screen, key)).isCanceled()
                    || screen.keyPressed(key, scancode, modifiers)) {
                return true;
            }
            NeoForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Post(screen, key));
            return false;
        }
        // Playing: a held key repeats, which must not count as new presses (a toggle binding would flip).
        if (action == GLFW.GLFW_REPEAT) {
            return false;
        }
        InputConstants.Key input = InputConstants.getKey(key, scancode);
        boolean press = action == GLFW.GLFW_PRESS;
        KeyMapping.set(input, press);
        if (press) {
            KeyMapping.click(input);
            if (key == GLFW.GLFW_KEY_ESCAPE && minecraft.level != null) {
                minecraft.setScreen(new PauseScreen(true));
            }
        }
        return false;
    }

    /** GLFW's character callback: typed text goes to the open screen, one UTF-16 unit at a time. */
    public void charTyped(long window, int codePoint, int modifiers) {
        Screen screen = minecraft.screen;
        if (window != minecraft.getWindow().getWindow() || screen == null || minecraft.getOverlay() != null) {
            return;
        }
        for (char unit : Character.toChars(codePoint)) {
            screen.charTyped(unit, modifiers);
        }
    }
}
