// Stand-in for Sodium's option control (Sodium is not on these machines): makes the row an option is shown in.
package net.caffeinemc.mods.sodium.client.gui.options.control;

import net.caffeinemc.mods.sodium.client.gui.widgets.OptionListWidget;
import net.caffeinemc.mods.sodium.client.util.Dim2i;

public interface Control {
    ControlElement createElement(OptionListWidget list, Dim2i dim);
}
