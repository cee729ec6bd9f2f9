package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.LeavingWorld;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = Minecraft.class, remap = false)
public abstract class MixinLeavingSettle {
    /**
     * The frames run while disconnect waits for the integrated server to stop. On the first of
     * them the leaving curtain keeps the frames running until its turn has arrived; settle() is a
     * no-op outside a Save and Quit, so the wait then goes on as usual.
     */
    @WrapOperation(
            method = "disconnect(Lnet/minecraft/client/gui/screens/Screen;Z)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Minecraft;runTick(Z)V"))
    private void tensura_mainmenu$settleCurtain(Minecraft minecraft, boolean renderLevel,
                                                Operation<Void> original) {
        LeavingWorld.settle(() -> original.call(minecraft, renderLevel));
        original.call(minecraft, renderLevel);
    }
}
