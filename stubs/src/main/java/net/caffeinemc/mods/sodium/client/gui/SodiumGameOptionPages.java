// Stand-in for Sodium's video settings pages (Sodium is not on these machines): two pages holding a slider, a
// tick box and a cycling option, kept for the game's run.
package net.caffeinemc.mods.sodium.client.gui;

import java.util.List;

import net.caffeinemc.mods.sodium.api.config.option.SteppedValidator;
import net.caffeinemc.mods.sodium.client.config.structure.BooleanOption;
import net.caffeinemc.mods.sodium.client.config.structure.EnumOption;
import net.caffeinemc.mods.sodium.client.config.structure.IntegerOption;
import net.caffeinemc.mods.sodium.client.config.structure.Option;
import net.caffeinemc.mods.sodium.client.config.structure.OptionGroup;
import net.caffeinemc.mods.sodium.client.config.structure.OptionPage;
import net.minecraft.network.chat.Component;

public final class SodiumGameOptionPages {
    public enum GraphicsQuality { FAST, FANCY }

    /**
     * The starting values here are fixed and tied to none of the game's own settings. In Sodium,
     * options such as render distance read and write the game's options.
     */
    private static final List<OptionPage> PAGES = List.of(
            new OptionPage(Component.literal("General"), List.of(new OptionGroup(List.of(
                    new IntegerOption(Component.literal("Render Distance"),
                            Component.literal("How far away terrain is drawn, in chunks."), 12,
                            new SteppedValidator(2, 32, 1), value -> Component.literal(value + " chunks")),
                    new BooleanOption(Component.literal("VSync"),
                            Component.literal("Holds the frame rate to the display's refresh rate."), true))))),
            new OptionPage(Component.literal("Quality"), List.of(new OptionGroup(List.of(
                    new EnumOption<>(Component.literal("Graphics Quality"),
                            Component.literal("Fast draws leaves and weather plainly; Fancy draws them in detail."),
                            GraphicsQuality.FANCY))))));

    private SodiumGameOptionPages() {
    }

    public static List<OptionPage> pages() {
        return PAGES;
    }

    static List<Option<?>> options() {
        return PAGES.stream().flatMap(page -> page.groups().stream()).flatMap(group -> group.options().stream()).toList();
    }
}
