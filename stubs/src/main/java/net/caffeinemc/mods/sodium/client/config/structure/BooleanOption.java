// Stand-in for Sodium's on/off option (Sodium is not on these machines), shown as a tick box.
package net.caffeinemc.mods.sodium.client.config.structure;

import net.caffeinemc.mods.sodium.client.gui.options.control.Control;
import net.caffeinemc.mods.sodium.client.gui.options.control.TickBoxControl;
import net.minecraft.network.chat.Component;

public class BooleanOption extends Option<Boolean> {
    public BooleanOption(Component name, Component tooltip, boolean value) {
        super(name, tooltip, value);
    }

    @Override
    Control createControl() {
        return new TickBoxControl(this);
    }
}
