/*
 * Runs at the head of FontManager's cached font-set lookup and replaces its id argument, so every
 * caller of that lookup gets the substituted id.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.ui.FontScale;
import com.chad.tensuramainmenu.client.ui.UiFonts;

import java.util.Map;

import net.minecraft.client.gui.font.FontManager;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Maps a requested font id to its UI font (when that font set is registered) and then to the
 * variant for the current {@link FontScale}.
 */
@Mixin(value = FontManager.class, remap = false)
public abstract class MixinFontScaleVariants {

    @Shadow @Final private Map<ResourceLocation, FontSet> fontSets;

    @ModifyVariable(
            method = "getFontSetCached(Lnet/minecraft/resources/ResourceLocation;)"
                    + "Lnet/minecraft/client/gui/font/FontSet;",
            at = @At("HEAD"),
            argsOnly = true
    )
    private ResourceLocation tensura_mainmenu$scaleVariant(ResourceLocation id) {
        // The identity check swaps the id only when UiFonts.map returned a different object and
        // that id has a registered font set. Otherwise the requested id is kept.
        ResourceLocation expanded = UiFonts.map(id);
        if (expanded != id && fontSets.containsKey(expanded)) {
            id = expanded;
        }
        // The scale variant is chosen for whichever id was kept, so a UI font and a plain font
        // both get scaled.
        return FontScale.forScale(id);
    }
}
