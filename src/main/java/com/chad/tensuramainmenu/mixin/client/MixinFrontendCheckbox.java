/*
 * While the frontend theme is active, each call of blitSprite(ResourceLocation, int, int, int,
 * int) inside Checkbox.renderWidget is replaced by a MenuControls checkbox, and the rest of
 * renderWidget runs as usual. This checks only FrontendTheme.active(), not the frontend hooks.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.FrontendTheme;
import com.chad.tensuramainmenu.client.frontend.MenuControls;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = Checkbox.class, remap = false)
public abstract class MixinFrontendCheckbox {
    @WrapOperation(
            method = "renderWidget(Lnet/minecraft/client/gui/GuiGraphics;IIF)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/GuiGraphics;blitSprite"
                            + "(Lnet/minecraft/resources/ResourceLocation;IIII)V"))
    private void tensura_mainmenu$pageCheckbox(GuiGraphics graphics, ResourceLocation sprite,
                                               int x, int y, int width, int height,
                                               Operation<Void> original) {
        if (FrontendTheme.active()) {
            Checkbox checkbox = (Checkbox) (Object) this;
            // Width is used as the box size, and the height and sprite arguments are ignored. The
            // selected, active and hover-or-focus states come from the checkbox itself.
            MenuControls.checkbox(graphics, x, y, width, checkbox.selected(),
                    checkbox.active, checkbox.isHoveredOrFocused());
        } else {
            // With the theme off, the original sprite is drawn with its own arguments.
            original.call(graphics, sprite, x, y, width, height);
        }
    }
}
