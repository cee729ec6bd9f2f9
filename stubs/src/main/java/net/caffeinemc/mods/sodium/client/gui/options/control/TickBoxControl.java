// Stand-in for Sodium's tick-box control (Sodium is not on these machines): an on/off option's box, flipped by a
// click on its row.
package net.caffeinemc.mods.sodium.client.gui.options.control;

import net.caffeinemc.mods.sodium.client.config.structure.BooleanOption;
import net.caffeinemc.mods.sodium.client.gui.widgets.OptionListWidget;
import net.caffeinemc.mods.sodium.client.util.Dim2i;
import net.minecraft.client.gui.GuiGraphics;

public class TickBoxControl implements Control {
    private final BooleanOption option;

    public TickBoxControl(BooleanOption option) {
        this.option = option;
    }

    @Override
    public ControlElement createElement(OptionListWidget list, Dim2i dim) {
        return new TickBoxControlElement(list, option, dim);
    }

    private static class TickBoxControlElement extends ControlElement {
        private final BooleanOption option;

        TickBoxControlElement(OptionListWidget list, BooleanOption option, Dim2i dim) {
            super(list, dim);
            this.option = option;
        }

        @Override
        public BooleanOption getOption() {
            return option;
        }

        @Override
        public int getContentWidth() {
            return 16;
        }

        /** A 10-pixel box at the row's right end, filled inside when ticked. */
        @Override
        public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            super.render(graphics, mouseX, mouseY, partialTick);
            if (!option.showControl() || isResetOverlayActive()) {
                return;
            }
            int x = getLimitX() - 16, y = getCenterY() - 5;
            if (option.getValidatedValue()) {
                drawRect(graphics, x + 2, y + 2, x + 8, y + 8, 0xFF94E4D3);
            }
            drawBorder(graphics, x, y, x + 10, y + 10, 0xFFFFFFFF);
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            if (button != 0 || !isMouseOver(mouseX, mouseY)) {
                return false;
            }
            // The flip plays no click sound, and this element has no key handler, while Sodium's
            // tick box also plays the button click and flips on Enter or space when focused.
            option.modifyValue(!option.getValidatedValue());
            return true;
        }
    }
}
