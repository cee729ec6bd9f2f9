/*
 * Replaces the background of NeoForge scroll panels with a themed panel while the frontend theme
 * is active, sized from the panel's own bounds. Scrolling and content drawing are untouched; only
 * the background step is cancelled.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.FrontendTheme;
import com.chad.tensuramainmenu.client.frontend.MenuControls;
import com.mojang.blaze3d.vertex.Tesselator;

import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.neoforge.client.gui.widget.ScrollPanel;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ScrollPanel.class, remap = false)
public abstract class MixinFrontendScrollPanel {
    /**
     * Shadowed final bounds, set when the panel is built and read each frame to size the
     * replacement panel.
     */
    @Shadow @Final protected int left;
    @Shadow @Final protected int top;
    @Shadow @Final protected int width;
    @Shadow @Final protected int height;

    @Inject(method = "drawBackground(Lnet/minecraft/client/gui/GuiGraphics;Lcom/mojang/blaze3d/vertex/Tesselator;F)V",
            at = @At("HEAD"), cancellable = true)
    private void tensura_mainmenu$pagePanel(GuiGraphics graphics, Tesselator tesselator,
            float partialTick, CallbackInfo info) {
        if (FrontendTheme.active()) {
            MenuControls.panel(graphics, left, top, width, height);
            info.cancel();
        }
    }
}
