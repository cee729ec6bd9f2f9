/*
 * Hooks a static render hook of another mod's loading overlay and cancels it when the overlay
 * reports, through ArchiveLoadingAccess, that it uses the archive screen. With @Pseudo and require
 * = 0, this does nothing if that mod is missing.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.startup.ArchiveLoadingAccess;

import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "org.crypticdev.stextras.support.LoadingOverlayHooks", remap = false)
public abstract class MixinStartupExtrasLoading {
    @Inject(method = "injectRender", at = @At("HEAD"), cancellable = true, require = 0)
    private static void tensura_mainmenu$yieldToArchive(@Coerce Object overlay,
            GuiGraphics graphics, int mouseX, int mouseY, float partialTick,
            CallbackInfo hookedInfo, CallbackInfo info) {
        if (overlay instanceof ArchiveLoadingAccess access && access.tensura_mainmenu$usesArchive()) {
            info.cancel();
        }
    }
}
