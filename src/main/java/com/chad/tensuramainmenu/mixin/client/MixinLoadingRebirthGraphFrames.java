/*
 * Reports a checkpoint to SmoothLoadingBridge each time GraphBuilder.out returns. With @Pseudo and
 * require = 0, nothing happens when that class or method is absent.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.loading.SmoothLoadingBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.chad.tensuragui.client.rebirth.data.GraphBuilder", remap = false)
public abstract class MixinLoadingRebirthGraphFrames {
    /**
     * A wildcard CallbackInfoReturnable matches whatever out returns, and the return value is left
     * untouched.
     */
    @Inject(method = "out", at = @At("RETURN"), require = 0)
    private void tensura$checkpoint(CallbackInfoReturnable<?> callback) {
        SmoothLoadingBridge.checkpoint();
    }
}
