/*
 * Hooks two points of the receiving-level screen. Render hands drawing to
 * WorldLoadLayout.renderReceiving along with the screen's creation time, level-ready check and
 * reason. Closing first asks WorldEntryLight and then FrontendHooks to take over arrival in the
 * world, and the vanilla close is cancelled if either accepts.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.config.InterfaceClientConfig;
import com.chad.tensuramainmenu.client.frontend.FrontendHooks;
import com.chad.tensuramainmenu.client.frontend.WorldEntryLight;
import com.chad.tensuramainmenu.client.frontend.WorldLoadLayout;

import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ReceivingLevelScreen.class, remap = false)
public abstract class MixinReceivingLevelScreen {
    /**
     * These final vanilla fields are forwarded so the custom render sees the same start time,
     * readiness test and reason as vanilla.
     */
    @Shadow @Final private long createdAt;
    @Shadow @Final private BooleanSupplier levelReceived;
    @Shadow @Final private ReceivingLevelScreen.Reason reason;

    @Inject(method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At("HEAD"), cancellable = true)
    private void tensura_mainmenu$renderReceivingScreen(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        if (InterfaceClientConfig.enabled() && WorldLoadLayout.renderReceiving(graphics, (ReceivingLevelScreen) (Object) this,
                createdAt, levelReceived, reason, mouseX, mouseY, partialTick)) {
            ci.cancel();
        }
    }

    /**
     * require = 0 keeps a missing onClose from failing the mixin.
     */
    @Inject(method = "onClose()V", at = @At("HEAD"), cancellable = true, require = 0)
    private void tensura_mainmenu$intoTheWorld(CallbackInfo ci) {
        // FrontendHooks.arrived is called only when WorldEntryLight.arrive returns false, so at
        // most one of them claims the arrival.
        if (WorldEntryLight.arrive(Minecraft.getInstance()) || FrontendHooks.arrived(Minecraft.getInstance())) {
            ci.cancel();
        }
    }
}
