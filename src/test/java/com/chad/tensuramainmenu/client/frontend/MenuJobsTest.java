/*
 * Drives the running client through the restyled menus as a player would, with clicks, keys and
 * waits, then checks the last frame's recorded draw calls, where widgets sit and what the game
 * wrote to disk. All tests share the static game MC. A test that changes a config flag, the FOV
 * option, servers.json or realms.json restores it in a finally block and goes back to the title,
 * so later tests start from known state. The helpers read blits and text positions from the last
 * frame and check placement as fractions of the screen size. They also write world folders under
 * saves and open a world, waiting until play runs with no screen.
 */
package com.chad.tensuramainmenu.client.frontend;

import static com.chad.tensuramainmenu.Game.MC;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensuramainmenu.Game;
import com.chad.tensuramainmenu.client.config.InterfaceClientConfig;
import com.chad.tensuramainmenu.client.ui.widget.AnnularButton;
import com.mojang.realmsclient.RealmsMainScreen;
import com.mojang.realmsclient.gui.screens.RealmsGenericErrorScreen;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.LockIconButton;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.EditServerScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.multiplayer.SafetyScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelSummary;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.ModListScreen;
import org.junit.jupiter.api.Test;

/**
 * The restyled menus driven through the game: section switches, the system pages, Realms, the
 * in-game options cards and the pause pie.
 */
class MenuJobsTest {

    @Test
    void themedSectionDrawsThroughTheModAndSwitchingItOffShowsTheNativeScreen() {
        // Keeps the flag's prior value so the finally block can put it back for later tests.
        boolean old = InterfaceClientConfig.get(InterfaceClientConfig.MENU_TITLE_OPTIONS);
        try {
            // Starting from the title makes the click targets the title screen's labels.
            Game.title();
            Game.click("Options...");
            // The wait lets the camera reach the Options page before its buttons take clicks.
            Game.play("wait 40");
            // With the section themed the sound entry reads Sound; with it switched off, the
            // native page labels it Music & Sounds....
            Game.click("Sound");
            Game.await(OptionsSubScreen.class, 20);
            // A themed page draws no vanilla button sprite; the describe supplier only builds the
            // player's state text when the assertion fails.
            assertFalse(blits().contains("minecraft:widget/button"), Game.PLAYER::describe);
            // The change shows on the next visit, so the flow starts again from the title.
            InterfaceClientConfig.MENU_TITLE_OPTIONS.set(false);
            Game.title();
            Game.click("Options...");
            Game.play("wait 40");
            Game.click("Music & Sounds...");
            Game.await(OptionsSubScreen.class, 20);
            // The native page draws the vanilla button sprite over the title panorama, and both
            // appear as blits in the last frame.
            assertTrue(blits().containsAll(List.of("minecraft:widget/button",
                    "minecraft:textures/gui/title/background/panorama_0.png")), Game.PLAYER::describe);
        } finally {
            InterfaceClientConfig.MENU_TITLE_OPTIONS.set(old);
            Game.title();
        }
    }

    @Test
    void attunementFovSliderSetsTheFovAndSavesTheOptions() throws IOException {
        // Saved so the finally block can restore the prior FOV and write it back to options.txt.
        int old = MC.options.fov().get();
        try {
            Game.title();
            Game.click("Options...");
            Game.play("wait 40");
            // Vision opens the native video page; back on the attunement page it shows the FOV slider.
            Game.click("Vision");
            Game.await(OptionsSubScreen.class, 20);
            // Done leaves the video page and returns to the attunement page, where the FOV slider
            // is shown.
            Game.click("Done");
            Game.await(OptionsScreen.class, 20);
            Game.play("wait 40");
            AbstractWidget fov = Game.widget("FOV");
            // Clicks 2 pixels in from the slider's right edge and 3 above its bottom, which puts
            // the value at the top of the range, the game's maximum FOV of 110.
            Game.play("click " + (fov.getX() + fov.getWidth() - 2) + " " + (fov.getY() + fov.getHeight() - 3));
            assertEquals(110, MC.options.fov().get());
            // The click must also have saved options.txt, checked as the exact line fov:110
            // followed by a newline.
            assertTrue(Files.readString(MC.gameDirectory.toPath().resolve("options.txt")).contains("fov:110\n"));
        } finally {
            MC.options.fov().set(old);
            MC.options.save();
            Game.title();
        }
    }

