/*
 * Notifies WorldLoadLayout.presented every time Window.updateDisplay returns, giving it a
 * per-frame signal that a frame was pushed to the display.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.WorldLoadLayout;
import com.mojang.blaze3d.platform.Window;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Window.class, remap = false)
public abstract class MixinLoadingDisplay {
    @Inject(method = "updateDisplay", at = @At("RETURN"))
    private void tensura$display(CallbackInfo ci) {
        WorldLoadLayout.presented();
    }
}
