/*
 * Swaps the vanilla loading overlay's logo, backdrop and progress bar for an ArchiveStory scene
 * when the overlay is not fading in and the scene reports ready. Each render call fixes that
 * choice at its head, and the redirects and the bar cancel read it. The current screen's
 * background is drawn before that screen renders. The tail paints the scene on top and closes it
 * once the overlay is gone.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.startup.ArchiveLoadingAccess;
import com.chad.tensuramainmenu.client.startup.ArchiveStory;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ReloadInstance;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = LoadingOverlay.class, remap = false)
public abstract class MixinStartupLoading implements ArchiveLoadingAccess
{
    @Shadow @Final private Minecraft minecraft; @Shadow @Final private ReloadInstance reload;
    @Shadow @Final private boolean fadeIn; @Shadow private float currentProgress; @Shadow private long fadeOutStart;
    @Unique private final ArchiveStory tensura_mainmenu$archive = new ArchiveStory();
    /**
     * Per-frame copy of usesArchive, set at the head of render so every hook in that frame makes
     * the same choice even if ready() changes partway through.
     */
    @Unique private boolean tensura_mainmenu$paintArchive;

    @Override public boolean tensura_mainmenu$usesArchive() { return !this.fadeIn && this.tensura_mainmenu$archive.ready(); }
    @Inject(method = "render", at = @At("HEAD"))
    private void tensura_mainmenu$prepareArchive(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, CallbackInfo info) { this.tensura_mainmenu$paintArchive = this.tensura_mainmenu$usesArchive(); }

    /**
     * require = 2 makes applying the mixin fail unless at least two blit calls in render are
     * matched; each matched blit is dropped while the archive is painted.
     */
    @Redirect(method = "render", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphics;blit(Lnet/minecraft/resources/ResourceLocation;IIIIFFIIII)V"), require = 2)
    private void tensura_mainmenu$replaceLogo(GuiGraphics graphics, ResourceLocation texture, int x, int y, int width,
            int height, float u, float v, int diffU, int diffV, int textureWidth, int textureHeight)
    { if (!this.tensura_mainmenu$paintArchive) graphics.blit(texture, x, y, width, height, u, v, diffU, diffV, textureWidth, textureHeight); }

    /**
     * Same rule for the backdrop fills, so no vanilla background shows under the archive.
     */
    @Redirect(method = "render", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphics;fill(Lnet/minecraft/client/renderer/RenderType;IIIII)V"), require = 2)
    private void tensura_mainmenu$replaceBackdrop(GuiGraphics graphics, RenderType type, int minX, int minY, int maxX,
            int maxY, int color)
    { if (!this.tensura_mainmenu$paintArchive) graphics.fill(type, minX, minY, maxX, maxY, color); }

    /**
     * Cancelling at the head skips the whole vanilla bar.
     */
    @Inject(method = "drawProgressBar", at = @At("HEAD"), cancellable = true)
    private void tensura_mainmenu$replaceBar(GuiGraphics graphics, int minX, int minY, int maxX, int maxY, float alpha,
            CallbackInfo info) { if (this.tensura_mainmenu$paintArchive) info.cancel(); }

    /**
     * Paints the current screen's background and flushes it before the screen renders, so it sits
     * under the screen's own drawing while the vanilla backdrop is suppressed.
     */
    @Inject(method = "render", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/screens/Screen;render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V"))
    private void tensura_mainmenu$revealTitle(GuiGraphics graphics, int mouseX, int mouseY, float partialTick,
            CallbackInfo info) { if (this.tensura_mainmenu$paintArchive && this.minecraft.screen != null) { this.minecraft.screen.renderBackground(graphics, mouseX, mouseY, partialTick); graphics.flush(); } }
    @Inject(method = "render", at = @At("TAIL"))
    private void tensura_mainmenu$drawArchive(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, CallbackInfo info)
    { if (!this.tensura_mainmenu$paintArchive) return; graphics.flush();
        // Opacity stays 1 until a fade starts, holds for one more second, then falls linearly to
        // 0; for example, 1500 ms after fadeOutStart gives 1 - 0.5 = 0.5, and from 2000 ms on it
        // is clamped to 0.
        float opacity = this.fadeOutStart < 0L ? 1F : 1F - Math.max(0F, Math.min(1F, (Util.getMillis() - this.fadeOutStart - 1000L) / 1000F));
        this.tensura_mainmenu$archive.render(this.currentProgress, this.reload.isDone(), opacity);
        // When the client's overlay is no longer this one, this was the final frame, so the
        // archive is closed here.
        this.tensura_mainmenu$archive.enableLoadingCheckpoints(this); if (this.minecraft.getOverlay() != (Object)this) this.tensura_mainmenu$archive.close(); }
}
