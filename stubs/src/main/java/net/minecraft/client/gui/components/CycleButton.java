// Stand-in for the game's cycling option button: each press steps to the next value and reports it.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractButton {
    private final Component caption;
    private final List<T> values;
    private final BiFunction<Component, T, Component> label;
    private final Function<T, Tooltip> tooltips;
    private final Consumer<T> onValueChange;
    private T value;

    /**
     * The label is built from the caption and the value (OptionInstance's caption-based toString), the
     * tooltip from the value alone.
     */
    public CycleButton(int x, int y, int width, int height, Component caption, List<T> values, T value,
            BiFunction<Component, T, Component> label, Function<T, Tooltip> tooltips, Consumer<T> onValueChange) {
        super(x, y, width, height, label.apply(caption, value));
        this.caption = caption;
        this.values = List.copyOf(values);
        this.label = label;
        this.tooltips = tooltips;
        this.onValueChange = onValueChange;
        setValue(value);
    }

    public void setValue(T value) {
        this.value = value;
        setMessage(label.apply(caption, value));
        setTooltip(tooltips.apply(value));
    }

    /** Steps forward through the values, wrapping at the end. */
    @Override
    public void onPress() {
        setValue(values.get((values.indexOf(value) + 1) % values.size()));
        onValueChange.accept(value);
    }
}
