/*
 * Hands the render of the world-select, multiplayer, mod-list and edit-server screens to
 * SystemMenus whenever it reports that screen active, cancelling the screen's own render.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.SystemMenus;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Targets are named as strings with remapping off, so each name must match the runtime class
 * exactly; the mod-list target is NeoForge's.
 */
@Mixin(targets = { "net.minecraft.client.gui.screens.worldselection.SelectWorldScreen",
        "net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen",
        "net.neoforged.neoforge.client.gui.ModListScreen",
        "net.minecraft.client.gui.screens.EditServerScreen" }, remap = false)
public abstract class MixinSystemRootRender
{
    @Inject(method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At("HEAD"), cancellable = true)
    private void tensuraInterface$system(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, CallbackInfo info)
    { Screen screen = (Screen)(Object)this; if (SystemMenus.active(screen)) { SystemMenus.render(screen, graphics, mouseX, mouseY, partialTick); info.cancel(); } }
}
