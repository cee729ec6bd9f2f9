/*
 * Restyles AbstractSliderButton while the frontend theme is active and remaps mouse input so
 * dragging matches the themed track. The remap turns a cursor x on the drawn track into the x that
 * the vanilla value calculation reads; SageValueSlider instances use their own input track even
 * without the theme. Themed rendering draws the slider, then either a settings-style label or a
 * scrolling caption above the track rows, and always cancels vanilla drawing. The raw slider value
 * is also exposed through NativeSliderValue.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.FrontendTheme;
import com.chad.tensuramainmenu.client.frontend.MenuControls;
import com.chad.tensuramainmenu.client.frontend.NativeSliderValue;
import com.chad.tensuramainmenu.client.frontend.SageValueSlider;
import com.chad.tensuramainmenu.client.frontend.SettingsControls;
import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.layout.SliderTrack;
import com.chad.tensuramainmenu.client.ui.Motion;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.TextStyles;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AbstractSliderButton.class, remap = false)
public abstract class MixinFrontendSlider extends AbstractWidget implements NativeSliderValue {
    @Shadow protected double value;
    @Unique private final Motion.Tween tensura_mainmenu$hover = new Motion.Tween(0f, 120L);

    @Override
    @Unique
    public double tensuraInterface$visualValue() {
        // Returns the vanilla 0 to 1 slider position unchanged.
        return value;
    }

    protected MixinFrontendSlider(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    @ModifyVariable(method = "setValueFromMouse(D)V", at = @At("HEAD"), argsOnly = true)
    private double tensura_mainmenu$trackMouse(double mouseX) {
        // Sliders 8 pixels wide or narrower keep the raw mouse x.
        if (width <= 8) return mouseX;
        SliderTrack track;
        // SageValueSlider takes priority and supplies its own input track whatever the theme;
        // other sliders are remapped only when the theme is active.
        if ((Object) this instanceof SageValueSlider sage) track = sage.inputTrack();
        else if (FrontendTheme.active()) {
            track = MenuControls.sliderTrack(new Rect(getX(), getY(), width, height));
        } else return mouseX;
        // The track converts the cursor x into the x that vanilla setValueFromMouse measures
        // against the widget's left edge and width.
        return track.nativeMouse(mouseX, getX(), width);
    }

    @Inject(method = "renderWidget(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At("HEAD"),
            cancellable = true)
    private void tensura_mainmenu$pageSlider(GuiGraphics graphics, int mouseX, int mouseY,
            float partial, CallbackInfo info) {
        if (!FrontendTheme.active()) {
            return;
        }
        // A nearly invisible slider draws nothing, but still cancels so vanilla does not draw it
        // either.
        if (alpha < 0.02f) {
            info.cancel();
            return;
        }
        boolean hovered = active && isHoveredOrFocused();
        tensura_mainmenu$hover.to(hovered ? 1f : 0f);
        MenuControls.slider(graphics, getX(), getY(), width, height, value, active,
                tensura_mainmenu$hover.value(), alpha);
        // On settings pages SettingsControls places the label inside the slider bounds, and the
        // scrolling caption below is skipped.
        if (SettingsControls.active()) {
            SettingsControls.sliderLabel(graphics, new Rect(getX(), getY(), width, height), getMessage(),
                    Palette.alpha(MenuControls.textColor(active, hovered, false), alpha));
            info.cancel();
            return;
        }
        // The caption is inset 5 pixels on each side and its bottom edge is raised by the track
        // rows, so the text sits above the rows the track occupies.
        renderScrollingString(graphics, TextStyles.font(), getMessage(), getX() + 5, getY(),
                getX() + width - 5, getY() + height - MenuControls.sliderTrackRows(width, height),
                Palette.alpha(MenuControls.textColor(active, hovered, false), alpha));
        info.cancel();
    }
}
