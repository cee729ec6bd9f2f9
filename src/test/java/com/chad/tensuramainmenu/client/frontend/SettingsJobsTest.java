/*
 * Drives the client through the settings pages and checks both the live setting and where it ends
 * up: the client config file, the secondary keys file, the game's font sets or key clicks in play.
 * The BeforeEach hook starts every test on the title. Each test that changes a setting, the system
 * property or a key binding restores it in finally. The private helpers open the title-side
 * Options page once the camera arrives, reach the User Interface hub, and enter a world from the
 * worlds page until play runs.
 */
package com.chad.tensuramainmenu.client.frontend;

import static com.chad.tensuramainmenu.Game.MC;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensuramainmenu.Game;
import com.chad.tensuramainmenu.client.config.InterfaceClientConfig;
import com.chad.tensuramainmenu.client.container.ThemePack;
import com.chad.tensuramainmenu.client.frontend.keybinds.KeybindScreen;
import com.chad.tensuramainmenu.client.frontend.keybinds.SecondaryBindings;
import com.chad.tensuramainmenu.client.ui.UiFonts;
import com.chad.tensuramainmenu.config.LegacyConfigMigration;
import com.chad.tensuramainmenu.mixin.client.FontAccessor;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.settings.KeyModifier;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The settings jobs driven through the game: the User Interface hub, font choice, menu sections, button designs,
 * the keybind editor and its secondary key in play, the theme pack, the legacy config copy and the config screen
 * from the mods list.
 */
class SettingsJobsTest {

    /**
     * Whatever screen the previous test left open, each test starts on the title.
     */
    @BeforeEach
    void title() {
        Game.title();
    }

    /**
     * Resolved on every call rather than cached, so it follows wherever the config directory
     * points at that moment.
     */
    private static Path clientConfig() {
        return FMLPaths.CONFIGDIR.get().resolve(InterfaceClientConfig.FILE_NAME);
    }

    @Test
    void optionsOfferTheUserInterfaceHubWhoseSiblingPagesAreInactive() {
        openOptions();
        Game.widget("User interface...");
        Game.click("Interface");
        Game.await(UserInterfaceScreen.class, 20);
        // None of the sibling mods is loaded, so their pages cannot open.
        for (String page : List.of("HUD layout...", "Inventory layout...", "Chat layout...", "Status menus...")) {
            // The page name is the failure message, so a failure says which entry was active.
            assertFalse(Game.widget(page).isActive(), page);
        }
    }

    @Test
    void fontChoiceIsSavedRedirectsTheGamesFontAndReopensThePage() throws IOException {
        UiFonts.Choice old = UiFonts.choice();
        try {
            // Starting from Smooth means one click on the font button moves it on to Engraved.
            UiFonts.set(UiFonts.Choice.SMOOTH);
            UserInterfaceScreen page = userInterface();
            Game.click("Font: Smooth");
            Game.play("wait 1");
            assertEquals(UiFonts.Choice.ENGRAVED, InterfaceClientConfig.get(InterfaceClientConfig.UI_FONT));
            // The choice is written as a quoted enum name on a line of its own.
            assertTrue(Files.readString(clientConfig()).contains("\nfont = \"ENGRAVED\"\n"));
            // The page is rebuilt after the change, so the earlier instance must no longer be the
            // current screen.
            assertNotSame(page, MC.screen);
            Game.widget("Font: Engraved");
            // The game's default font now resolves to the engraved face's font set.
            Function<ResourceLocation, FontSet> fonts = ((FontAccessor) MC.font).tensuramainmenu$fontSets();
            FontSet shown = fonts.apply(Style.DEFAULT_FONT);
            // Checked by identity: the default font id must resolve to the very font set of the
            // engraved face.
            assertSame(fonts.apply(ResourceLocation.fromNamespaceAndPath("tensura_mainmenu", "serif_10")), shown);
        } finally {
            UiFonts.set(old);
        }
    }

