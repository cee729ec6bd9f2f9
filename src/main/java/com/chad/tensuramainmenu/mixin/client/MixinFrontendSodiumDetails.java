/*
 * Lets the frontend's Sodium menu code take over Sodium's scrollable tooltip when it chooses to.
 * After positioning returns, a non-null answer from pinTooltip replaces the result; before
 * rendering, details may draw the tooltip itself and cancel Sodium's own render. Pseudo targets
 * with require = 0 let the mixin load when Sodium or these methods are absent.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.SodiumMenu;

import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "net.caffeinemc.mods.sodium.client.gui.widgets.ScrollableTooltip", remap = false)
public abstract class MixinFrontendSodiumDetails {
    @Inject(method = "positionTooltip(Z)Z", at = @At("RETURN"), cancellable = true, require = 0)
    private void tensura_mainmenu$videoPinDetails(boolean compact,
            CallbackInfoReturnable<Boolean> info) {
        Boolean value = SodiumMenu.pinTooltip(this);
        if (value != null) info.setReturnValue(value);
    }

    @Inject(method = "render(Lnet/minecraft/client/gui/GuiGraphics;)V", at = @At("HEAD"),
            cancellable = true, require = 0)
    private void tensura_mainmenu$videoDetails(GuiGraphics graphics, CallbackInfo info) {
        if (SodiumMenu.details(this, graphics)) {
            info.cancel();
        }
    }
}
