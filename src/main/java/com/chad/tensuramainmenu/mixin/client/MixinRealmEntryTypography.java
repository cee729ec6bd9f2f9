/*
 * Redraws the two text lines of each realm list entry with RealmMenuSkin when the current screen
 * is skinned, and leaves vanilla drawing otherwise. Both hooks pass the entry's RealmsServer and
 * the row coordinates through unchanged, in the order the target receives them.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.RealmMenuSkin;
import com.mojang.realmsclient.dto.RealmsServer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.mojang.realmsclient.RealmsMainScreen$ServerEntry", remap = false)
public abstract class MixinRealmEntryTypography {
    /**
     * The entry's realm, the source of the title and description handed to the skin.
     */
    @Shadow @Final private RealmsServer serverData;

    @Inject(method = "renderFirstLine(Lnet/minecraft/client/gui/GuiGraphics;III)V", at = @At("HEAD"),
            cancellable = true)
    private void tensuraInterface$title(GuiGraphics graphics, int top, int left, int width, CallbackInfo ci) {
        // The open screen is checked on every call, so entries drawn while the skin is inactive
        // keep vanilla text.
        if (RealmMenuSkin.active(Minecraft.getInstance().screen)) {
            RealmMenuSkin.realmTitle(graphics, serverData, top, left, width);
            ci.cancel();
        }
    }

    /**
     * The description line has no width parameter, so only the top and left coordinates reach the
     * skin.
     */
    @Inject(method = "renderSecondLine(Lnet/minecraft/client/gui/GuiGraphics;II)V", at = @At("HEAD"),
            cancellable = true)
    private void tensuraInterface$description(GuiGraphics graphics, int top, int left, CallbackInfo ci) {
        if (RealmMenuSkin.active(Minecraft.getInstance().screen)) {
            RealmMenuSkin.realmDescription(graphics, serverData, top, left);
            ci.cancel();
        }
    }
}
