package com.chad.tensuramainmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.main.Main;
import net.minecraft.client.main.Player;

/**
 * The mod as the stand-in launcher starts it (one game per test JVM), driven by the launcher's player lines.
 * Each job test starts from the title screen with no world loaded.
 */
public final class Game {

    public static final Minecraft MC = Main.start();
    public static final Player PLAYER = new Player(MC);

    private Game() {
    }

    /** Leaves any world and opens the game's title screen, as a fresh start shows it. */
    public static void title() {
        if (MC.singleplayerServer != null) MC.singleplayerServer.halt();
        MC.singleplayerServer = null;
        MC.level = null;
        MC.player = null;
        MC.setScreen(new TitleScreen());
        play("wait 2");
    }

    public static void play(String... lines) {
        for (String line : lines) {
            PLAYER.play(line);
        }
    }

    /** Plays until the screen is of the given type, or fails after the given number of ticks. */
    public static <T extends Screen> T await(Class<T> type, int ticks) {
        for (int i = 0; i < ticks && !type.isInstance(MC.screen); i++) {
            PLAYER.step();
        }
        assertTrue(type.isInstance(MC.screen), () -> "expected " + type.getSimpleName() + " but the screen is "
                + (MC.screen == null ? "none" : MC.screen.getClass().getName()));
        return type.cast(MC.screen);
    }

    /** The open screen's widget whose label is the given text. */
    public static AbstractWidget widget(String label) {
        List<AbstractWidget> found = MC.screen.children().stream()
                .filter(c -> c instanceof AbstractWidget w && w.getMessage().getString().equals(label))
                .map(AbstractWidget.class::cast).toList();
        assertEquals(1, found.size(), () -> "widgets labelled " + label + " in\n" + PLAYER.describe());
        return found.get(0);
    }

    /** Clicks the middle of the widget with the given label. */
    public static void click(String label) {
        AbstractWidget w = widget(label);
        play("click " + (w.getX() + w.getWidth() / 2) + " " + (w.getY() + w.getHeight() / 2));
    }

    /** Clicks the middle of the text drawn last frame, for controls inside lists. */
    public static void clickText(String text) {
        GuiGraphics.Recorded r = MC.lastFrame.recorded().stream()
                .filter(d -> d.kind() == GuiGraphics.Kind.TEXT && text.equals(d.text())).findFirst()
                .orElseThrow(() -> new AssertionError(text + " is not drawn in\n" + PLAYER.describe()));
        play("click " + (int) (r.x() + r.width() / 2) + " " + (int) (r.y() + r.height() / 2));
    }

    /** The texts drawn in the last frame. */
    public static List<String> texts() {
        return MC.lastFrame.recorded().stream().filter(r -> r.kind() == GuiGraphics.Kind.TEXT)
                .map(GuiGraphics.Recorded::text).toList();
    }
}
