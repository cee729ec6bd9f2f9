/*
 * Sends the pause screen's disconnect through LeavingWorld.begin, passing the screen's own
 * onDisconnect as the callback. When begin returns true, the vanilla disconnect is cancelled for
 * now, and the callback remains LeavingWorld's way to run it.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.LeavingWorld;

import net.minecraft.client.gui.screens.PauseScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = PauseScreen.class, remap = false)
public abstract class MixinPauseLeave {
    /**
     * The shadow body is never executed. The method reference below binds to the target's real
     * onDisconnect.
     */
    @Shadow private void onDisconnect() { }

    @Inject(method = "onDisconnect()V", at = @At("HEAD"), cancellable = true)
    private void tensura_mainmenu$fallFirst(CallbackInfo ci) {
        if (LeavingWorld.begin(this::onDisconnect)) {
            ci.cancel();
        }
    }
}
