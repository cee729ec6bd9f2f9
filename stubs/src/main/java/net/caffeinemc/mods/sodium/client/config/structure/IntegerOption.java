// Stand-in for Sodium's whole-number option (Sodium is not on these machines): a stepped range shown as a slider.
package net.caffeinemc.mods.sodium.client.config.structure;

import java.util.function.IntFunction;

import net.caffeinemc.mods.sodium.api.config.option.SteppedValidator;
import net.caffeinemc.mods.sodium.client.gui.options.control.Control;
import net.caffeinemc.mods.sodium.client.gui.options.control.SliderControl;
import net.minecraft.network.chat.Component;

public class IntegerOption extends Option<Integer> {
    private final SteppedValidator validator;
    private final IntFunction<Component> formatter;

    public IntegerOption(Component name, Component tooltip, int value, SteppedValidator validator,
            IntFunction<Component> formatter) {
        super(name, tooltip, value);
        this.validator = validator;
        this.formatter = formatter;
    }

    @Override
    Control createControl() {
        return new SliderControl(this);
    }

    public SteppedValidator getSteppedValidator() {
        return validator;
    }

    public Component formatValue(int value) {
        return formatter.apply(value);
    }
}
