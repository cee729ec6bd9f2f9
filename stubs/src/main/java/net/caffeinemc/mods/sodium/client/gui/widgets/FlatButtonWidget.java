// Stand-in for Sodium's flat button (Sodium is not on these machines): a label on a dark rect that runs its action
// when clicked while enabled and visible.
package net.caffeinemc.mods.sodium.client.gui.widgets;

import net.caffeinemc.mods.sodium.client.util.Dim2i;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class FlatButtonWidget extends AbstractWidget {
    private final Component label;
    private final Runnable action;
    private boolean enabled = true;
    private boolean visible = true;
    private boolean selected;

    public FlatButtonWidget(Dim2i dim, Component label, Runnable action) {
        super(dim);
        this.label = label;
        this.action = action;
    }

    /** A selected button keeps its highlight; a disabled one greys its label. */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) {
            return;
        }
        hovered = isMouseOver(mouseX, mouseY);
        drawRect(graphics, getX(), getY(), getLimitX(), getLimitY(),
                enabled && (hovered || selected) ? 0xE0000000 : 0x90000000);
        drawString(graphics, label, getX() + (getWidth() - font.width(label)) / 2, getCenterY() - 4,
                enabled ? 0xFFFFFFFF : 0x90FFFFFF);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!enabled || !visible || button != 0 || !isMouseOver(mouseX, mouseY)) {
            return false;
        }
        action.run();
        return true;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
