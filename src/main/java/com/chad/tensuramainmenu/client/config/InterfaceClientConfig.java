/*
 * Defines the client settings file as a ModConfigSpec whose values are all built once in the
 * static initialiser, grouped into general, menus, hud, ui and startup sections. Other code reads
 * a value by passing its handle to get, which delegates to InterfaceCommonConfig.read with this
 * SPEC. TensuraInterfaceClient.init registers SPEC and routes the Loading and Reloading events to
 * onConfigEvent. That method mirrors the low-spec flag into a system property, then runs each
 * callback added through onReload, in the order added.
 */
package com.chad.tensuramainmenu.client.config;

import com.chad.tensuramainmenu.TensuraInterface;
import com.chad.tensuramainmenu.client.frontend.ButtonDesign;
import com.chad.tensuramainmenu.client.ui.EditorGrid;
import com.chad.tensuramainmenu.client.ui.Ui;
import com.chad.tensuramainmenu.client.ui.UiFonts;
import com.chad.tensuramainmenu.config.InterfaceCommonConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/** User-facing appearance and integrated-menu settings. */
public final class InterfaceClientConfig {
    /**
     * Passed by TensuraInterfaceClient.init to registerConfig as the CLIENT config file name.
     */
    public static final String FILE_NAME = "tensura_mainmenu-client.toml";

    /**
     * Assigned last in the static block, after every value below has been defined; get and
     * onConfigEvent both depend on this exact instance.
     */
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue ENABLED;

    /**
     * All eight per-menu switches are created through menu(), so each defaults to true and shares
     * its fixed second comment line.
     */
    public static final ModConfigSpec.BooleanValue MENU_TITLE;
    public static final ModConfigSpec.BooleanValue MENU_SINGLEPLAYER;
    public static final ModConfigSpec.BooleanValue MENU_MULTIPLAYER;
    public static final ModConfigSpec.BooleanValue MENU_REALMS;
    public static final ModConfigSpec.BooleanValue MENU_MODS;
    public static final ModConfigSpec.BooleanValue MENU_TITLE_OPTIONS;
    public static final ModConfigSpec.BooleanValue MENU_INGAME_OPTIONS;
    public static final ModConfigSpec.BooleanValue MENU_PAUSE;

    /** The HUD editor's guide grid mode. */
    public static final ModConfigSpec.EnumValue<EditorGrid.Mode> HUD_EDITOR_GRID;
    /** Whether the HUD editor snaps to its grid. */
    public static final ModConfigSpec.BooleanValue HUD_EDITOR_SNAPPING;

    /** The game's typeface — menus, chat, tooltips, the HUD, signs. */
    public static final ModConfigSpec.EnumValue<UiFonts.Choice> UI_FONT;

    public static final ModConfigSpec.EnumValue<ButtonDesign> UI_BUTTON_DESIGN;

    // ---- The Tempest Interface look --------------------------------------

    /** Art engine: {@link Ui.Skin#TEMPEST} the lacquer art, {@code PLACEHOLDER} the flat engine placeholders (a debug / A-B switch). */
    public static final ModConfigSpec.EnumValue<Ui.Skin> UI_SKIN;
    /** Reduced motion: no looping animation, the Great Sage line appears at once, transitions switch instantly. */
    public static final ModConfigSpec.BooleanValue UI_REDUCED_MOTION;
    /** Low-spec mode: disables decorative animation across the custom menus and HUDs. */
    public static final ModConfigSpec.BooleanValue UI_LOW_SPEC;
    /** High contrast: ivory muted labels, opaque window lacquer, darker menu backdrop. */
    public static final ModConfigSpec.BooleanValue UI_HIGH_CONTRAST;
    /** The Great Sage line in the menu (typed notices / the tab's hint). */
    public static final ModConfigSpec.BooleanValue UI_SAGE_LINE;

    /** Chosen background scene for each title-screen section (1-based): multiplayer 1 Tempest Gate · 2 Summoning Causeway · 3 Pact Stones; realms 1 Labyrinth Threshold · 2 Sealed Cavern · 3 Spirit Grove; mods 1 Sage Archive · 2 Magicule Reliquary · 3 Runic Assembly Bench; options 1 Attunement Dial · 2 Magicule Regulator · 3 Sage Control Slab. */
    public static final ModConfigSpec.IntValue TITLE_MULTIPLAYER_SCENE;
    public static final ModConfigSpec.IntValue TITLE_REALMS_SCENE;
    public static final ModConfigSpec.IntValue TITLE_MODS_SCENE;
    public static final ModConfigSpec.IntValue TITLE_OPTIONS_SCENE;

    /** The animated startup crystal — on or off. Changes take effect on the next launch. */
    public static final ModConfigSpec.BooleanValue STARTUP_ARCHIVE;

