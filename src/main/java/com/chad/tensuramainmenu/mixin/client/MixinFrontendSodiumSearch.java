package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.SodiumMenu;

import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "net.caffeinemc.mods.sodium.client.gui.widgets.SearchWidget", remap = false)
public abstract class MixinFrontendSodiumSearch {
    /**
     * search() draws the whole band, box and clear button included, so Sodium's own draw is
     * skipped whenever it reports that it drew.
     */
    @Inject(method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At("HEAD"), cancellable = true,
            require = 0)
    private void tensura_mainmenu$videoSearch(GuiGraphics graphics, int mouseX, int mouseY, float delta,
            CallbackInfo info) {
        if (SodiumMenu.search(this, graphics, mouseX, mouseY, delta)) {
            info.cancel();
        }
    }
}
