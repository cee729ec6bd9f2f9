package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.SodiumMenu;

import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "net.caffeinemc.mods.sodium.client.gui.options.control.SliderControl$SliderControlElement", remap = false)
public abstract class MixinFrontendSodiumSlider {
    /**
     * The row itself is drawn by the parent render; everything the slider draws after it is
     * suppressed, since slider() paints the band and value in its place.
     */
    @Inject(method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At(value = "INVOKE",
            target = "Lnet/caffeinemc/mods/sodium/client/gui/options/control/ControlElement;render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V",
            shift = At.Shift.AFTER), require = 0)
    private void tensura_mainmenu$videoSliderNative(GuiGraphics graphics, int mouseX, int mouseY, float delta,
            CallbackInfo info) {
        SodiumMenu.suppressNative(true);
    }

    @Inject(method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At("RETURN"), require = 0)
    private void tensura_mainmenu$videoSlider(GuiGraphics graphics, int mouseX, int mouseY, float delta,
            CallbackInfo info) {
        SodiumMenu.suppressNative(false);
        SodiumMenu.slider(this, graphics);
    }

    /**
     * The reported width must match what slider() draws, so the option name is cut to the room
     * the band and value leave.
     */
    @Inject(method = "getContentWidth()I", at = @At("HEAD"), cancellable = true, require = 0)
    private void tensura_mainmenu$videoSliderWidth(CallbackInfoReturnable<Integer> info) {
        if (SodiumMenu.active()) info.setReturnValue(SodiumMenu.sliderWidth(this));
    }
}