    /** Callbacks run whenever this config loads or reloads. */
    private static final List<Runnable> RELOAD_LISTENERS = new CopyOnWriteArrayList<>();

    private InterfaceClientConfig() {
    }

    static {
        // comment and translation attach to the next define, while push and pop open and close a
        // section, so each key's path is prefixed by its section, for example menus.title or
        // ui.skin.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        builder.comment("Tempest Interface - client settings.")
                .translation("tensura_mainmenu.configuration.general")
                .push("general");
        ENABLED = builder.comment("Master switch for Tensura MainMenu presentation. Does not disable separate HUD or GUI mods.",
                        "Menu sections below can be disabled independently. Reopen the affected menu after a change.")
                .translation("tensura_mainmenu.configuration.client.enabled").define("enabled", true);
        // Each push is closed before the next one opens; a missing pop would nest the following
        // section inside this one and change its keys in the file.
        builder.pop();

        builder.comment("Choose which menus Tensura MainMenu styles. True = custom; false = native Minecraft/NeoForge screen.",
                        "All sections default to true. Reopen the affected menu after editing; no game restart is required.",
                        "Options > Custom Interface > Menu Sections edits these same values with Apply/Cancel.",
                        "The global font preference and loading screens have their own settings.")
                .translation("tensura_mainmenu.configuration.menus")
                .push("menus");
        // With key "title", the helper yields path menus.title and translation key
        // tensura_mainmenu.configuration.menus.title.
        MENU_TITLE = menu(builder, "title", "Home/title screen: lake, logo and circular navigation.");
        MENU_SINGLEPLAYER = menu(builder, "singleplayer", "Singleplayer world selection, creation, editing and related dialogs.");
        MENU_MULTIPLAYER = menu(builder, "multiplayer", "Multiplayer server list, add/edit server and connection dialogs.");
        MENU_REALMS = menu(builder, "realms", "Minecraft Realms menus and notices.");
        MENU_MODS = menu(builder, "mods", "NeoForge Mods list and its mod configuration pages.");
        MENU_TITLE_OPTIONS = menu(builder, "title_options", "Options and settings subpages while no world is loaded.");
        MENU_INGAME_OPTIONS = menu(builder, "ingame_options", "Options and settings subpages while playing, independently of the Esc menu.");
        MENU_PAUSE = menu(builder, "pause", "Esc pause menu: custom seal, button layout and low-spec shortcut.");
        builder.pop();

        builder.push("hud");
        // Stored as hud.editor_grid, limited to EditorGrid.Mode constant names and defaulting to
        // ODD; the hud section and its two entries carry no comment or translation key.
        HUD_EDITOR_GRID = builder.defineEnum("editor_grid", EditorGrid.Mode.ODD);
        HUD_EDITOR_SNAPPING = builder.define("editor_snapping", true);
        builder.pop();

        builder.comment("The Tempest Interface look (shared by the HUD, the unified menu and the restyled containers).")
                .translation("tensura_mainmenu.configuration.ui")
                .push("ui");
        UI_SKIN = builder.comment("TEMPEST = the lacquer-and-gold art. PLACEHOLDER = the flat engine placeholders (a debug / A-B switch).",
                        "The HUD switches at once, the menu on its next open.")
                .translation("tensura_mainmenu.configuration.ui.skin")
                .defineEnum("skin", Ui.Skin.TEMPEST);
        UI_FONT = builder.comment("The typeface of the game's text - menus, chat, tooltips, the HUD, signs: SMOOTH = a smooth sans (Roboto",
                        "Condensed), ENGRAVED = engraved capitals (Cinzel Bold), CINZEL = the home menu's lighter capitals (Cinzel",
                        "Medium), GARAMOND = Cormorant Garamond, BASKERVILLE = Libre Baskerville, PIXEL = the game's own pixel font.",
                        "Changed in game under Options > User Interface > Font options. Immediate.")
                .translation("tensura_mainmenu.configuration.ui.font")
                .defineEnum("font", UiFonts.Choice.SMOOTH);
        UI_BUTTON_DESIGN = builder.comment("Shared button design. Live previews under Options > Custom Interface > Buttons.")
                .defineEnum("button_design", ButtonDesign.OBSIDIAN_GLASS);
        // defineInRange(key, default, min, max) gives each scene index a default of 1 and bounds
        // of 1..3; a saved value outside that range fails the check and is corrected when the file
        // loads.
        TITLE_MULTIPLAYER_SCENE = builder.comment("Multiplayer scenery: 1 Tempest Gate, 2 Summoning Causeway, 3 Pact Stones.")
                .translation("tensura_mainmenu.configuration.ui.title_multiplayer_scene")
                .defineInRange("title_multiplayer_scene", 1, 1, 3);
        TITLE_REALMS_SCENE = builder.comment("Realms scenery: 1 Labyrinth Threshold, 2 Sealed Cavern, 3 Spirit Grove.")
                .translation("tensura_mainmenu.configuration.ui.title_realms_scene")
                .defineInRange("title_realms_scene", 1, 1, 3);
        TITLE_MODS_SCENE = builder.comment("Mods scenery: 1 Sage Archive, 2 Magicule Reliquary, 3 Runic Assembly Bench.")
                .translation("tensura_mainmenu.configuration.ui.title_mods_scene")
                .defineInRange("title_mods_scene", 1, 1, 3);
        TITLE_OPTIONS_SCENE = builder.comment("Options scenery: 1 Attunement Dial, 2 Magicule Regulator, 3 Sage Control Slab.")
                .translation("tensura_mainmenu.configuration.ui.title_options_scene")
                .defineInRange("title_options_scene", 1, 1, 3);
        // onConfigEvent copies this value into the tensura.ui.lowSpec system property on every
        // load and reload of this file.
        UI_LOW_SPEC = builder.comment("Disable decorative animation across all custom Tensura menus and HUDs. Toggle from the main menu or ESC; gameplay cooldowns still update.")
                .define("low_spec", false);
        UI_REDUCED_MOTION = builder.comment("Reduced motion: no looping animation (orb waves, shimmer, rotating circles, pulses, running lights);",
                        "the Great Sage line appears at once instead of typing; transitions switch instantly. Cooldowns still update.")
                .translation("tensura_mainmenu.configuration.ui.reduced_motion")
                .define("reduced_motion", false);
        UI_HIGH_CONTRAST = builder.comment("High contrast: muted labels become ivory, the window lacquer is fully opaque, the menu backdrop darker.")
                .translation("tensura_mainmenu.configuration.ui.high_contrast")
                .define("high_contrast", false);
        UI_SAGE_LINE = builder.comment("The Great Sage line in the menu types notices (evolution ready, rewards, new skills, hints).",
                        "Off: the line shows only the tab's hint.")
                .translation("tensura_mainmenu.configuration.ui.sage_line")
                .define("sage_line", true);
        builder.pop();

        builder.comment("The animated Tensura crystal during initial modpack and Minecraft resource loading.")
                .push("startup");
        STARTUP_ARCHIVE = builder.comment("Show the startup crystal, magicule rings and completion shatter. Changes take effect next launch.",
                        "The animation follows real resource progress; it never delays startup. Respects reduced_motion.")
                .define("archive", true);
        builder.pop();

        // build() fixes the set of definitions; no further value can be added to SPEC after this
        // point.
        SPEC = builder.build();
    }

