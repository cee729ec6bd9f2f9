/*
 * Wraps Screen.renderWithTooltip, so the whole render of a chosen screen, tooltips included, runs
 * inside one GuiBlendFrame. The frame is opened before the original render and closed by
 * try-with-resources after it, even if the render throws.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.config.InterfaceClientConfig;
import com.chad.tensuramainmenu.client.frontend.AbyssPageSurface;
import com.chad.tensuramainmenu.client.frontend.FrontendTheme;
import com.chad.tensuramainmenu.client.title.TempestTitleScreen;
import com.chad.tensuramainmenu.client.ui.GuiBlendFrame;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Wraps rendering of the Tempest title, the level-loading screens and themed screens in a
 * {@link GuiBlendFrame} (a layer while a page surface is capturing). Other screens render as usual.
 */
@Mixin(Screen.class)
public abstract class MixinFrontendBlendFrame {

    @WrapMethod(method = "renderWithTooltip")
    private void tensuraMainmenu$frame(GuiGraphics graphics,
                                       int mouseX, int mouseY,
                                       float partialTick,
                                       Operation<Void> original) {
        Screen self = (Screen) (Object) this;
        // With the client config off, every screen takes the plain path. With it on, only these
        // four kinds of screen are wrapped.
        if (!InterfaceClientConfig.enabled()
                || (!(self instanceof TempestTitleScreen)
                && !(self instanceof LevelLoadingScreen)
                && !(self instanceof ReceivingLevelScreen)
                && !FrontendTheme.themed(self))) {
            original.call(graphics, mouseX, mouseY, partialTick);
            return;
        }
        // Which frame is opened depends on whether AbyssPageSurface is capturing when this render
        // starts.
        try (GuiBlendFrame frame = AbyssPageSurface.capturing()
                ? GuiBlendFrame.layer(graphics)
                : GuiBlendFrame.begin(graphics)) {
            original.call(graphics, mouseX, mouseY, partialTick);
        }
    }
}
