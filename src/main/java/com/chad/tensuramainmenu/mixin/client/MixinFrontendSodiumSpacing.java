/*
 * Overrides the row height that Sodium's layout reports while the frontend Sodium menu is active,
 * sizing rows from the current screen dimensions.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.SodiumMenu;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "net.caffeinemc.mods.sodium.client.gui.Layout", remap = false)
public abstract class MixinFrontendSodiumSpacing {
    @Inject(method = "entryHeight(Lnet/minecraft/client/gui/Font;)I", at = @At("HEAD"),
            cancellable = true, require = 0)
    private static void tensura_mainmenu$videoRowHeight(Font font, CallbackInfoReturnable<Integer> info) {
        if (SodiumMenu.active()) {
            Screen screen = Minecraft.getInstance().screen;
            // Rows are at least two text lines tall; with the 9-pixel font, a layout row height of
            // 14 still yields 18.
            info.setReturnValue(Math.max(font.lineHeight * 2, SodiumMenu.layout(screen.width, screen.height).rowHeight()));
        }
    }
}
