/*
 * Intercepts KeyboardHandler.keyPress at its head. When the event belongs to the game window and
 * the open KeybindScreen is capturing, presses and repeats go to keyPressed, releases go to
 * keyReleased, and vanilla handling is skipped.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.keybinds.KeybindScreen;

import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While the controls screen is capturing a binding, raw key events go straight to it and normal
 * keyboard handling is cancelled.
 */
@Mixin(value = KeyboardHandler.class, remap = false)
public abstract class MixinKeybindCapture {
    @Shadow @Final private Minecraft minecraft;

    @Inject(method = "keyPress(JIIII)V", at = @At("HEAD"), cancellable = true)
    private void tensura_mainmenu$capture(long window, int key, int scancode, int action,
                                          int modifiers, CallbackInfo info) {
        // Any other window, screen or non-capturing state returns without cancelling, so vanilla
        // handling runs as usual.
        if (window != minecraft.getWindow().getWindow()
                || !(minecraft.screen instanceof KeybindScreen screen) || !screen.isCapturing()) return;

        if (action == GLFW.GLFW_PRESS || action == GLFW.GLFW_REPEAT) {
            screen.keyPressed(key, scancode, modifiers);
        } else if (action == GLFW.GLFW_RELEASE) {
            screen.keyReleased(key, scancode, modifiers);
        }
        // Cancels for every action code, even one that is neither press, repeat nor release, so a
        // captured key never reaches a vanilla binding.
        info.cancel();
    }
}
