/*
 * Replaces tab-button rendering while FrontendTheme is active, using the first of three skins that
 * applies: rune panels, then the obsidian skin, then a MenuControls frame with the vanilla string
 * renderer. All three paint into the same box, inset 4 px on the left, 8 px narrower and at least
 * 20 wide, then cancel vanilla drawing. With the theme inactive, the tab renders unchanged.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.FrontendTheme;
import com.chad.tensuramainmenu.client.frontend.MenuControls;
import com.chad.tensuramainmenu.client.frontend.ObsidianButtonSkin;
import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.ui.TextStyles;
import com.chad.tensuramainmenu.client.ui.widget.RunePanelSkin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.TabButton;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = TabButton.class, remap = false)
public abstract class MixinFrontendTab {
    @Inject(method = "renderWidget(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At("HEAD"), cancellable = true)
    private void tensura_mainmenu$pageTab(GuiGraphics graphics, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (!FrontendTheme.active()) return;
        TabButton self = (TabButton) (Object) this;
        // A disabled tab never highlights. The flag becomes a 1.0 or 0.0 intensity for every skin.
        boolean highlighted = self.active && self.isHoveredOrFocused();
        if (MenuControls.runePanels()) {
            // For example, a tab at x = 10 with width 60 gives a box at x = 14, 52 wide. Width 24
            // gives max(20, 16) = 20.
            RunePanelSkin.button(graphics, new Rect(self.getX() + 4, self.getY(), Math.max(20, self.getWidth() - 8), self.getHeight()),
                    self.getMessage(), self.active, self.isSelected(), highlighted ? 1.0f : 0.0f,
                    self.active && self.isHovered() && Minecraft.getInstance().mouseHandler.isLeftPressed(), 1.0f);
            ci.cancel();
            return;
        }
        if (ObsidianButtonSkin.active()) {
            Rect rect = new Rect(self.getX() + 4, self.getY(), Math.max(20, self.getWidth() - 8), self.getHeight());
            // Here selection goes to the skin, and the label colour is computed without it. The
            // frame path below passes isSelected into textColor instead.
            ObsidianButtonSkin.paint(graphics, rect, self.active, highlighted ? 1.0f : 0.0f, false, false, self.isSelected(), 1.0f);
            MenuControls.label(graphics, rect, self.getMessage(), MenuControls.textColor(self.active, highlighted, false));
            ci.cancel();
            return;
        }
        MenuControls.frame(graphics, self.getX() + 4, self.getY(), Math.max(20, self.getWidth() - 8),
                self.getHeight(), self.active, highlighted ? 1.0f : 0.0f, false, self.isSelected(), 1.0f);
        // The label is drawn by the tab's own renderString, but with TextStyles' font and the
        // themed colour.
        self.renderString(graphics, TextStyles.font(), MenuControls.textColor(self.active, highlighted, self.isSelected()));
        ci.cancel();
    }
}
