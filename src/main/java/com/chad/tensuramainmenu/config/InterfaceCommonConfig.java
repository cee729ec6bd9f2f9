package com.chad.tensuramainmenu.config;

import com.chad.tensuramainmenu.TensuraInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Common (both-sides) interface configuration, stored in
 * {@code config/tensura_mainmenu-common.toml}.
 */
public final class InterfaceCommonConfig {
    /** Common config file name. */
    public static final String FILE_NAME = "tensura_mainmenu-common.toml";

    /**
     * Built last in the static block. onConfigEvent compares against this instance by identity.
     */
    public static final ModConfigSpec SPEC;

    /** Master switch for the common (server-side) behaviour of Tempest Interface. */
    public static final ModConfigSpec.BooleanValue ENABLED;

    /**
     * Empty the reserved storage indices 3-5 when a preset is loaded and refuse client writes to
     * them, unless a deep-slot addon keeps its skills there.
     */
    public static final ModConfigSpec.BooleanValue CLEAR_RESERVED_SLOTS;

    /** Hooks fired (in registration order) after the common config is loaded or reloaded. */
    private static final List<Runnable> RELOAD_LISTENERS = new CopyOnWriteArrayList<>();

    static {
        // The push/pop pairs define the TOML sections. Each pop must close its section before the
        // next push, or skill_slots would nest inside general.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        builder.comment("Tempest Interface - common settings (both sides).")
                .translation("tensura_mainmenu.configuration.general")
                .push("general");

        ENABLED = builder
                .comment("Master switch for the common (server-side) behaviour of Tempest Interface.",
                        "Off: the mod's server-side handlers step aside. The expanded ability-preset size is NOT affected",
                        "(it is a storage shape, not a toggle).")
                .translation("tensura_mainmenu.configuration.common.enabled")
                .define("enabled", true);

        builder.pop();

        // Storage layout: slot 3 is index 2, slot 4 is index 6, and slot 8 is index 10. That is 3
        // + 3 reserved + 5 = 11 entries.
        builder.comment("8 skill slots per preset (Tensura presets are stored 11 wide: slots 1-3 = indices 0-2,",
                        "slots 4-8 = indices 6-10; indices 3-5 are reserved for the nightmare addons' deep slots).")
                .translation("tensura_mainmenu.configuration.skill_slots")
                .push("skill_slots");

        CLEAR_RESERVED_SLOTS = builder
                .comment("When a preset is loaded, empty the reserved storage indices 3-5, and refuse client requests that",
                        "write to them, so nothing can hide there. Only acts when NEITHER nightmareutils NOR trnightmare is",
                        "installed (both keep their deep slots at indices 3-5, and clearing them would destroy that data).",
                        "Off: indices 3-5 are left as saved and stay writable.")
                .translation("tensura_mainmenu.configuration.skill_slots.clear_reserved_slots")
                .define("clear_reserved_slots", true);

        builder.pop();

        // Every define must come before build(), or the value is not part of SPEC.
        SPEC = builder.build();
    }

    private InterfaceCommonConfig() {}

    /** Current value of the common master switch. */
    public static boolean enabled() {
        return get(ENABLED);
    }

    /**
     * Read a common-config value, falling back to the value's declared default when the config
     * has not been loaded yet.
     */
    public static <T> T get(ModConfigSpec.ConfigValue<T> value) {
        return read(SPEC, value);
    }

    /** Same load-order fallback as {@link #get}, against an explicit spec. */
    public static <T> T read(ModConfigSpec spec, ModConfigSpec.ConfigValue<T> value) {
        try {
            // The catch covers a value read before loading completes, even when isLoaded() just
            // reported true. Either way, the declared default is returned.
            return spec.isLoaded() ? value.get() : value.getDefault();
        } catch (IllegalStateException notLoadedYet) {
            return value.getDefault();
        }
    }

    /**
     * Run {@code listener} whenever the common config finishes (re)loading.
     */
    public static void onReload(Runnable listener) {
        // Listeners are never removed, and adding the same one twice runs it twice. Because this
        // is a CopyOnWriteArrayList, a listener added while the list is being fired is not run in
        // that pass.
        RELOAD_LISTENERS.add(listener);
    }

    /**
     * Fire the registered listeners when this spec's config finishes (re)loading; a failing
     * listener is logged and the rest still run.
     */
    public static void onConfigEvent(ModConfigEvent event) {
        // Events for every other mod config are ignored.
        if (event.getConfig().getSpec() != SPEC) {
            return;
        }
        for (Runnable listener : RELOAD_LISTENERS) {
            try {
                listener.run();
            } catch (RuntimeException e) {
                TensuraInterface.LOG.error("common config reload listener failed", e);
            }
        }
    }
}
