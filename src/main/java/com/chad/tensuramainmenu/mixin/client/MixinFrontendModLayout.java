/*
 * Adjusts the size and position arguments passed when the mod list screen builds its details
 * panel, and only for themed screens. The abyss style takes width, height and top from a computed
 * layout; otherwise the panel is shortened and pinned to a top of 44.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.AbyssPages;
import com.chad.tensuramainmenu.client.frontend.FrontendTheme;

import net.neoforged.neoforge.client.gui.ModListScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Mixin(value = ModListScreen.class, remap = false)
public abstract class MixinFrontendModLayout {
    @ModifyArgs(method = "init()V",
            at = @At(value = "INVOKE", target = "Lnet/neoforged/neoforge/client/gui/ModListScreen$InfoPanel;<init>(Lnet/neoforged/neoforge/client/gui/ModListScreen;Lnet/minecraft/client/Minecraft;III)V"))
    private void tensura_mainmenu$modDetailsBounds(Args args) {
        if (!FrontendTheme.themed((ModListScreen) (Object) this)) return;
        if (AbyssPages.applies((ModListScreen) (Object) this)) {
            AbyssPages.ModLayout layout = AbyssPages.modLayout((ModListScreen) (Object) this);
            // Index 2 receives the width, 3 the height and 4 the top.
            args.set(2, layout.detailsWidth());
            args.set(3, layout.height());
            args.set(4, layout.top());
            return;
        }
        // The height shrinks by 48 but never below 50, so 200 becomes 152 and 80 becomes 50.
        args.set(3, Math.max(50, ((Integer) args.get(3)).intValue() - 48));
        args.set(4, 44);
    }
}
