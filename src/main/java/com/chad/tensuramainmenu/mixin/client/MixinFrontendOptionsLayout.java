/*
 * Runs the options page grouping after the options screen repositions its widgets, so the custom
 * arrangement is applied again after every reposition, such as a window resize, instead of being
 * overwritten by the vanilla layout.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.OptionsPageLayout;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = OptionsScreen.class, remap = false)
public abstract class MixinFrontendOptionsLayout {
    @Inject(method = "repositionElements()V", at = @At("TAIL"))
    private void tensura_mainmenu$groupOptions(CallbackInfo info) {
        OptionsPageLayout.arrange((Screen) (Object) this);
    }
}
