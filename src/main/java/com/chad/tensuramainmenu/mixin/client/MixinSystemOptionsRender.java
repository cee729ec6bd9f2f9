/*
 * Intercepts every Screen render but acts only on an options screen that SystemMenus reports
 * active. SystemMenus then draws it, and cancelling at the head skips the screen's own render.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.SystemMenus;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Screen.class, remap = false)
public abstract class MixinSystemOptionsRender
{
    /**
     * The instanceof check is needed because the hook sits on the base Screen class and so runs
     * for every screen.
     */
    @Inject(method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At("HEAD"), cancellable = true)
    private void tensuraInterface$system(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, CallbackInfo info)
    { Screen screen = (Screen)(Object)this; if (screen instanceof OptionsScreen && SystemMenus.active(screen))
        { SystemMenus.render(screen, graphics, mouseX, mouseY, partialTick); info.cancel(); } }
}
