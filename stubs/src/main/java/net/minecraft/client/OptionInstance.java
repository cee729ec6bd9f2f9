// Stand-in for the game's option value: a caption, a value from a fixed set, a change callback and its button: a
// slider for a range of numbers, else a cycle button.
package net.minecraft.client;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class OptionInstance<T> {
    private static final ValueSet<Boolean> BOOLEAN_VALUES = () -> List.of(Boolean.TRUE, Boolean.FALSE);

    private final Component caption;
    private final TooltipSupplier<T> tooltip;
    private final CaptionBasedToString<T> toString;
    private final ValueSet<T> values;
    private final Consumer<T> onValueUpdate;
    private T value;

    public OptionInstance(String captionKey, TooltipSupplier<T> tooltip, CaptionBasedToString<T> toString,
                          ValueSet<T> values, T initialValue, Consumer<T> onValueUpdate) {
        this.caption = Component.translatable(captionKey);
        this.tooltip = tooltip;
        this.toString = toString;
        this.values = values;
        this.onValueUpdate = onValueUpdate;
        this.value = initialValue;
    }

    public static OptionInstance<Boolean> createBoolean(String captionKey, TooltipSupplier<Boolean> tooltip,
                                                        boolean initialValue, Consumer<Boolean> onValueUpdate) {
        return new OptionInstance<>(captionKey, tooltip, (caption, on) -> on ? CommonComponents.OPTION_ON
                : CommonComponents.OPTION_OFF, BOOLEAN_VALUES, initialValue, onValueUpdate);
    }

    public T get() { return value; }

    /** A value outside the set is refused, as the game refuses it; a real change reaches the callback. */
    public void set(T newValue) {
        if (!values.values().contains(newValue) || newValue.equals(value)) {
            return;
        }
        value = newValue;
        onValueUpdate.accept(newValue);
    }

    /**
     * A button labelled "Caption: value", as the game's option buttons are: for a range, a slider whose position
     * sets the value; otherwise a cycle button whose press sets the next value.
     */
    @SuppressWarnings("unchecked")
    public AbstractWidget createButton(Options options, int x, int y, int width) {
        if (values instanceof IntRange range) {
            OptionInstance<Integer> option = (OptionInstance<Integer>) this;
            return new AbstractSliderButton(x, y, width, 20, Component.empty(),
                    (option.get() - range.min()) / (double) (range.max() - range.min())) {
                {
                    updateMessage();
                }

                @Override
                protected void updateMessage() {
                    setMessage(Component.translatable("options.generic_value", caption,
                            toString.toString(caption, (T) option.get())));
                }

                @Override
                protected void applyValue() {
                    option.set(range.min() + (int) Math.round(value * (range.max() - range.min())));
                }
            };
        }
        return new CycleButton<>(x, y, width, 20, caption, values.values(), value,
                (shown, v) -> Component.translatable("options.generic_value", shown, toString.toString(shown, v)),
                v -> tooltip == null ? null : tooltip.apply(v), this::set);
    }

    /** The values an option may take, in the order a cycle button steps through them. */
    @FunctionalInterface
    public interface ValueSet<T> {
        List<T> values();
    }

    public record Enum<T>(List<T> values, Codec<T> codec) implements ValueSet<T> {
    }

    /** The whole numbers from min to max. */
    public record IntRange(int min, int max) implements ValueSet<Integer> {
        @Override
        public List<Integer> values() {
            return IntStream.rangeClosed(min, max).boxed().toList();
        }
    }

    @FunctionalInterface
    public interface TooltipSupplier<T> {
        Tooltip apply(T value);
    }

    @FunctionalInterface
    public interface CaptionBasedToString<T> {
        Component toString(Component caption, T value);
    }
}
