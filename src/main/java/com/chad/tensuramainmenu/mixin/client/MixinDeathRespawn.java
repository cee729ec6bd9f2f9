package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.DeathGlass;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Notifies {@link DeathGlass} at the start of {@code LocalPlayer.respawn()}.
 *
 * <p>{@code require=0}: if the target method is not found, the injection is
 * skipped instead of failing.
 */
@Mixin(value = LocalPlayer.class, remap = false)
public abstract class MixinDeathRespawn {

    /**
     * Fires at HEAD, before any of respawn's own code runs. With remap=false, "respawn()V" must
     * match the runtime method name and descriptor, or require=0 silently skips it.
     */
    @Inject(method = "respawn()V", at = @At("HEAD"), require = 0)
    private void tensura_mainmenu$mend(CallbackInfo ci) {
        DeathGlass.respawning();
    }
}
