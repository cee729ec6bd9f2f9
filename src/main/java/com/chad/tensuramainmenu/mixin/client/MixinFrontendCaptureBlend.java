package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.AbyssPageSurface;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While a page surface is capturing, the default blend function is replaced by one that blends
 * alpha with ONE / ONE_MINUS_SRC_ALPHA, so the captured surface keeps its alpha. Otherwise the
 * default blend is untouched.
 */
@Mixin(value = RenderSystem.class, remap = false)
public abstract class MixinFrontendCaptureBlend {
    /**
     * Replaces the whole default blend while capturing. Colour blends as usual, but alpha
     * accumulates. For example, a source alpha of 0.5 over a destination of 0.5 gives 0.5 + 0.5 ×
     * 0.5 = 0.75.
     */
    @Inject(method = "defaultBlendFunc", at = @At("HEAD"), cancellable = true)
    private static void tensuraMainmenu$captureAlpha(CallbackInfo info) {
        if (!AbyssPageSurface.capturing()) {
            return;
        }
        RenderSystem.blendFuncSeparate(
                GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        // Cancelled so the default blend call does not override the function set above.
        info.cancel();
    }
}