    @Test
    void menuSectionsApplyWritesTheConfigAndCancelLeavesIt() throws IOException {
        boolean old = MenuSection.REALMS.selected();
        try {
            MenuSection.REALMS.set(true);
            InterfaceClientConfig.SPEC.save();
            // Turning Realms on and saving first fixes the file's content, so it can be compared
            // after Cancel.
            String saved = Files.readString(clientConfig());
            userInterface();
            Game.click("Menu sections...");
            Game.await(MenuSectionsScreen.class, 20);
            // This only toggles Realms on the page; nothing is applied until Apply.
            Game.clickText("Realms: ON");
            Game.click("Cancel");
            assertEquals(UserInterfaceScreen.class, MC.screen.getClass());
            // Cancel leaves the setting on and the file unchanged.
            assertTrue(MenuSection.REALMS.selected());
            assertEquals(saved, Files.readString(clientConfig()));
            Game.click("Menu sections...");
            Game.clickText("Realms: ON");
            Game.click("Apply");
            assertEquals(UserInterfaceScreen.class, MC.screen.getClass());
            assertFalse(MenuSection.REALMS.selected());
            // Apply writes the new value as its own line in the file.
            assertTrue(Files.readString(clientConfig()).contains("\nrealms = false\n"));
        } finally {
            MenuSection.REALMS.set(old);
            // Saving after the restore keeps the file in step with the restored value for later
            // tests.
            InterfaceClientConfig.SPEC.save();
        }
    }

    @Test
    void clickingADesignCardSavesTheButtonDesign() throws IOException {
        ButtonDesign old = ButtonDesign.current();
        try {
            // Starting from Classic makes the click on Runic a real change.
            ButtonDesign.CLASSIC.select();
            userInterface();
            Game.click("Button designs...");
            Game.await(ButtonDesignScreen.class, 20);
            Game.click("Runic");
            assertEquals(ButtonDesign.RUNIC, ButtonDesign.current());
            assertTrue(Files.readString(clientConfig()).contains("\nbutton_design = \"RUNIC\"\n"));
        } finally {
            old.select();
        }
    }

    @Test
    void secondaryKeyCapturedInTheEditorWorksInPlay() throws IOException {
        // Finds the jump mapping by its name; orElseThrow fails the test if it is missing.
        KeyMapping jump = Arrays.stream(MC.options.keyMappings).filter(k -> k.getName().equals("key.jump"))
                .findFirst().orElseThrow();
        InputConstants.Key j = InputConstants.getKey("key.keyboard.j");
        try {
            openOptions();
            Game.click("Controls");
            Game.await(ControlsScreen.class, 20);
            // The crosshair mod is not loaded: no shortcut to it.
            assertFalse(Game.texts().contains("Crosshair..."), Game.PLAYER::describe);
            Game.clickText("Key Binds...");
            Game.await(KeybindScreen.class, 20);
            // Searching narrows the list so that the first row whose label starts with Jump / is
            // the jump mapping.
            Game.click("Search");
            Game.play("type Jump");
            AbstractWidget row = MC.screen.children().stream()
                    .filter(c -> c instanceof AbstractWidget w && w.getMessage().getString().startsWith("Jump / "))
                    .map(AbstractWidget.class::cast).findFirst().orElseThrow();
            // The secondary key cell spans 66-82% of the row; clicking it captures the next key.
            Game.play("click " + (row.getX() + row.getWidth() * 74 / 100) + " " + (row.getY() + row.getHeight() / 2),
                    "key j");
            // Slot 1 holds the captured J key.
            assertEquals(j, SecondaryBindings.binding(jump, 1).key());
            // The binding is also saved under the mapping's name in the secondary keys file.
            assertTrue(Files.readString(FMLPaths.CONFIGDIR.get().resolve("tensura_mainmenu-secondary_keys.json"))
                    .contains("\"key.jump\""));

            // In a world the secondary key clicks the mapping, once.
            enterWorld("Secondary Key Trial");
            Game.play("key j");
            // consumeClick takes one pending click per call, so true then false shows exactly one
            // click was queued.
            assertTrue(jump.consumeClick());
            assertFalse(jump.consumeClick());
        } finally {
            // UNKNOWN with no modifier clears the secondary key so later tests start without it.
            SecondaryBindings.set(jump, new SecondaryBindings.Binding(InputConstants.UNKNOWN, KeyModifier.NONE));
            Game.title();
        }
    }

