/*
 * Applies the same archive takeover to NeoForge's loading overlay. At the head of render it
 * decides whether to paint the archive and saves copies of the projection and model-view matrices.
 * While painting, it suppresses the composite mesh draws and the early display window frame, and
 * draws the current screen's background before that screen renders. The tail restores the saved
 * matrices, paints the archive and closes it once the overlay is gone.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.startup.ArchiveStory;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexSorting;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.packs.resources.ReloadInstance;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.neoforged.neoforge.client.loading.NeoForgeLoadingOverlay", remap = false)
public abstract class MixinStartupNeoForgeLoading
{
    @Shadow @Final private ReloadInstance reload; @Shadow @Final private Minecraft minecraft;
    @Shadow private float currentProgress; @Shadow private long fadeOutStart;
    @Unique private final ArchiveStory tensura_mainmenu$archive = new ArchiveStory();
    /**
     * Snapshots taken at the head of render, copied with new Matrix4f so later changes to the live
     * RenderSystem matrices don't alter them.
     */
    @Unique private Matrix4f tensura_mainmenu$projection; @Unique private Matrix4f tensura_mainmenu$model;
    @Unique private boolean tensura_mainmenu$paintArchive;

    @Inject(method = "render", at = @At("HEAD"))
    private void tensura_mainmenu$prepareArchive(GuiGraphics graphics, int mouseX, int mouseY, float partialTick,
            CallbackInfo info)
    { this.tensura_mainmenu$paintArchive = this.tensura_mainmenu$archive.ready();
        if (!this.tensura_mainmenu$paintArchive) return;
        this.tensura_mainmenu$projection = new Matrix4f(RenderSystem.getProjectionMatrix());
        // Flushing here submits anything already queued before the overlay's own drawing starts.
        this.tensura_mainmenu$model = new Matrix4f(RenderSystem.getModelViewMatrix()); graphics.flush(); }

    /**
     * The mesh is closed rather than drawn, so it is still released when the composite is skipped;
     * require = 2 demands at least two matches.
     */
    @Redirect(method = "render", at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/BufferUploader;drawWithShader(Lcom/mojang/blaze3d/vertex/MeshData;)V"), require = 2)
    private void tensura_mainmenu$replaceComposite(MeshData mesh)
    { if (this.tensura_mainmenu$paintArchive) mesh.close(); else BufferUploader.drawWithShader(mesh); }

    @WrapOperation(method = "render", at = @At(value = "INVOKE", target = "Lnet/neoforged/fml/earlydisplay/DisplayWindow;render(I)V"), require = 2)
    private void tensura_mainmenu$skipHiddenEarlyFrame(@Coerce Object window, int frameBuffer, Operation<Void> original)
    { if (!this.tensura_mainmenu$paintArchive) original.call(window, frameBuffer); }

    @Inject(method = "render", at = @At("TAIL"))
    private void tensura_mainmenu$drawArchive(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, CallbackInfo info)
    { if (!this.tensura_mainmenu$paintArchive) return;
        // Restores the matrices saved at the head, since the overlay's render may have changed
        // them in between.
        RenderSystem.setProjectionMatrix(this.tensura_mainmenu$projection, VertexSorting.ORTHOGRAPHIC_Z);
        RenderSystem.getModelViewMatrix().set(this.tensura_mainmenu$model); graphics.flush();
        // Same fade as the vanilla hook: full until fadeOutStart + 1000 ms, then linear down to 0
        // by + 2000 ms.
        float opacity = this.fadeOutStart < 0L ? 1F : 1F - Math.max(0F, Math.min(1F, (Util.getMillis() - this.fadeOutStart - 1000L) / 1000F));
        this.tensura_mainmenu$archive.render(this.currentProgress, this.reload.isDone(), opacity);
        // Closed once the client no longer shows this overlay.
        this.tensura_mainmenu$archive.enableLoadingCheckpoints(this); if (this.minecraft.getOverlay() != (Object)this) this.tensura_mainmenu$archive.close(); }

    @Inject(method = "render", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/screens/Screen;render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V"))
    private void tensura_mainmenu$revealTitle(GuiGraphics graphics, int mouseX, int mouseY, float partialTick,
            CallbackInfo info) { if (this.tensura_mainmenu$paintArchive && this.minecraft.screen != null) { this.minecraft.screen.renderBackground(graphics, mouseX, mouseY, partialTick); graphics.flush(); } }
}
