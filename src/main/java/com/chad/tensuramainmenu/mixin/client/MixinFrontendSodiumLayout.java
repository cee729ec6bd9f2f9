/*
 * Reapplies the frontend layout to Sodium's video settings screen after it rebuilds its widgets
 * and after it recomputes the search field width, so each Sodium layout pass is followed by the
 * custom one. Both hooks are optional and are skipped when Sodium or the methods are absent.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.SodiumMenu;

import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "net.caffeinemc.mods.sodium.client.gui.VideoSettingsScreen", remap = false)
public abstract class MixinFrontendSodiumLayout {
    @Inject(method = "rebuild()V", at = @At("TAIL"), require = 0)
    private void tensura_mainmenu$videoLayout(CallbackInfo info) {
        SodiumMenu.arrange((Screen) (Object) this);
    }

    @Inject(method = "updateSearchWidgetWidth()V", at = @At("TAIL"), require = 0)
    private void tensura_mainmenu$videoSearchWidth(CallbackInfo info) {
        SodiumMenu.searchLayout((Screen) (Object) this);
    }
}
