package com.chad.tensuramainmenu.client.ui;

import net.minecraft.resources.ResourceLocation;

/**
 * One region of a sprite sheet: {@code w}x{@code h} pixels at {@code u, v} of a
 * {@code sheetW}x{@code sheetH} sheet. A positive {@code border} makes it a border sprite, drawn
 * nine-slice when stretched (corners kept, edges and middle stretched); 0 stretches it whole.
 * Instances come only from {@link Sprites} and {@link SpriteFamilies} and are compared by identity.
 */
public record Sprite(ResourceLocation sheet, int sheetW, int sheetH, int u, int v, int w, int h, int border) {
}
