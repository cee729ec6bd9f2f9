// Stand-in for the game's slider: a value in [0, 1] set from the mouse over the track, or nudged by arrow keys.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.lwjgl.glfw.GLFW;

public abstract class AbstractSliderButton extends AbstractWidget {
    private static final ResourceLocation TRACK = ResourceLocation.withDefaultNamespace("widget/slider");
    private static final WidgetSprites HANDLE = new WidgetSprites(
            ResourceLocation.withDefaultNamespace("widget/slider_handle"),
            ResourceLocation.withDefaultNamespace("widget/slider_handle"),
            ResourceLocation.withDefaultNamespace("widget/slider_handle_highlighted"));
    /** The handle is 8 wide, so its centre travels from x + 4 to x + width - 4. */
    private static final int HANDLE_WIDTH = 8;

    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.blitSprite(TRACK, getX(), getY(), width, height);
        graphics.blitSprite(HANDLE.get(true, isHoveredOrFocused()),
                getX() + (int) (value * (width - HANDLE_WIDTH)), getY(), HANDLE_WIDTH, height);
        renderScrollingString(graphics, Minecraft.getInstance().font, 2, textColor());
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    @Override
    protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) {
        setValueFromMouse(mouseX);
    }

    /** Left and right arrows move the handle by one pixel's worth of value. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_LEFT || keyCode == GLFW.GLFW_KEY_RIGHT) {
            float step = keyCode == GLFW.GLFW_KEY_LEFT ? -1.0F : 1.0F;
            setValue(value + step / (width - HANDLE_WIDTH));
            return true;
        }
        return false;
    }

    private void setValueFromMouse(double mouseX) {
        setValue((mouseX - (getX() + HANDLE_WIDTH / 2)) / (width - HANDLE_WIDTH));
    }

    /** Clamps; only a real change is applied, but the message always follows the value. */
    private void setValue(double value) {
        double old = this.value;
        this.value = Math.clamp(value, 0.0, 1.0);
        if (old != this.value) {
            applyValue();
        }
        updateMessage();
    }
}
