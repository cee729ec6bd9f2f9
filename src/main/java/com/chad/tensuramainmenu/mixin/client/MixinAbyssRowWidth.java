/*
 * While AbyssPages applies to the screen being rendered, the row width and the scrollbar position
 * of the world list, server list and mod list widgets are replaced. Both handlers run at the head
 * of the method and end it by setting a return value. Otherwise the original methods run.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.AbyssJourney;
import com.chad.tensuramainmenu.client.frontend.AbyssPages;

import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.screens.multiplayer.ServerSelectionList;
import net.minecraft.client.gui.screens.worldselection.WorldSelectionList;
import net.neoforged.neoforge.client.gui.widget.ModListWidget;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(
        value = {
                WorldSelectionList.class,
                ServerSelectionList.class,
                ModListWidget.class
        },
        remap = false
)
public abstract class MixinAbyssRowWidth {

    @Inject(method = "getRowWidth()I", at = @At("HEAD"), cancellable = true)
    private void tensuraInterface$abyssWidth(CallbackInfoReturnable<Integer> info) {
        if (AbyssPages.applies(AbyssJourney.renderingScreen())) {
            // Widget width minus 22, never below 100: width 300 gives 278, and width 110 gives 88,
            // which is raised to 100.
            info.setReturnValue(Math.max(100, ((AbstractSelectionList<?>) (Object) this).getWidth() - 22));
        }
    }

    // require = 0 lets the mixin apply even when one of the target classes has no
    // getScrollbarPosition of its own.
    @Inject(
            method = "getScrollbarPosition()I",
            at = @At("HEAD"),
            cancellable = true,
            require = 0
    )
    private void tensuraInterface$abyssScrollbar(CallbackInfoReturnable<Integer> info) {
        if (AbyssPages.applies(AbyssJourney.renderingScreen())) {
            // Puts the scrollbar 7 pixels left of the widget's right edge.
            info.setReturnValue(((AbstractSelectionList<?>) (Object) this).getRight() - 7);
        }
    }
}
