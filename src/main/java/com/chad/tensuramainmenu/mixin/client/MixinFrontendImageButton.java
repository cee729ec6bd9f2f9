/*
 * Takes over ImageButton rendering when rune panels are enabled, drawing a framed button with a
 * centred icon in place of the vanilla sprite. A per-button tween eases a hover amount toward 1 or
 * 0 each frame, and that amount feeds the frame's highlight together with the pressed state and
 * the widget alpha. When rune panels are off the injection returns at once and vanilla rendering
 * runs.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.MenuControls;
import com.chad.tensuramainmenu.client.ui.Motion;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ImageButton.class, remap = false)
public abstract class MixinFrontendImageButton extends Button {
    @Shadow @Final protected WidgetSprites sprites;
    /**
     * Hover tween held by each button instance and starting at 0, so hover easing on one button
     * never affects another.
     */
    @Unique private final Motion.Tween tensura_mainmenu$hover = new Motion.Tween(0f, 120L);

    protected MixinFrontendImageButton(int x, int y, int width, int height, Component message,
            OnPress onPress, CreateNarration narration) {
        super(x, y, width, height, message, onPress, narration);
    }

    @Inject(method = "renderWidget(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At("HEAD"), cancellable = true)
    private void tensura_mainmenu$runeImage(GuiGraphics graphics, int mouseX, int mouseY, float partial,
            CallbackInfo info) {
        if (!MenuControls.runePanels()) return;
        // The target is 1 only for an active button that is hovered or focused, so a disabled
        // button always eases back to 0.
        tensura_mainmenu$hover.to(active && isHoveredOrFocused() ? 1f : 0f);
        MenuControls.frame(graphics, getX(), getY(), this.width, this.height, active,
                tensura_mainmenu$hover.value(), active && isHovered()
                        && Minecraft.getInstance().mouseHandler.isLeftPressed(), false, alpha);
        // The icon is skipped when the button is nearly transparent, but the frame above is still
        // drawn.
        if (alpha >= 0.02f) {
            // The icon side is 55% of the smaller button dimension, rounded and at least 1; a
            // 20x20 button gets an 11x11 icon, centred with (20 - 11) / 2 = 4 pixels of margin.
            int icon = Math.max(1, Math.round(Math.min(this.width, this.height) * 0.55f));
            graphics.blitSprite(sprites.get(active, isHoveredOrFocused()),
                    getX() + (this.width - icon) / 2, getY() + (this.height - icon) / 2, icon, icon);
        }
        // Cancelling skips the vanilla sprite so the button is not drawn twice.
        info.cancel();
    }
}
