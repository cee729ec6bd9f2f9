/*
 * Lets WorldLoadLayout take over drawing the level-loading screen, handing it the screen's chunk
 * progress listener. When the screen is removed, the calling thread's priority is reset to normal.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.config.InterfaceClientConfig;
import com.chad.tensuramainmenu.client.frontend.WorldLoadLayout;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.server.level.progress.StoringChunkProgressListener;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = LevelLoadingScreen.class, remap = false)
public abstract class MixinLevelLoadingScreen {
    /**
     * The vanilla chunk progress store, forwarded so the custom layout can show loading progress.
     */
    @Shadow @Final private StoringChunkProgressListener progressListener;

    @Inject(method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At("HEAD"), cancellable = true)
    private void tensura_mainmenu$renderLevelLoadingScreen(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        // If the config is off or renderLevelLoading returns false, vanilla rendering runs.
        if (InterfaceClientConfig.enabled() && WorldLoadLayout.renderLevelLoading(graphics, (LevelLoadingScreen) (Object) this,
                progressListener, mouseX, mouseY, partialTick)) {
            ci.cancel();
        }
    }

    @Inject(method = "removed()V", at = @At("TAIL"))
    private void tensura_mainmenu$onRemoved(CallbackInfo ci) {
        // This runs at TAIL, after vanilla's removal logic, and sets Thread.NORM_PRIORITY whatever
        // the priority was before.
        Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
    }
}