    @Test
    void primaryAndSecondaryKeysOpenTheInventoryInPlay() throws IOException {
        KeyMapping inventory = MC.options.keyInventory;
        try {
            // F6 is bound before entering the world, so the binding is in place from the start of
            // play.
            SecondaryBindings.set(inventory, new SecondaryBindings.Binding(InputConstants.getKey("key.keyboard.f6"),
                    KeyModifier.NONE));
            enterWorld("Inventory Key Trial");
            Game.play("key f6");
            Game.await(InventoryScreen.class, 1);
            // The inventory key also acts in screens: the secondary key, and then E, close it again.
            Game.play("key f6", "wait 2");
            assertNull(MC.screen, Game.PLAYER::describe);
            Game.play("key e");
            Game.await(InventoryScreen.class, 1);
            Game.play("key e", "wait 2");
            assertNull(MC.screen, Game.PLAYER::describe);
        } finally {
            SecondaryBindings.set(inventory, new SecondaryBindings.Binding(InputConstants.UNKNOWN, KeyModifier.NONE));
            Game.title();
        }
    }

    @Test
    void themePackIsOfferedAsAClientResourcePack() {
        List<Pack> packs = new ArrayList<>();
        // The loader posts this on the mod's bus for the client's pack repository.
        ModList.get().getModContainerById("tensura_mainmenu").orElseThrow().getEventBus()
                .post(new AddPackFindersEvent(PackType.CLIENT_RESOURCES, source -> source.loadPacks(packs::add)));
        // Exactly one pack is offered, and it is the theme pack.
        assertEquals(List.of(ThemePack.PACK_ID), packs.stream().map(Pack::getId).toList());
        // Its root must hold pack.mcmeta, the metadata file every resource pack needs.
        assertTrue(Files.isRegularFile(packs.get(0).root().resolve("pack.mcmeta")));
    }

    @Test
    void legacyClientConfigIsCopiedOnlyWhileTheNewOneIsAbsent(@TempDir Path gameDir) throws IOException {
        String old = System.getProperty("tensura.gameDir");
        try {
            // Points the game directory at an empty temporary folder, so the new config file does
            // not exist yet.
            System.setProperty("tensura.gameDir", gameDir.toString());
            Path legacy = FMLPaths.CONFIGDIR.get().resolve("tensura_interface-client.toml");
            Files.writeString(legacy, "[ui]\nfont = \"GARAMOND\"\n");
            LegacyConfigMigration.copyClient();
            // While the new file is missing, the legacy file is copied as it is.
            assertEquals("[ui]\nfont = \"GARAMOND\"\n", Files.readString(clientConfig()));
            Files.writeString(legacy, "[ui]\nfont = \"PIXEL\"\n");
            LegacyConfigMigration.copyClient();
            // Once the new file exists, a changed legacy file is not copied again and the first
            // copy stays.
            assertEquals("[ui]\nfont = \"GARAMOND\"\n", Files.readString(clientConfig()));
        } finally {
            // System.setProperty rejects a null value, so an absent property is cleared instead.
            if (old == null) {
                System.clearProperty("tensura.gameDir");
            } else {
                System.setProperty("tensura.gameDir", old);
            }
        }
    }

    @Test
    void modsListConfigOpensTheConfigurationScreen() {
        Game.click("Mods");
        // The camera reaches the mods page before its rows take clicks.
        Game.play("wait 40");
        Game.click("Tensura MainMenu");
        Game.click("Configure");
        Game.await(ConfigurationScreen.class, 20);
    }

    /** The title-side Options page, once the camera has reached it from the title. */
    private static void openOptions() {
        Game.click("Options...");
        Game.play("wait 40");
    }

    /**
     * Returns the hub screen once shown, so callers can compare it with later screens.
     */
    private static UserInterfaceScreen userInterface() {
        openOptions();
        Game.click("Interface");
        return Game.await(UserInterfaceScreen.class, 20);
    }

    /** Enters a world folder kept under saves/ from the title's worlds page, until it is played. */
    private static void enterWorld(String name) throws IOException {
        Path folder = Files.createDirectories(MC.gameDirectory.toPath().resolve("saves").resolve(name));
        // level.json is rewritten on each call with lastPlayed set to the current time.
        Files.writeString(folder.resolve("level.json"), "{\"name\":\"" + name
                + "\",\"gameType\":\"survival\",\"lastPlayed\":" + System.currentTimeMillis() + "}");
        Game.title();
        Game.click("Singleplayer");
        Game.play("wait 40");
        Game.click(name);
        Game.click("Enter");
        // Waits until no screen is shown and a level is loaded, for at most 200 steps.
        for (int i = 0; i < 200 && (MC.screen != null || MC.level == null); i++) {
            Game.play("wait 1");
        }
        assertTrue(MC.screen == null && MC.level != null, Game.PLAYER::describe);
    }
}
