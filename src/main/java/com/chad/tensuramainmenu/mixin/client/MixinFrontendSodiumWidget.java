/*
 * Reskins Sodium's video-settings widgets by hooking the start of their rectangle and string
 * drawing. A rectangle goes first to SodiumMenu.rect. If that declines, a grey fill of button-like
 * size is repainted as a MenuControls frame. While SodiumMenu is active, strings and components
 * are redrawn without shadow in SodiumMenu.textColor, and a component may instead be claimed by
 * ownsValue or cycleValue. Each hook cancels the widget's own drawing only after something was
 * painted in its place.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.FrontendTheme;
import com.chad.tensuramainmenu.client.frontend.MenuControls;
import com.chad.tensuramainmenu.client.frontend.SodiumMenu;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.caffeinemc.mods.sodium.client.gui.widgets.AbstractWidget", remap = false)
@Pseudo
public abstract class MixinFrontendSodiumWidget {
    /**
     * The widget's own hover and focus flags are the only highlight input, both for
     * SodiumMenu.rect and for the fallback frame.
     */
    @Shadow protected boolean hovered;
    @Shadow protected boolean focused;

    @Inject(method = "drawRect(Lnet/minecraft/client/gui/GuiGraphics;IIIII)V", at = @At("HEAD"), cancellable = true, require = 0)
    private void tensura_mainmenu$videoControl(GuiGraphics graphics, int left, int top, int right, int bottom, int color, CallbackInfo ci) {
        if (SodiumMenu.rect(this, graphics, left, top, right, bottom, color, hovered, focused)) {
            ci.cancel();
            return;
        }
        // Alpha is ignored. For example, 0x80404040 gives red = green = blue = 0x40, a grey below
        // 0xa0, so it qualifies. 0xFFFFFFFF is white at 0xff, which is not below 0xa0, so it keeps
        // its fill.
        int red = (color >> 16) & 0xff;
        int green = (color >> 8) & 0xff;
        int blue = color & 0xff;
        int height = bottom - top;
        // Only greys at least 60 wide and 16 to 40 high inclusive are replaced, so thin separators
        // and large panels keep their original fill.
        if (FrontendTheme.active() && red == green && green == blue && red < 0xa0 && right - left >= 60 && height >= 16 && height <= 40) {
            boolean highlighted = hovered || focused;
            MenuControls.frame(graphics, left, top, right - left, height, true, highlighted ? 1.0f : 0.0f, false, false, 1.0f);
            ci.cancel();
        }
    }

    @Inject(method = "drawString(Lnet/minecraft/client/gui/GuiGraphics;Ljava/lang/String;III)V", at = @At("HEAD"), cancellable = true, require = 0)
    private void tensura_mainmenu$videoText(GuiGraphics graphics, String text, int x, int y, int color, CallbackInfo ci) {
        if (SodiumMenu.active()) {
            graphics.drawString(Minecraft.getInstance().font, text, x, y, SodiumMenu.textColor(this, color), false);
            ci.cancel();
        }
    }

    @Inject(method = "drawString(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/network/chat/Component;III)V", at = @At("HEAD"), cancellable = true, require = 0)
    private void tensura_mainmenu$videoComponent(GuiGraphics graphics, Component text, int x, int y, int color, CallbackInfo ci) {
        if (SodiumMenu.active()) {
            // When ownsValue is true the text is dropped, because SodiumMenu draws that value
            // itself, and cycleValue is not called. Otherwise cycleValue may paint the text, and
            // only when neither handles it is the plain string drawn.
            boolean handled = SodiumMenu.ownsValue(this) || SodiumMenu.cycleValue(this, graphics, text, x, y);
            if (!handled) {
                graphics.drawString(Minecraft.getInstance().font, text, x, y, SodiumMenu.textColor(this, color), false);
            }
            ci.cancel();
        }
    }
}
