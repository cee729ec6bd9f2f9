/*
 * Replaces LockIconButton rendering with a themed icon button while the frontend theme is active,
 * choosing the lock or unlock icon from the button's current locked state. A per-button tween
 * eases a hover amount, and that amount plus the widget alpha feed the icon button drawing.
 * Cancelling the vanilla render keeps the default lock sprite from drawing as well; with the theme
 * off nothing changes.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.FrontendTheme;
import com.chad.tensuramainmenu.client.frontend.MenuControls;
import com.chad.tensuramainmenu.client.ui.Motion;
import com.chad.tensuramainmenu.client.ui.Sprites;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.LockIconButton;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = LockIconButton.class, remap = false)
public abstract class MixinFrontendLockButton extends Button {
    @Shadow public abstract boolean isLocked();
    /**
     * Hover tween held by each lock button and starting at 0, so each button eases independently.
     */
    @Unique private final Motion.Tween tensura_mainmenu$hover = new Motion.Tween(0f, 120L);

    protected MixinFrontendLockButton(int x, int y, int width, int height, Component message,
            OnPress onPress, CreateNarration narration) {
        super(x, y, width, height, message, onPress, narration);
    }

    @Inject(method = "renderWidget(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At("HEAD"), cancellable = true)
    private void tensura_mainmenu$pageLock(GuiGraphics graphics, int mouseX, int mouseY, float partial,
            CallbackInfo info) {
        if (!FrontendTheme.active()) return;
        // The target is 1 only for an active button that is hovered or focused; a disabled button
        // always eases back to 0.
        tensura_mainmenu$hover.to(active && isHoveredOrFocused() ? 1f : 0f);
        MenuControls.iconButton(graphics, getX(), getY(), width, height,
                isLocked() ? Sprites.Icon.LOCK : Sprites.Icon.UNLOCK, active, tensura_mainmenu$hover.value(), alpha);
        info.cancel();
    }
}