    @Test
    void worldsPageListsASavedWorldAndEnterOpensIt() throws IOException {
        // Taken before the world is written; entering the world must push its lastPlayed past this
        // value.
        long listed = System.currentTimeMillis();
        Path world = world("Registry Trial", listed);
        try {
            Game.title();
            Game.click("Singleplayer");
            Game.play("wait 40");
            Game.click("Registry Trial");
            Game.click("Enter");
            // Plays one wait at a time, at most 200, and stops as soon as no screen is shown,
            // which is when play has begun.
            for (int i = 0; i < 200 && MC.screen != null; i++) Game.play("wait 1");
            assertTrue(MC.screen == null && MC.level != null, Game.PLAYER::describe);
            // Lists the saves folder again; the entry's lastPlayed exceeds listed only if entering
            // the world updated it.
            assertTrue(LevelSummary.list(world.getParent()).stream()
                    .anyMatch(w -> w.getLevelId().equals("Registry Trial") && w.getLastPlayed() > listed));
        } finally {
            Game.title();
        }
    }

    @Test
    void gatePromptAddsAServerToTheGate() throws IOException {
        Path file = MC.gameDirectory.toPath().resolve("servers.json");
        // null records that no file existed, so cleanup deletes the file instead of rewriting it.
        String old = Files.exists(file) ? Files.readString(file) : null;
        try {
            Game.title();
            Game.click("Multiplayer");
            Game.play("wait 40");
            // The game's safety notice comes first until it is told not to show again.
            if (MC.screen instanceof SafetyScreen) Game.click("Proceed");
            Game.await(JoinMultiplayerScreen.class, 20);
            Game.click("New server");
            Game.await(EditServerScreen.class, 20);
            // With the address still empty, Confirm is inactive.
            assertFalse(Game.widget("Confirm").active);
            Game.click("Server Address");
            // Types the address into the field that the click focused, which enables Confirm.
            Game.play("type gate.example.net");
            Game.click("Confirm");
            Game.await(JoinMultiplayerScreen.class, 20);
            assertTrue(Files.readString(file).contains("gate.example.net"));
            // The notice is looked up through SystemMenus.text, so the check follows the skin's
            // wording.
            assertTrue(Game.texts().contains(SystemMenus.text("gate.registered").getString()), Game.PLAYER::describe);
        } finally {
            // Restores the player's server list exactly, or removes the file the test created.
            if (old == null) Files.deleteIfExists(file);
            else Files.writeString(file, old);
            Game.title();
        }
    }

    @Test
    void archiveListsTheModsAndConfigureOpensTheSelectedModsConfig() {
        Game.title();
        Game.click("Mods");
        // Holds the first mods screen weakly, so the test can tell whether anything else still
        // keeps it alive.
        WeakReference<ModListScreen> closed = new WeakReference<>(Game.await(ModListScreen.class, 20));
        // Escape closes the first page; the waits on either side let the close and the camera
        // settle.
        Game.play("wait 40", "key escape", "wait 40");
        Game.click("Mods");
        Game.await(ModListScreen.class, 20);
        Game.play("wait 40");
        // Opening the archive again drops the first archive's page, so that closed screen can be collected.
        for (int i = 0; i < 10 && closed.get() != null; i++) System.gc();
        // System.gc is only a request, hence up to ten tries; if the screen is still reachable
        // after them, something still holds it.
        assertNull(closed.get());
        // Selects another entry first, then this mod's, so Configure acts on the newly selected
        // row.
        Game.click("Minecraft");
        Game.click("Tensura MainMenu");
        Game.click("Configure");
        Game.await(ConfigurationScreen.class, 20);
        Game.title();
    }

