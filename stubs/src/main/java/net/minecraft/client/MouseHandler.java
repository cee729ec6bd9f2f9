// Stand-in for the game's mouse input: GLFW-style callbacks in window pixels, handed to the open screen in GUI
// coordinates with NeoForge's ScreenEvent Pre (cancellable) / Post around the screen's handler, or to the key
// bindings while playing; then InputEvent.MouseButton.Post.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    /** Bit n set while button n is held. */
    private int heldButtons;
    /** The button that started the current drag, or -1. */
    private int activeButton = -1;

    public MouseHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    /** Cursor x in window pixels. */
    public double xpos() { return xpos; }
    public double ypos() { return ypos; }
    public boolean isLeftPressed() { return (heldButtons & 1) != 0; }

    /** GLFW's cursor-position callback; a move with a button held drags on the screen. */
    public void onMove(long window, double x, double y) {
        if (window != minecraft.getWindow().getWindow()) {
            return;
        }
        double dragX = toGuiX(x) - toGuiX(xpos);
        double dragY = toGuiY(y) - toGuiY(ypos);
        xpos = x;
        ypos = y;
        Screen screen = minecraft.screen;
        if (screen != null && minecraft.getOverlay() == null) {
            screen.mouseMoved(toGuiX(x), toGuiY(y));
            if (activeButton != -1) {
                screen.mouseDragged(toGuiX(x), toGuiY(y), activeButton, dragX, dragY);
            }
        }
    }

    /** GLFW's mouse-button callback. */
    public void onPress(long window, int button, int action, int modifiers) {
        if (window != minecraft.getWindow().getWindow()) {
            return;
        }
        handleButton(button, action);
        NeoForge.EVENT_BUS.post(new InputEvent.MouseButton.Post(button, action));
    }

    private void handleButton(int button, int action) {
        boolean press = action == GLFW.GLFW_PRESS;
        heldButtons = press ? heldButtons | 1 << button : heldButtons & ~(1 << button);
        activeButton = press ? button : -1;
        Screen screen = minecraft.screen;
        if (screen == null) {
            InputConstants.Key key = InputConstants.Type.MOUSE.getOrCreate(button);
            KeyMapping.set(key, press);
            if (press) {
                KeyMapping.click(key);
            }
            return;
        }
        if (minecraft.getOverlay() != null) {
            return;
        }
        double x = toGuiX(xpos);
        double y = toGuiY(ypos);
        if (!press) {
            screen.mouseReleased(x, y, button);
        } else if (!NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, x, y, button)).isCanceled()) {
            screen.mouseClicked(x, y, button);
            NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Post(screen, x, y, button));
        }
    }

    /** GLFW's scroll callback; offsets are in wheel steps. */
    public void onScroll(long window, double xOffset, double yOffset) {
        Screen screen = minecraft.screen;
        if (window != minecraft.getWindow().getWindow() || screen == null || minecraft.getOverlay() != null) {
            return;
        }
        double x = toGuiX(xpos);
        double y = toGuiY(ypos);
        if (!NeoForge.EVENT_BUS.post(new ScreenEvent.MouseScrolled.Pre(screen, x, y, yOffset)).isCanceled()) {
            screen.mouseScrolled(x, y, xOffset, yOffset);
            NeoForge.EVENT_BUS.post(new ScreenEvent.MouseScrolled.Post(screen, x, y, yOffset));
        }
    }

    private double toGuiX(double x) {
        Window w = minecraft.getWindow();
        return x * w.getGuiScaledWidth() / w.getScreenWidth();
    }

    private double toGuiY(double y) {
        Window w = minecraft.getWindow();
        return y * w.getGuiScaledHeight() / w.getScreenHeight();
    }
}
