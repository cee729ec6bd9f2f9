package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.ui.TextStyles;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Applies to every TrueType glyph, so all such fonts share one bold offset.
 */
@Mixin(targets = "com.mojang.blaze3d.font.TrueTypeGlyphProvider$Glyph", remap = false)
public abstract class MixinTrueTypeBold
{
    // Replaces the glyph's bold offset with the shared text style value.
    public float getBoldOffset() { return TextStyles.boldOffset(); }
}
