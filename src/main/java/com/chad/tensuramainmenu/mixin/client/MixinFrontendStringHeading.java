/*
 * Suppresses StringWidget labels on a themed pause screen. Elsewhere it offers each label to
 * FrontendTheme.paintTitle as a title centred on the widget, and vanilla rendering runs only when
 * paintTitle returns false.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.FrontendTheme;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.PauseScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = StringWidget.class, remap = false)
public abstract class MixinFrontendStringHeading {
    @Inject(method = "renderWidget(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At("HEAD"), cancellable = true)
    private void tensura_mainmenu$pageHeading(GuiGraphics graphics, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // The pause-screen test comes first, so headings there are hidden outright rather than
        // repainted as titles.
        if (Minecraft.getInstance().screen instanceof PauseScreen && FrontendTheme.themed(Minecraft.getInstance().screen)) {
            ci.cancel();
            return;
        }
        StringWidget widget = (StringWidget) (Object) this;
        // The centre x is passed as a float. A widget at x = 100 with width 50 gives 125.0.
        if (FrontendTheme.paintTitle(graphics, widget.getMessage(),
                widget.getX() + widget.getWidth() / 2.0f, widget.getY())) {
            ci.cancel();
        }
    }
}