    @Test
    void realmsPagesAreLaidOutAndNarratedByTheSkin() throws IOException {
        // The stand-in lists the realms this file gives in place of the service's answer.
        Path file = MC.gameDirectory.toPath().resolve("realms.json");
        // Two realms: the first runs a minigame and the second is marked incompatible, so both
        // kinds of row are drawn.
        Files.writeString(file, "[{\"name\": \"Tempest\", \"motd\": \"Closed\", \"activeVersion\": \"1.21.1\","
                + " \"minigameName\": \"Sky Race\"}, {\"name\": \"Jura\", \"motd\": \"Forest\","
                + " \"activeVersion\": \"1.19\", \"compatible\": false}]");
        try {
            Game.title();
            Game.click("Realms");
            RealmsMainScreen realms = Game.await(RealmsMainScreen.class, 20);
            Game.play("wait 40");
            // Play sits at 55.5% of the width and 79% of the height, rounded; on 1600 by 900 that
            // is x 888 and y 711.
            assertPlaced(Game.widget("Play"), 0.555F, 0.790F);
            assertTrue(Game.texts().contains(SystemMenus.text("realms.ready").getString()), Game.PLAYER::describe);
            AbstractSelectionList<?> list = (AbstractSelectionList<?>) realms.children().stream()
                    .filter(AbstractSelectionList.class::isInstance).findFirst().orElseThrow();
            // Each row's two lines are the skin's, at its offsets in a row that fills the list.
            assertEquals(list.getWidth() - 20, list.getRowWidth());
            int x = list.getRowLeft() + 38;
            assertDrawn("Tempest", x, list.getRowTop(0) + 4);
            // Matched by prefix only, because assertDrawn uses startsWith.
            assertDrawn("Minigame: Sky", x, list.getRowTop(0) + 17);
            assertDrawn("Jura", x, list.getRowTop(1) + 4);
            assertDrawn("Forest", x, list.getRowTop(1) + 17);
            // Play stays inactive until a realm row is selected.
            assertFalse(Game.widget("Play").active);
            Game.clickText("Tempest");
            Game.click("Play");
            Game.await(DisconnectedScreen.class, 20);
            // Opens the error page directly, with the Realms screen as its parent; one frame lays
            // it out and draws it.
            MC.setScreen(new RealmsGenericErrorScreen(Component.literal("Realms is down"), realms));
            Game.play("wait 1");
            // Ok sits at 64.5% across and 62% down.
            assertPlaced(Game.widget("Ok"), 0.645F, 0.620F);
            assertTrue(Game.texts().contains(SystemMenus.text("realms.unavailable").getString()), Game.PLAYER::describe);
        } finally {
            Files.deleteIfExists(file);
            Game.title();
        }
    }

    @Test
    void inGameOptionsAreGroupedInCardsWithTheUserInterfaceRowBetweenThem() throws IOException {
        try {
            // The world is written with lastPlayed 0 and opened until play runs with no screen.
            play(world("Cards Trial", 0L));
            // The pause pie unfolds for 760 ms before its sectors take clicks.
            Game.play("key escape", "wait 20");
            Game.click("Options...");
            Game.await(OptionsScreen.class, 20);
            assertTrue(Game.texts().containsAll(List.of("DISPLAY", "INPUT", "INFORMATION")), Game.PLAYER::describe);
            AbstractWidget ui = Game.widget("User interface...");
            AbstractWidget video = Game.widget("Video Settings...");
            AbstractWidget controls = Game.widget("Controls...");
            // The User interface row spans both columns: its left edge meets Video Settings' and
            // its right edge meets that of Controls.
            assertEquals(video.getX(), ui.getX());
            assertEquals(controls.getX() + controls.getWidth(), ui.getX() + ui.getWidth());
            // Lying below Accessibility and above Telemetry places the row between the two cards.
            assertTrue(ui.getY() > Game.widget("Accessibility Settings...").getY()
                    && ui.getY() < Game.widget("Telemetry Data...").getY(), Game.PLAYER::describe);
            // The quick row: the FOV slider on the left, the difficulty and its lock on the right.
            AbstractWidget fov = Game.widget("FOV: " + MC.options.fov().get());
            AbstractWidget difficulty = Game.widget("Difficulty: Normal");
            // The lock has no label to look it up by, so it is the first LockIconButton among the
            // screen's children.
            AbstractWidget lock = (AbstractWidget) MC.screen.children().stream()
                    .filter(c -> c instanceof LockIconButton).findFirst().orElseThrow();
            assertInstanceOf(AbstractSliderButton.class, fov);
            assertEquals(video.getX(), fov.getX());
            assertTrue(fov.getY() == difficulty.getY() && fov.getY() < ui.getY(), Game.PLAYER::describe);
            // The lock's right edge lines up with the right column's edge.
            assertEquals(controls.getX() + controls.getWidth(), lock.getX() + lock.getWidth());
        } finally {
            Game.title();
        }
    }

