// Stand-in for Sodium's choice option (Sodium is not on these machines): one constant of an enum, cycled through.
package net.caffeinemc.mods.sodium.client.config.structure;

import java.util.Locale;

import net.caffeinemc.mods.sodium.client.gui.options.control.Control;
import net.caffeinemc.mods.sodium.client.gui.options.control.CyclingControl;
import net.minecraft.network.chat.Component;

public class EnumOption<E extends Enum<E>> extends Option<E> {
    public EnumOption(Component name, Component tooltip, E value) {
        super(name, tooltip, value);
    }

    @Override
    Control createControl() {
        return new CyclingControl<>(this);
    }

    /** The constant's name in title case: FANCY reads "Fancy". */
    public Component getElementName(E value) {
        String name = value.name();
        return Component.literal(name.charAt(0) + name.substring(1).toLowerCase(Locale.ROOT));
    }
}
