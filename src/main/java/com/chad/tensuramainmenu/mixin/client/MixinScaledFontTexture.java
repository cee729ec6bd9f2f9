/*
 * Forces linear filtering on font textures while SmoothText is active. It does this by rewriting
 * the first boolean argument of AbstractTexture.setFilter before the method body runs.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.ui.SmoothText;

import net.minecraft.client.gui.font.FontTexture;
import net.minecraft.client.renderer.texture.AbstractTexture;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(value = AbstractTexture.class, remap = false)
public abstract class MixinScaledFontTexture {
    @ModifyVariable(method = "setFilter(ZZ)V", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private boolean tensura_mainmenu$smoothCanvas(boolean linear) {
        // && binds tighter than ||, so any call that already asks for linear keeps it, and a
        // non-font texture that asks for nearest keeps nearest.
        return linear || (Object) this instanceof FontTexture && SmoothText.active();
    }
}
