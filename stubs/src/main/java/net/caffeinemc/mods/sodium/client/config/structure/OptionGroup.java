// Stand-in for Sodium's group of options on a page (Sodium is not on these machines).
package net.caffeinemc.mods.sodium.client.config.structure;

import java.util.List;

public record OptionGroup(List<Option<?>> options) {
}
