// Stand-in for Sodium's option (Sodium is not on these machines): a named setting whose value is changed on the
// screen and kept apart from the applied one until Apply, or dropped by Undo.
package net.caffeinemc.mods.sodium.client.config.structure;

import net.caffeinemc.mods.sodium.client.gui.options.control.Control;
import net.minecraft.network.chat.Component;

public abstract class Option<V> {
    private final Component name;
    private final Component tooltip;
    private V value;
    private V modifiedValue;
    private Control control;

    Option(Component name, Component tooltip, V value) {
        this.name = name;
        this.tooltip = tooltip;
        this.value = value;
        this.modifiedValue = value;
    }

    abstract Control createControl();

    public Control getControl() {
        if (control == null) {
            control = createControl();
        }
        return control;
    }

    public Component getName() {
        return name;
    }

    public Component getTooltip() {
        return tooltip;
    }

    /** The stand-in's options depend on no other option, so none is ever switched off. */
    public boolean isEnabled() {
        return true;
    }

    /** A disabled option hides its control. */
    public boolean showControl() {
        return isEnabled();
    }

    public V getValidatedValue() {
        return modifiedValue;
    }

    public void modifyValue(V value) {
        modifiedValue = value;
    }

    public boolean hasChanged() {
        return !modifiedValue.equals(value);
    }

    public void applyChanges() {
        value = modifiedValue;
    }

    public void resetChanges() {
        modifiedValue = value;
    }
}
