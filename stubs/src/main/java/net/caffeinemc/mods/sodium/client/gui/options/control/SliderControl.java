// Stand-in for Sodium's slider control (Sodium is not on these machines): a whole-number option's value, with a
// track to drag along while the row is hovered or focused.
package net.caffeinemc.mods.sodium.client.gui.options.control;

import net.caffeinemc.mods.sodium.api.config.option.SteppedValidator;
import net.caffeinemc.mods.sodium.client.config.structure.IntegerOption;
import net.caffeinemc.mods.sodium.client.gui.widgets.OptionListWidget;
import net.caffeinemc.mods.sodium.client.util.Dim2i;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class SliderControl implements Control {
    private static final int TRACK_WIDTH = 90;
    private final IntegerOption option;

    public SliderControl(IntegerOption option) {
        this.option = option;
    }

    @Override
    public ControlElement createElement(OptionListWidget list, Dim2i dim) {
        return new SliderControlElement(list, option, dim);
    }

    static class SliderControlElement extends ControlElement {
        private final IntegerOption option;

        SliderControlElement(OptionListWidget list, IntegerOption option, Dim2i dim) {
            super(list, dim);
            this.option = option;
        }

        @Override
        public IntegerOption getOption() {
            return option;
        }

        private boolean showsTrack() {
            return option.isEnabled() && (hovered || focused);
        }

        @Override
        public int getContentWidth() {
            int label = font.width(option.formatValue(option.getValidatedValue()));
            return showsTrack() ? TRACK_WIDTH + label + 6 : label;
        }

        /** Without the track the value sits where the track would end. */
        @Override
        public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            super.render(graphics, mouseX, mouseY, partialTick);
            if (!option.showControl() || isResetOverlayActive()) {
                return;
            }
            int value = option.getValidatedValue();
            Component label = option.formatValue(value);
            int labelWidth = font.width(label), x = getSliderX(), y = getCenterY();
            if (showsTrack()) {
                int thumb = x + (int) (getThumbPositionForValue(value) * TRACK_WIDTH);
                drawRect(graphics, x, y, x + TRACK_WIDTH, y + 1, 0xFFFFFFFF);
                drawRect(graphics, thumb - 2, y - 5, thumb + 2, y + 5, 0xFFFFFFFF);
                drawString(graphics, label, x - labelWidth - 6, y - 4, 0xFFFFFFFF);
            } else {
                drawString(graphics, label, x + TRACK_WIDTH - labelWidth, y - 4, 0xFFFFFFFF);
            }
        }

        public int getSliderX() {
            return getLimitX() - TRACK_WIDTH - 6;
        }

        public double getThumbPositionForValue(int value) {
            SteppedValidator range = option.getSteppedValidator();
            return (double) (value - range.min()) / (range.max() - range.min());
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // Unlike Sodium's slider, this element has no key handler, so a focused slider does
            // not step its value with the left and right arrow keys.
            if (button != 0 || !isMouseOver(mouseX, mouseY)) {
                return false;
            }
            if (mouseX >= getSliderX()) {
                setValueFromMouse(mouseX);
            }
            return true;
        }

        @Override
        public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
            // Any left drag sets the value, even one that began off the track, whereas Sodium's
            // slider follows a drag only after the press landed on the track.
            if (button == 0) {
                setValueFromMouse(mouseX);
            }
            return button == 0;
        }

        /** The track's fraction under the mouse, rounded to the nearest step of the range. */
        private void setValueFromMouse(double mouseX) {
            SteppedValidator range = option.getSteppedValidator();
            double position = Math.clamp((mouseX - getSliderX()) / TRACK_WIDTH, 0.0, 1.0);
            option.modifyValue(range.min() + range.step() * (int) Math.round(position * (range.max() - range.min()) / range.step()));
        }
    }
}
