/*
 * Replaces Sodium's tick-box drawing with the menu's own switch while keeping the row behind it.
 * The first injection runs just after the parent ControlElement render has drawn the row, and sets
 * the suppression flag so the native tick box drawn after that is held back. The RETURN injection
 * then clears the flag and calls toggle() to paint the switch in its place. Both injections use
 * require = 0.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.SodiumMenu;

import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "net.caffeinemc.mods.sodium.client.gui.options.control.TickBoxControl$TickBoxControlElement", remap = false)
public abstract class MixinFrontendSodiumToggle {
    /**
     * The row itself is drawn by the parent render; the native tick box after it is suppressed,
     * and toggle() draws a switch in its place.
     */
    @Inject(method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At(value = "INVOKE",
            target = "Lnet/caffeinemc/mods/sodium/client/gui/options/control/ControlElement;render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V",
            shift = At.Shift.AFTER), require = 0)
    private void tensura_mainmenu$videoToggleNative(GuiGraphics graphics, int mouseX, int mouseY, float delta,
            CallbackInfo info) {
        SodiumMenu.suppressNative(true);
    }

    @Inject(method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At("RETURN"), require = 0)
    private void tensura_mainmenu$videoToggle(GuiGraphics graphics, int mouseX, int mouseY, float delta,
            CallbackInfo info) {
        // The flag is cleared before toggle() runs, so suppression covers only the native drawing
        // between the row and the end of render.
        SodiumMenu.suppressNative(false);
        SodiumMenu.toggle(this, graphics);
    }
}
