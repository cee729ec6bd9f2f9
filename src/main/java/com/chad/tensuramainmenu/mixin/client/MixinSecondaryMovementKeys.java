/*
 * Extends StationLink.held with secondary bindings when that class exists; @Pseudo and require = 0
 * let the mixin apply without error if the target or method is missing. The result is true when
 * vanilla reports held or SecondaryBindings.physicallyHeld does.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.keybinds.SecondaryBindings;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.client.KeyMapping;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/** Lets the station link's held-key check also see the secondary binding's physical state. */
@Pseudo
@Mixin(targets = "com.chad.tensurastatusmenus.client.station.StationLink", remap = false)
public abstract class MixinSecondaryMovementKeys {
    @ModifyReturnValue(
            method = "held(Lnet/minecraft/client/KeyMapping;)Z",
            at = @At("RETURN"),
            require = 0
    )
    private static boolean tensura_mainmenu$alternate(boolean held, KeyMapping mapping) {
        return held || SecondaryBindings.physicallyHeld(mapping);
    }
}
