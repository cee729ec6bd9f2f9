// Stand-in for a player at the keyboard and mouse: turns lines of input into the window's input callbacks at GUI
// coordinates, runs the game's ticks and frames, and describes what the player would see.
package net.minecraft.client.main;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import org.lwjgl.glfw.GLFW;

/**
 * One line is one action:
 * {@code move X Y}, {@code click X Y [BUTTON]}, {@code press X Y [BUTTON]}, {@code release X Y [BUTTON]},
 * {@code scroll X Y STEPS}, {@code key [ctrl+][shift+][alt+][HELD+]NAME} (names as in key.keyboard.NAME, e.g.
 * escape, enter, a, f1, left.shift; a held key such as f3 in f3+t is pressed around NAME), {@code type TEXT}, {@code wait TICKS} (at 20 ticks a second) and {@code die} (the player's health drops to
 * zero in play). Each action is followed by one tick and one frame.
 */
public final class Player {

    private final Minecraft mc;

    public Player(Minecraft mc) {
        this.mc = mc;
    }

    public void play(String line) {
        String[] w = line.trim().split("\\s+");
        switch (w[0].toLowerCase(Locale.ROOT)) {
            case "move" -> move(num(w, 1), num(w, 2));
            case "click" -> {
                press(num(w, 1), num(w, 2), button(w), GLFW.GLFW_PRESS);
                press(num(w, 1), num(w, 2), button(w), GLFW.GLFW_RELEASE);
            }
            case "press" -> press(num(w, 1), num(w, 2), button(w), GLFW.GLFW_PRESS);
            case "release" -> press(num(w, 1), num(w, 2), button(w), GLFW.GLFW_RELEASE);
            case "scroll" -> {
                move(num(w, 1), num(w, 2));
                mc.mouseHandler.onScroll(window(), 0, num(w, 3));
            }
            case "key" -> key(w[1]);
            case "type" -> line.trim().substring(4).trim().codePoints()
                    .forEach(c -> mc.keyboardHandler.charTyped(window(), c, 0));
            case "wait" -> {
                // The game runs 20 ticks a second, and the mod's animations follow the clock.
                for (int i = 1; i < (int) num(w, 1); i++) {
                    pause();
                    step();
                }
                pause();
            }
            case "die" -> {
                if (mc.player == null) {
                    throw new IllegalStateException("Nobody is playing");
                }
                mc.player.setHealth(0);
            }
            default -> throw new IllegalArgumentException("Unknown action: " + line);
        }
        step();
    }

    /** One tick and one frame, as the game loop runs them. */
    public void step() {
        mc.runTick(true);
    }

    private static void pause() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void move(double x, double y) {
        double scale = mc.getWindow().getGuiScale();
        mc.mouseHandler.onMove(window(), x * scale, y * scale);
    }

    private void press(double x, double y, int button, int action) {
        move(x, y);
        mc.mouseHandler.onPress(window(), button, action, 0);
    }

    /** Presses and releases a key, holding the named modifiers, or other keys (f3+t), around it. */
    private void key(String chord) {
        String[] parts = chord.toLowerCase(Locale.ROOT).split("\\+");
        int mods = 0;
        List<Integer> held = new ArrayList<>();
        for (int i = 0; i < parts.length - 1; i++) {
            switch (parts[i]) {
                case "shift" -> mods |= GLFW.GLFW_MOD_SHIFT;
                case "ctrl" -> mods |= GLFW.GLFW_MOD_CONTROL;
                case "alt" -> mods |= GLFW.GLFW_MOD_ALT;
                default -> held.add(code(parts[i]));
            }
        }
        for (int code : held) {
            mc.keyboardHandler.keyPress(window(), code, 0, GLFW.GLFW_PRESS, mods);
        }
        int code = code(parts[parts.length - 1]);
        mc.keyboardHandler.keyPress(window(), code, 0, GLFW.GLFW_PRESS, mods);
        mc.keyboardHandler.keyPress(window(), code, 0, GLFW.GLFW_RELEASE, mods);
        for (int h : held.reversed()) {
            mc.keyboardHandler.keyPress(window(), h, 0, GLFW.GLFW_RELEASE, mods);
        }
    }

    private static int code(String name) {
        return InputConstants.getKey("key.keyboard." + name).getValue();
    }

    /** The open screen, its widgets and the texts of the last frame, one per line. */
    public String describe() {
        StringBuilder out = new StringBuilder();
        out.append("screen: ").append(mc.screen == null ? (mc.level != null ? "(playing)" : "(none)")
                : mc.screen.getClass().getName()).append('\n');
        if (mc.screen != null) {
            for (GuiEventListener child : mc.screen.children()) {
                if (child instanceof AbstractWidget w) {
                    out.append(String.format(Locale.ROOT, "  widget %s \"%s\" at %d,%d %dx%d%s%s%n",
                            w.getClass().getSimpleName(), w.getMessage().getString(), w.getX(), w.getY(),
                            w.getWidth(), w.getHeight(), w.isActive() ? "" : " inactive",
                            w.isFocused() ? " focused" : ""));
                } else {
                    out.append("  ").append(child.getClass().getSimpleName()).append('\n');
                }
            }
        }
        if (mc.lastFrame != null) {
            for (GuiGraphics.Recorded r : mc.lastFrame.recorded()) {
                if (r.kind() == GuiGraphics.Kind.TEXT && !r.text().isBlank()) {
                    out.append(String.format(Locale.ROOT, "  text \"%s\" at %.0f,%.0f%n", r.text(), r.x(), r.y()));
                }
            }
        }
        return out.toString();
    }

    private long window() {
        return mc.getWindow().getWindow();
    }

    private static double num(String[] words, int i) {
        return Double.parseDouble(words[i]);
    }

    private static int button(String[] words) {
        return words.length > 3 ? Integer.parseInt(words[3]) : 0;
    }
}
