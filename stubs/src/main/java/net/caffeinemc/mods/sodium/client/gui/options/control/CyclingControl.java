// Stand-in for Sodium's cycling control (Sodium is not on these machines): a choice option's value, moved on to the
// next constant by a click on its row.
package net.caffeinemc.mods.sodium.client.gui.options.control;

import net.caffeinemc.mods.sodium.client.config.structure.EnumOption;
import net.caffeinemc.mods.sodium.client.gui.widgets.OptionListWidget;
import net.caffeinemc.mods.sodium.client.util.Dim2i;
import net.minecraft.client.gui.GuiGraphics;

public class CyclingControl<E extends Enum<E>> implements Control {
    private final EnumOption<E> option;

    public CyclingControl(EnumOption<E> option) {
        this.option = option;
    }

    @Override
    public ControlElement createElement(OptionListWidget list, Dim2i dim) {
        return new CyclingControlElement<>(list, option, dim);
    }

    private static class CyclingControlElement<E extends Enum<E>> extends ControlElement {
        private final EnumOption<E> option;

        CyclingControlElement(OptionListWidget list, EnumOption<E> option, Dim2i dim) {
            super(list, dim);
            this.option = option;
        }

        @Override
        public EnumOption<E> getOption() {
            return option;
        }

        @Override
        public int getContentWidth() {
            return font.width(option.getElementName(option.getValidatedValue())) + 6;
        }

        @Override
        public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            super.render(graphics, mouseX, mouseY, partialTick);
            if (!option.showControl() || isResetOverlayActive()) {
                return;
            }
            drawString(graphics, option.getElementName(option.getValidatedValue()), getLimitX() - getContentWidth(),
                    getCenterY() - 4, 0xFFFFFFFF);
        }

        /** The constant after the current one, back to the first after the last. */
        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // This click always steps forward and plays no sound. Sodium's control plays a click
            // sound and steps backward when Shift is held.
            if (button != 0 || !isMouseOver(mouseX, mouseY)) {
                return false;
            }
            E value = option.getValidatedValue();
            E[] values = value.getDeclaringClass().getEnumConstants();
            option.modifyValue(values[(value.ordinal() + 1) % values.length]);
            return true;
        }
    }
}
