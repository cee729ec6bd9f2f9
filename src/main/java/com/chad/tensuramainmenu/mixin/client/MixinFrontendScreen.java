/*
 * Swaps the standard Screen background paths for the frontend theme's page background on themed
 * screens, and suppresses the panorama and blur passes so they do not draw alongside it. Each hook
 * checks the theme for the screen instance itself, so unthemed screens fall through to vanilla
 * behaviour. The menu and transparent background methods share one handler because both take only
 * the graphics context and get the same replacement.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.FrontendTheme;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Screen.class, remap = false)
public abstract class MixinFrontendScreen {
    @Inject(method = "renderBackground(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At("HEAD"),
            cancellable = true)
    private void tensura_mainmenu$pageBackground(GuiGraphics graphics, int mouseX, int mouseY,
            float partial, CallbackInfo info) {
        Screen screen = (Screen) (Object) this;
        if (FrontendTheme.themed(screen)) {
            FrontendTheme.background(graphics, screen);
            info.cancel();
        }
    }

    @Inject(method = { "renderMenuBackground(Lnet/minecraft/client/gui/GuiGraphics;)V",
            "renderTransparentBackground(Lnet/minecraft/client/gui/GuiGraphics;)V" }, at = @At("HEAD"),
            cancellable = true)
    private void tensura_mainmenu$directPageBackground(GuiGraphics graphics, CallbackInfo info) {
        Screen screen = (Screen) (Object) this;
        if (FrontendTheme.themed(screen)) {
            FrontendTheme.background(graphics, screen);
            info.cancel();
        }
    }

    @Inject(method = "renderPanorama(Lnet/minecraft/client/gui/GuiGraphics;F)V", at = @At("HEAD"),
            cancellable = true)
    private void tensura_mainmenu$skipMenuPanorama(GuiGraphics graphics, float partial,
            CallbackInfo info) {
        // The panorama is skipped rather than replaced, leaving only the themed background that
        // the other hooks draw.
        if (FrontendTheme.themed((Screen) (Object) this)) info.cancel();
    }

    @Inject(method = "renderBlurredBackground(F)V", at = @At("HEAD"), cancellable = true)
    private void tensura_mainmenu$keepPagesSharp(float partial, CallbackInfo info) {
        // Skipping the blur pass leaves the themed background as drawn instead of softened.
        if (FrontendTheme.themed((Screen) (Object) this)) info.cancel();
    }
}
