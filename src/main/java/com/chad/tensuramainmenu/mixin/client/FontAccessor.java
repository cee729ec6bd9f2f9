/*
 * Mixin accessor that exposes Font's private fonts field, the function from a font id to its
 * FontSet, so other code can call it directly.
 */
package com.chad.tensuramainmenu.mixin.client;

import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Font.class)
public interface FontAccessor {
    /** The font's lookup from font id to font set. */
    @Accessor("fonts")
    Function<ResourceLocation, FontSet> tensuramainmenu$fontSets();
}
