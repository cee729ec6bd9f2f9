package com.chad.tensuramainmenu.client.ui;

import com.chad.tensuramainmenu.TensuraInterface;

import net.minecraft.resources.ResourceLocation;

/** Uniform grid sheets whose cells are picked by index (see {@link Draw#cell}). */
public final class Sheets {

    /**
     * A sheet of {@code columns}x{@code rows} cells of {@code cellW}x{@code cellH} pixels; cell
     * {@code n} sits at column {@code n % columns}, row {@code n / columns}.
     */
    public record SpriteSheet(ResourceLocation texture, int cellW, int cellH, int columns, int rows) {
    }

    /** The gem sheets, one per draw size: 8 gems, each a lit then a dim cell (see {@link Gem#cell}). */
    public static final SpriteSheet GEMS_6 = gems(6);
    public static final SpriteSheet GEMS_8 = gems(8);
    public static final SpriteSheet GEMS_12 = gems(12);

    private Sheets() {
    }

    private static SpriteSheet gems(int px) {
        return new SpriteSheet(TensuraInterface.id("textures/gui/sprites/gems_" + px + ".png"), px, px, 16, 1);
    }
}