    /**
     * Shared factory for the menu switches. Each gets the caller's description plus a fixed line
     * saying false restores the native screen, a translation key under
     * tensura_mainmenu.configuration.menus, and a default of true.
     */
    private static ModConfigSpec.BooleanValue menu(ModConfigSpec.Builder builder, String key,
            String description) {
        return builder.comment(description,
                        "False restores the native layout and controls; menu actions remain available.")
                .translation("tensura_mainmenu.configuration.menus." + key)
                .define(key, true);
    }

    /**
     * Shorthand for general.enabled, read through get like every other value.
     */
    public static boolean enabled() { return get(ENABLED); }

    /**
     * Passes SPEC and the handle to InterfaceCommonConfig.read; the result type follows the
     * handle, so get(UI_SKIN) gives a Ui.Skin and get(TITLE_MODS_SCENE) an Integer.
     */
    public static <T> T get(ModConfigSpec.ConfigValue<T> value) {
        return InterfaceCommonConfig.read(SPEC, value);
    }

    /**
     * Callbacks run on each later load or reload, in the order added; adding the same Runnable
     * twice runs it twice. Nothing runs at registration, so a caller that needs current values
     * must read them itself.
     */
    public static void onReload(Runnable runnable) {
        RELOAD_LISTENERS.add(runnable);
    }

    public static void onConfigEvent(ModConfigEvent event) {
        // The spec identity check skips events for any other config file, so the property and the
        // listeners are touched only for this file.
        if (event.getConfig().getSpec() != SPEC) return;
        // Written before the listeners run, so a listener reading the property already sees "true"
        // or "false" for the new value.
        System.setProperty("tensura.ui.lowSpec", Boolean.toString(get(UI_LOW_SPEC)));
        // CopyOnWriteArrayList iterates a snapshot, so a callback added during this loop first
        // runs on the next event, with no ConcurrentModificationException.
        for (Runnable listener : RELOAD_LISTENERS) {
            // A RuntimeException from one callback is logged and the loop continues; an Error is
            // not caught and ends the loop.
            try {
                listener.run();
            } catch (RuntimeException exception) {
                TensuraInterface.LOG.error("client config reload listener failed", exception);
            }
        }
    }
}
