package com.chad.tensuramainmenu.client.ui;

import com.chad.tensuramainmenu.TensuraInterface;

import net.minecraft.resources.ResourceLocation;

/**
 * A whole texture that {@link Draw} binds with linear filtering, so large art scales down smoothly.
 * {@code texW}/{@code texH} are the file's pixel size (the blit sheet size); {@code width}/{@code height}
 * are its nominal display size in GUI units.
 */
public record SmoothTex(ResourceLocation id, int texW, int texH, int width, int height) {

    /** A texture of this mod; {@code path} starts at the namespace root, e.g. {@code "textures/gui/x.png"}. */
    public SmoothTex(String path, int texW, int texH, int width, int height) {
        this(TensuraInterface.id(path), texW, texH, width, height);
    }
}
