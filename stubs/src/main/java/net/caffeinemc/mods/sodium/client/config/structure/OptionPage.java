// Stand-in for Sodium's settings page (Sodium is not on these machines): a name and its groups of options.
package net.caffeinemc.mods.sodium.client.config.structure;

import java.util.List;

import net.minecraft.network.chat.Component;

public record OptionPage(Component name, List<OptionGroup> groups) {
}
