/*
 * Runs two jobs in the live game: dying and respawning in a fresh world, and hovering the
 * worlds-page search field under two skins. The static block registers the theming predicate once
 * per JVM, and the predicate reads the volatile tooltipTrial flag, so the tooltip test turns
 * theming on and off by setting the flag. Each test ends with Game.title(), which leaves the next
 * one at the title screen with no world loaded.
 */
package com.chad.tensuramainmenu.client.frontend;

import static com.chad.tensuramainmenu.Game.MC;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensuramainmenu.Game;
import com.chad.tensuramainmenu.client.config.InterfaceClientConfig;
import com.chad.tensuramainmenu.client.ui.Ui;
import com.chad.tensuramainmenu.client.ui.widget.ThemedTooltip;

import java.io.IOException;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.player.LocalPlayer;
import org.junit.jupiter.api.Test;

/** The death screen's glass and mending and themed tooltips, driven through the game. */
class DeathAndTooltipJobsTest {

    /** Tooltips on the worlds page are themed only while the tooltip test runs; the registration stays for the JVM. */
    private static volatile boolean tooltipTrial;

    static {
        ThemedTooltip.themeScreens(screen -> tooltipTrial && screen instanceof SelectWorldScreen);
    }

    @Test
    void deathScreenButtonsSitSideBySideAndRespawnMendsBackIntoPlay() throws IOException {
        try {
            MenuJobsTest.play(MenuJobsTest.world("Death Trial", 0L));
            Game.play("die");
            // Allows a single tick for the death screen to appear after the die line.
            DeathScreen death = Game.await(DeathScreen.class, 1);
            // The buttons fade in after 1.6 s of the glass.
            Game.play("wait 50");
            AbstractWidget respawn = Game.widget("Respawn"), title = Game.widget("Title Screen");
            assertEquals(respawn.getY(), title.getY());
            assertEquals(respawn.getX() + respawn.getWidth() + 12, title.getX());
            // The row sits at 77.6% of the height but at least 26 units above the bottom; for a
            // height of 240 that is min(214, 186) = 186.
            assertEquals(Math.min(death.height - 26, Math.round(death.height * 0.776f)), respawn.getY());
            assertTrue(Game.texts().contains("YOU DIED!"), Game.PLAYER::describe);
            // Respawning waits on the level-receiving screen; its close hands over to the mending.
            Game.click("Respawn");
            assertEquals("Mending", MC.screen == null ? null : MC.screen.getClass().getSimpleName());
            // Polls one tick at a time, for up to 80 ticks, until no screen is open; the assertion
            // below fails if a screen is still up or health is not full.
            for (int i = 0; i < 80 && MC.screen != null; i++) Game.play("wait 1");
            assertTrue(MC.screen == null && MC.player.getHealth() == LocalPlayer.MAX_HEALTH, Game.PLAYER::describe);
        } finally {
            Game.title();
        }
    }

    @Test
    void tooltipsOnAnOptedInScreenTakeTheThemedColoursUnderTheTempestSkin() {
        Ui.Skin old = InterfaceClientConfig.get(InterfaceClientConfig.UI_SKIN);
        tooltipTrial = true;
        try {
            Game.title();
            Game.click("Singleplayer");
            Game.play("wait 40");
            AbstractWidget search = Game.widget("Search");
            Game.play("move " + (search.getX() + search.getWidth() / 2) + " " + (search.getY() + search.getHeight() / 2));
            // Under the configured skin, the hovered field's tooltip fills use the themed item
            // colours, in the order background, top border, bottom border.
            assertArrayEquals(new int[] {ThemedTooltip.ITEM_BG, ThemedTooltip.ITEM_BORDER_TOP,
                    ThemedTooltip.ITEM_BORDER_BOTTOM}, tooltipFrame(), Game.PLAYER::describe);
            InterfaceClientConfig.UI_SKIN.set(Ui.Skin.PLACEHOLDER);
            Game.play("wait 1");
            // Under the placeholder skin the same fills take these three colours, so the result
            // depends on the skin as well as on the predicate.
            assertArrayEquals(new int[] {0xF0100010, 0x505000FF, 0x5028007F}, tooltipFrame(), Game.PLAYER::describe);
        } finally {
            // Even when an assertion fails, the flag is lowered and the skin restored, so later
            // tests see neither change.
            tooltipTrial = false;
            InterfaceClientConfig.UI_SKIN.set(old);
            Game.title();
        }
    }

    /** The last frame's tooltip background and border colours (the frame's fills carry an empty text). */
    private static int[] tooltipFrame() {
        // Only fills with an empty text are kept, because the tooltip's fills are recorded with
        // one; their colours come back in draw order.
        return MC.lastFrame.recorded().stream()
                .filter(r -> r.kind() == GuiGraphics.Kind.FILL && "".equals(r.text()))
                .mapToInt(GuiGraphics.Recorded::color).toArray();
    }
}