    @Test
    void escapeInAWorldOpensThePauseButtonsAsAClockwisePie() throws IOException {
        try {
            play(world("Pie Trial", 0L));
            Game.play("key escape", "wait 20");
            PauseScreen pause = Game.await(PauseScreen.class, 1);
            // Rebuilds the same geometry for this screen size with 4 sectors, giving the centre
            // the sectors are compared against.
            PausePie pie = PausePie.of(pause.width, pause.height, 4);
            // Vanilla order: return, disconnect, mods, options; clockwise from the top.
            float[] back = centre(Game.widget("Back to Game")), quit = centre(Game.widget("Save and Quit to Title"));
            float[] mods = centre(Game.widget("Mods")), options = centre(Game.widget("Options..."));
            // Top sector above the centre, right sector to its right, bottom below, left to its
            // left: the four buttons run clockwise from the top.
            assertTrue(back[1] < pie.cy() && quit[0] > pie.cx() && mods[1] > pie.cy() && options[0] < pie.cx(),
                    Game.PLAYER::describe);
            // An arrow key focuses a sector; on a sector, the next one moves the focus on round the pie.
            List<GuiEventListener> sectors = pause.children().stream().filter(c -> c instanceof AnnularButton)
                    .map(GuiEventListener.class::cast).toList();
            Game.play("key right");
            // indexOf gives -1 if the first key focused no sector, which the assertion below
            // catches.
            int first = sectors.indexOf(pause.getFocused());
            Game.play("key right");
            assertTrue(first >= 0, Game.PLAYER::describe);
            // The second key moves focus one sector on, and the modulo wraps from the last sector
            // back to index 0.
            assertEquals((first + 1) % sectors.size(), sectors.indexOf(pause.getFocused()));
            Game.click("Back to Game");
            assertTrue(MC.screen == null, Game.PLAYER::describe);
        } finally {
            Game.title();
        }
    }

    /**
     * String.valueOf turns a null texture into the text null instead of throwing.
     */
    private static Set<String> blits() {
        return MC.lastFrame.recorded().stream().filter(r -> r.kind() == GuiGraphics.Kind.BLIT)
                .map(r -> String.valueOf(r.texture())).collect(Collectors.toSet());
    }

    /**
     * Rounds the fraction of the screen size, so 0.5 of a width of 855 gives 427.5, expected as
     * 428.
     */
    private static void assertPlaced(AbstractWidget widget, float x, float y) {
        assertEquals(Math.round(MC.screen.width * x), widget.getX(), Game.PLAYER::describe);
        assertEquals(Math.round(MC.screen.height * y), widget.getY(), Game.PLAYER::describe);
    }

    /** A text drawn last frame begins with the given text at the given place. */
    private static void assertDrawn(String text, int x, int y) {
        // Position must match exactly as ints, while the text only has to begin with the given
        // string.
        assertTrue(MC.lastFrame.recorded().stream().anyMatch(r -> r.kind() == GuiGraphics.Kind.TEXT
                && r.text().startsWith(text) && r.x() == x && r.y() == y), Game.PLAYER::describe);
    }

    /**
     * Also asserts the widget is a pie sector; float halves keep the half pixel, so x 10 with
     * width 25 gives a centre of 22.5.
     */
    private static float[] centre(AbstractWidget sector) {
        assertInstanceOf(AnnularButton.class, sector);
        return new float[] {sector.getX() + sector.getWidth() / 2f, sector.getY() + sector.getHeight() / 2f};
    }

    /** A world folder as the stand-in's LevelSummary reads it. */
    static Path world(String name, long lastPlayed) throws IOException {
        // createDirectories accepts an existing folder and level.json is rewritten, so repeated
        // runs reuse the same world folder.
        Path folder = Files.createDirectories(MC.gameDirectory.toPath().resolve("saves").resolve(name));
        // The name is written into the JSON unescaped, so callers pass plain names.
        Files.writeString(folder.resolve("level.json"),
                "{\"name\":\"" + name + "\",\"gameType\":\"survival\",\"lastPlayed\":" + lastPlayed + "}");
        return folder;
    }

    /** Opens the world through the game's open flow and plays until it runs with no screen. */
    static void play(Path world) {
        Game.title();
        // Picks the summary whose level id equals the folder name; orElseThrow fails the test if
        // the folder was not listed.
        WorldOpenFlows.openWorld(MC, LevelSummary.list(world.getParent()).stream()
                .filter(w -> w.getLevelId().equals(world.getFileName().toString())).findFirst().orElseThrow());
        // Waits until both no screen is shown and a level is loaded, for at most 200 steps.
        for (int i = 0; i < 200 && (MC.screen != null || MC.level == null); i++) Game.play("wait 1");
        assertTrue(MC.screen == null && MC.level != null, Game.PLAYER::describe);
    }
}
