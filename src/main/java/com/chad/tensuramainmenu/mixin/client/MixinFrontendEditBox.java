/*
 * Replaces the sprite blit inside EditBox.renderWidget with a themed field frame while the
 * frontend theme is active. Because the call is wrapped rather than removed, the vanilla sprite is
 * drawn with the same arguments whenever the theme is off.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.FrontendTheme;
import com.chad.tensuramainmenu.client.frontend.MenuControls;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = EditBox.class, remap = false)
public abstract class MixinFrontendEditBox {
    @WrapOperation(method = "renderWidget(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphics;blitSprite(Lnet/minecraft/resources/ResourceLocation;IIII)V"))
    private void tensura_mainmenu$pageField(GuiGraphics graphics, ResourceLocation sprite, int x, int y,
            int width, int height, Operation<Void> original) {
        if (FrontendTheme.active()) {
            // The cast through Object reaches the EditBox instance being rendered, so its focus
            // and active flags decide how the field frame is drawn.
            EditBox field = (EditBox) (Object) this;
            MenuControls.field(graphics, x, y, width, height, field.isFocused(), field.isActive());
        } else {
            original.call(graphics, sprite, x, y, width, height);
        }
    }
}
