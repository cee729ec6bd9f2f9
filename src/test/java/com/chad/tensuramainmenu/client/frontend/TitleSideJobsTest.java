package com.chad.tensuramainmenu.client.frontend;

import static com.chad.tensuramainmenu.Game.MC;
import static com.chad.tensuramainmenu.client.config.InterfaceClientConfig.UI_LOW_SPEC;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensuramainmenu.Game;
import com.chad.tensuramainmenu.client.config.InterfaceClientConfig;
import com.chad.tensuramainmenu.client.title.TempestTitleScreen;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

/**
 * Title-side jobs driven through the game: the camera journey, the low-spec toggle, leaving a world
 * and quitting the game, the world-entry light and the redrawn loading screens.
 */
class TitleSideJobsTest {

    /** The frames drawn on screens other than the title, collected while a test sets it. */
    private static volatile List<GuiGraphics> saving;

    static {
        NeoForge.EVENT_BUS.addListener((ScreenEvent.Render.Post e) -> {
            List<GuiGraphics> into = saving;
            if (into != null && !(e.getScreen() instanceof TempestTitleScreen)) into.add(e.getGuiGraphics());
        });
    }

    /** One played frame: the screen it showed and the texts it drew. */
    private record Frame(Class<?> screen, List<String> texts) {
    }

    @Test
    void pageSwallowsClicksWhileTheCameraFliesAndItsTopLeftBoxClosesIt() {
        Game.title();
        // On the title itself the box closes nothing: the same title stays open.
        Screen title = MC.screen;
        Game.play("click 80 20");
        assertSame(title, MC.screen);
        Game.click("Options...");
        // (80, 20) lies in the top-left box but on no widget: during the flight the click is swallowed.
        Game.play("click 80 20");
        assertInstanceOf(OptionsScreen.class, MC.screen);
        Game.play("wait 40", "click 80 20");
        assertInstanceOf(TempestTitleScreen.class, MC.screen);
    }

    @Test
    void lowSpecToggleOnTitleAndPauseSavesTheChoiceAndMirrorsIt() throws IOException {
        boolean old = InterfaceClientConfig.get(UI_LOW_SPEC);
        Path config = FMLPaths.CONFIGDIR.get().resolve("tensura_mainmenu-client.toml");
        try {
            UI_LOW_SPEC.set(false);
            UI_LOW_SPEC.save();
            Game.title();
            Game.click("LOW SPEC MODE: OFF");
            assertTrue(InterfaceClientConfig.get(UI_LOW_SPEC));
            assertEquals("true", System.getProperty("tensura.ui.lowSpec"));
            assertTrue(Files.readString(config).contains("\nlow_spec = true\n"));
            Game.widget("LOW SPEC MODE: ON");
            enter(world("Low Spec Trial"));
            Game.play("key escape");
            Game.click("LOW SPEC MODE: ON");
            assertFalse(InterfaceClientConfig.get(UI_LOW_SPEC));
            assertEquals("false", System.getProperty("tensura.ui.lowSpec"));
            assertTrue(Files.readString(config).contains("\nlow_spec = false\n"));
            Game.widget("LOW SPEC MODE: OFF");
        } finally {
            UI_LOW_SPEC.set(old);
            UI_LOW_SPEC.save();
            Game.title();
        }
    }

    @Test
    void saveAndQuitFromPausePlaysTheCurtainAndEndsOnTheTitleWithTheWorldSaved() throws IOException {
        Path world = world("Leaving Trial");
        enter(world);
        long entered = lastPlayed(world);
        // The pause pie unfolds before its sectors take clicks.
        Game.play("key escape", "wait 20");
        List<GuiGraphics> frames = new ArrayList<>();
        saving = frames;
        try {
            Game.click("Save and Quit to Title");
            assertEquals("Curtain", MC.screen.getClass().getSimpleName());
            until(() -> MC.screen instanceof TempestTitleScreen, 120);
        } finally {
            saving = null;
        }
        List<String> drawn = frames.stream().flatMap(g -> g.recorded().stream())
                .filter(r -> r.kind() == GuiGraphics.Kind.TEXT).map(GuiGraphics.Recorded::text).distinct().toList();
        // While the world is saved, before the title returns, the curtain's heading and caption are drawn.
        assertTrue(drawn.contains("Leaving world") && drawn.stream().anyMatch(t -> t.contains("World saved.")),
                () -> "drawn while saving: " + drawn);
        assertNull(MC.level);
        assertTrue(lastPlayed(world) > entered, "the world was not saved on leaving");
        // The curtain finishes closing over the title.
        Game.play("wait 30");
    }

