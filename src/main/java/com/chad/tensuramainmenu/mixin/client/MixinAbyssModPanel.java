/*
 * Moves the info panel on NeoForge's mod list screen sideways when AbyssPages applies to the
 * screen now shown. It rewrites the arguments of the ScrollPanel constructor call made inside
 * InfoPanel's constructor.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.AbyssPages;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Mixin(targets = "net.neoforged.neoforge.client.gui.ModListScreen$InfoPanel", remap = false)
public abstract class MixinAbyssModPanel {

    @ModifyArgs(
            method = "<init>",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/neoforged/neoforge/client/gui/widget/ScrollPanel;<init>"
                            + "(Lnet/minecraft/client/Minecraft;IIII)V"
            )
    )
    private static void tensuraInterface$panel(Args args) {
        // The handler receives only the argument list, so the screen is read from Minecraft
        // instead.
        Screen screen = Minecraft.getInstance().screen;
        // If the layout does not apply, the arguments pass through unchanged.
        if (AbyssPages.applies(screen)) {
            // Last constructor argument: the panel's left edge, moved to the layout's details column.
            args.set(4, AbyssPages.modLayout(screen).detailsX());
        }
    }
}
