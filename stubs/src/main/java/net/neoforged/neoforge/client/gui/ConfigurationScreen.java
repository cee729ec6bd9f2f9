// Stand-in for NeoForge's generic config screen: one page per [section] of the mod's registered
// configs, a button per value that steps it (boolean, enum, ranged int) and saves the file at once.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigurationScreen extends Screen {
    private final ModContainer mod;
    private final Screen parent;
    /** The section this page shows; empty for the mod's top page. */
    private final List<String> section;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        this(mod, parent, List.of(), Component.literal(mod.getModInfo().getDisplayName()));
    }

    private ConfigurationScreen(ModContainer mod, Screen parent, List<String> section, Component title) {
        super(title);
        this.mod = mod;
        this.parent = parent;
        this.section = section;
    }

    @Override
    protected void init() {
        int slot = 0;
        for (ModConfig config : mod.getConfigs()) {
            if (!(config.getSpec() instanceof ModConfigSpec spec)) continue;
            Set<List<String>> subsections = new LinkedHashSet<>();
            for (ModConfigSpec.ConfigValue<?> value : spec.getValues()) {
                List<String> path = value.getPath();
                if (path.size() <= section.size() || !path.subList(0, section.size()).equals(section)) continue;
                if (path.size() == section.size() + 1) {
                    // Every value gets a button, but only boolean, int and enum values change on a
                    // press. For other types a press just saves and relabels, whereas NeoForge's
                    // screen gives strings, numbers and lists their own editors.
                    Button button = Button.builder(label(value), pressed -> step(spec, value, pressed)).build();
                    if (!value.getComment().isEmpty()) {
                        button.setTooltip(Tooltip.create(Component.literal(String.join("\n", value.getComment()))));
                    }
                    place(addRenderableWidget(button), slot++);
                } else {
                    subsections.add(path.subList(0, section.size() + 1));
                }
            }
            for (List<String> path : subsections) {
                Component name = text(spec.getLevelTranslationKey(path), path.getLast());
                place(addRenderableWidget(Button.builder(name, pressed -> minecraft.setScreen(
                        new ConfigurationScreen(mod, this, path, name))).build()), slot++);
            }
        }
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, pressed -> onClose())
                .bounds(width / 2 - 100, height - 28, 200, 20).build());
    }

    /** Two columns of 150-pixel buttons under the title. */
    private void place(Button button, int slot) {
        button.setRectangle(150, 20, width / 2 - 155 + slot % 2 * 160, 32 + slot / 2 * 24);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 12, 0xFFFFFF);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    /** The translated key when the language has it, else the raw name from the file. */
    private static Component text(String key, String fallback) {
        return key != null && !Language.getInstance().getOrDefault(key).equals(key)
                ? Component.translatable(key) : Component.literal(fallback);
    }

    private static Component label(ModConfigSpec.ConfigValue<?> value) {
        Object current = value.get();
        Component shown = current instanceof Boolean on ? (on ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF)
                : Component.literal(String.valueOf(current));
        return Component.empty().append(text(value.getTranslationKey(), value.getPath().getLast())).append(": ").append(shown);
    }

    /** Moves the value to its next allowed one (wrapping), saves the file and relabels the button. */
    private static void step(ModConfigSpec spec, ModConfigSpec.ConfigValue<?> value, Button button) {
        if (value instanceof ModConfigSpec.BooleanValue flag) {
            flag.set(!flag.get());
        } else if (value instanceof ModConfigSpec.IntValue number) {
            number.set(number.get() >= number.getMax() ? number.getMin() : number.get() + 1);
        } else if (value instanceof ModConfigSpec.EnumValue<?> choice) {
            next(choice);
        }
        spec.save();
        button.setMessage(label(value));
    }

    private static <E extends Enum<E>> void next(ModConfigSpec.EnumValue<E> value) {
        List<E> all = new ArrayList<>(value.getAllowedValues());
        value.set(all.get((all.indexOf(value.get()) + 1) % all.size()));
    }
}