    @Test
    void quitGameFromTheTitlePlaysTheCurtainAndAKeyStopsTheGame() throws ReflectiveOperationException {
        Game.title();
        try {
            Game.click("Quit Game");
            assertEquals("Curtain", MC.screen.getClass().getSimpleName());
            assertTrue(MC.isRunning());
            Game.play("key space");
            assertFalse(MC.isRunning());
        } finally {
            // The game shared by all tests keeps running: its loop flag is set again and the closed curtain,
            // which only the end of the process would clear, is ended.
            Field running = Minecraft.class.getDeclaredField("running");
            running.setAccessible(true);
            running.setBoolean(MC, true);
            Method end = LeavingWorld.class.getDeclaredMethod("end");
            end.setAccessible(true);
            end.invoke(null);
            Game.title();
        }
    }

    @Test
    void enteringAWorldFromTheListHoldsTheArrivalThenPlays() throws IOException {
        try {
            List<Frame> frames = enter(world("Arrival Trial"));
            assertEquals("Arrival", frames.get(frames.size() - 2).screen().getSimpleName());
            assertNull(MC.screen);
            assertNotNull(MC.level);
        } finally {
            Game.title();
        }
    }

    @Test
    void worldLoadingScreensAreDrawnByTheModsLayout() throws IOException {
        try {
            List<Frame> loading = enter(world("Loading Trial")).stream()
                    .filter(f -> f.screen() == LevelLoadingScreen.class).toList();
            assertFalse(loading.isEmpty());
            // The game's own generation screen writes its bare percentage; the mod's layout never does.
            assertTrue(loading.stream().flatMap(f -> f.texts().stream()).noneMatch(t -> t.matches("\\d+%")));
            // A dimension change in play shows the terrain screen over the lake with the sage's caption.
            MC.setScreen(new ReceivingLevelScreen(() -> false, ReceivingLevelScreen.Reason.NETHER_PORTAL));
            Game.play("wait 1");
            assertTrue(Game.texts().stream().anyMatch(t -> t.contains("Synchronizing")), Game.PLAYER::describe);
        } finally {
            Game.title();
        }
    }

    /** A world folder as the game keeps it under saves/, played last so the worlds page lists it first. */
    private static Path world(String name) throws IOException {
        Path folder = Files.createDirectories(MC.gameDirectory.toPath().resolve("saves").resolve(name));
        Files.writeString(folder.resolve("level.json"), "{\"name\":\"" + name
                + "\",\"gameType\":\"survival\",\"lastPlayed\":" + System.currentTimeMillis() + "}");
        return folder;
    }

    private static long lastPlayed(Path world) throws IOException {
        return JsonParser.parseString(Files.readString(world.resolve("level.json")))
                .getAsJsonObject().get("lastPlayed").getAsLong();
    }

    /** Enters the world from the title through the worlds page; returns every frame until it is played. */
    private static List<Frame> enter(Path world) {
        Game.title();
        Game.click("Singleplayer");
        // The camera reaches the worlds page before its rows take clicks.
        Game.play("wait 40");
        Game.click(world.getFileName().toString());
        Game.click("Enter");
        List<Frame> frames = new ArrayList<>();
        for (int i = 0; i < 200 && (MC.screen != null || MC.level == null); i++) {
            Game.play("wait 1");
            frames.add(new Frame(MC.screen == null ? null : MC.screen.getClass(), Game.texts()));
        }
        assertTrue(MC.screen == null && MC.level != null, Game.PLAYER::describe);
        return frames;
    }

    /** Plays tick by tick at the game's pace until {@code done} holds, failing after {@code ticks}. */
    private static void until(BooleanSupplier done, int ticks) {
        for (int i = 0; i < ticks && !done.getAsBoolean(); i++) {
            Game.play("wait 1");
        }
        assertTrue(done.getAsBoolean(), Game.PLAYER::describe);
    }
}
