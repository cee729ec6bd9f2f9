/*
 * Widens rows in the realm selection list while RealmMenuSkin is active for the current screen.
 * The row width becomes the list width minus 20, but never below 100. Otherwise vanilla
 * getRowWidth runs.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.RealmMenuSkin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSelectionList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.mojang.realmsclient.RealmsMainScreen$RealmSelectionList", remap = false)
public abstract class MixinRealmRowWidth {
    @Inject(method = "getRowWidth()I", at = @At("HEAD"), cancellable = true)
    private void tensuraInterface$width(CallbackInfoReturnable<Integer> callback) {
        if (RealmMenuSkin.active(Minecraft.getInstance().screen)) {
            // For example, a list 300 wide gives rows 280 wide. A list 90 wide gives 70, which is
            // raised to 100.
            callback.setReturnValue(Math.max(100,
                    ((AbstractSelectionList<?>) (Object) this).getWidth() - 20));
        }
    }
}
