/*
 * Skips HUD rendering while a receiving-level screen, a level-loading screen or the named
 * reincarnation screen is open. This keeps the in-game overlay from drawing underneath them,
 * unless the config is off or a system property opts out.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.config.InterfaceClientConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Gui.class, remap = false)
public abstract class MixinLoadingHiddenHud {
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void tensura$coveredHud(CallbackInfo ci) {
        // Boolean.getBoolean reads a JVM system property, so launching with
        // -Dtensura.loading.disableHiddenHud=true leaves the HUD alone.
        if (!InterfaceClientConfig.enabled() || Boolean.getBoolean("tensura.loading.disableHiddenHud")) return;
        Screen screen = Minecraft.getInstance().screen;
        if (screen instanceof ReceivingLevelScreen
                || screen instanceof LevelLoadingScreen
                || screen != null && screen.getClass().getName()
                        .equals("com.chad.tensuragui.client.rebirth.TempestReincarnationScreen")) {
            ci.cancel();
        }
    }
}
