/*
 * Takes over AbstractButton.renderWidget at its head while the theme or the hooks are active, and
 * cancels it so the vanilla drawing never runs. Each button keeps its own hover tween, which
 * starts at 0. Every frame the tween is given a new target, and its current value is passed to the
 * frame drawing. A button on the pause screen is handed whole to PausePageLayout. Any other button
 * gets a MenuControls frame and label coloured by its primary state.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.FrontendHooks;
import com.chad.tensuramainmenu.client.frontend.FrontendTheme;
import com.chad.tensuramainmenu.client.frontend.MenuControls;
import com.chad.tensuramainmenu.client.frontend.PausePageLayout;
import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.ui.Motion;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.TextStyles;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.SpriteIconButton;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws {@code AbstractButton}s in the themed style while the frontend theme or hooks are active,
 * with an animated hover and a dedicated look on the pause screen. Nearly invisible buttons are
 * skipped entirely.
 */
@Mixin(value = AbstractButton.class, remap = false)
public abstract class MixinFrontendButton extends AbstractWidget {
    /**
     * Used only for sprite-icon buttons when rune panels are on.
     */
    @Shadow public abstract void renderString(GuiGraphics graphics, Font font, int colour);

    /**
     * Required only to extend AbstractWidget; the mixin class itself is never instantiated.
     */
    protected MixinFrontendButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    @Unique private final Motion.Tween tensura_mainmenu$hover = new Motion.Tween(0F, 120L);

    @Inject(method = "renderWidget(Lnet/minecraft/client/gui/GuiGraphics;IIF)V",
            at = @At("HEAD"), cancellable = true)
    private void tensura_mainmenu$pageButton(GuiGraphics graphics, int mouseX, int mouseY,
                                             float partialTick, CallbackInfo info) {
        // Returning without cancelling lets vanilla draw the button.
        if (!FrontendTheme.active() && !FrontendHooks.styled()) {
            return;
        }
        // Below alpha 0.02 the render is cancelled, so neither the themed nor the vanilla button
        // is drawn.
        if (alpha < 0.02F) {
            info.cancel();
            return;
        }
        // Inactive buttons never count as highlighted, so they never animate a highlight.
        boolean highlighted = active && isHoveredOrFocused();
        // The target is set on every frame, so the tween follows the hover state frame by frame.
        tensura_mainmenu$hover.to(highlighted ? 1F : 0F);
        // Pressed needs an active button, the mouse actually over it (focus alone is not enough)
        // and the left button held.
        boolean pressed = active && isHovered()
                && Minecraft.getInstance().mouseHandler.isLeftPressed();
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.screen instanceof PauseScreen) {
            PausePageLayout.renderButton(graphics, (AbstractButton) (Object) this,
                    getX(), getY(), width, height, active,
                    tensura_mainmenu$hover.value(), pressed, alpha);
            // Cancelled so that vanilla does not draw over the pause-screen button.
            info.cancel();
            return;
        }
        // Primary status changes both the frame and the text colour.
        boolean primary = MenuControls.primary(getMessage());
        MenuControls.frame(graphics, getX(), getY(), width, height, active,
                tensura_mainmenu$hover.value(), pressed, primary, alpha);
        // The widget's alpha is applied to the text colour so the text fades together with the
        // frame.
        int color = Palette.alpha(MenuControls.textColor(
                active, highlighted, primary), alpha);
        // With rune panels, sprite-icon buttons keep their own string rendering.
        if (MenuControls.runePanels() && (Object) this instanceof SpriteIconButton) {
            renderString(graphics, TextStyles.font(), color);
        } else {
            MenuControls.label(graphics, new Rect(getX(), getY(), width, height),
                    getMessage(), color);
        }
        // Cancels the vanilla renderWidget after the themed drawing.
        info.cancel();
    }
}
