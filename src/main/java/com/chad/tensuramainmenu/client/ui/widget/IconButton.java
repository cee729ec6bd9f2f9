package com.chad.tensuramainmenu.client.ui.widget;

import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.Sprite;
import com.chad.tensuramainmenu.client.ui.SpriteFamilies;
import com.chad.tensuramainmenu.client.ui.Sprites;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * The square chrome button with a centered glyph and an optional corner chevron. Its state sprite
 * changes with hover, and the glyph dims while disabled.
 *
 * <p>The glyph is either a HUD {@link Sprite} or a plain icon {@link ResourceLocation} (drawn as
 * a {@code 16x16} blit).</p>
 */
public class IconButton extends AbstractButton {

    /** Exactly one glyph source is set: exactly one of these two is non-null. */
    @Nullable
    private final Sprite glyph;

    /**
     * Each constructor sets exactly one of glyph and texture; paint() checks glyph first.
     */
    @Nullable
    private final ResourceLocation texture;

    private final Runnable action;
    private boolean chevron;
    // Evaluated every frame, so the enabled state can follow live state.
    private java.util.function.BooleanSupplier enabled = () -> true;
    @Nullable
    // Evaluated at hover time, so the lines can follow live state.
    private java.util.function.Supplier<List<Component>> tooltip;

    /** Creates a button with a HUD-{@link Sprite} glyph. */
    public IconButton(Rect bounds, Sprite glyph, Component label, Runnable action) {
        super(bounds.x(), bounds.y(), bounds.w(), bounds.h(), label);
        this.glyph = glyph;
        this.texture = null;
        this.action = action;
    }

    /** Creates a button with a plain icon {@link ResourceLocation} glyph. */
    public IconButton(Rect bounds, ResourceLocation texture, Component label, Runnable action) {
        super(bounds.x(), bounds.y(), bounds.w(), bounds.h(), label);
        this.glyph = null;
        this.texture = texture;
        this.action = action;
    }

    /** Shows a small chevron in the bottom-right corner, on top of the glyph. */
    public IconButton chevron(boolean chevron) {
        this.chevron = chevron;
        return this;
    }

    /** Drives the enabled state from a per-frame supplier. */
    public IconButton enabled(java.util.function.BooleanSupplier enabled) {
        this.enabled = enabled;
        return this;
    }

    /** Shows a themed hover tooltip, lines re-supplied per frame. */
    public IconButton tooltip(java.util.function.Supplier<List<Component>> lines) {
        this.tooltip = lines;
        return this;
    }

    @Override
    public void onPress() {
        // Checked here as well, so a press obeys the supplier's current value even though active
        // is only refreshed at render.
        if (enabled.getAsBoolean()) {
            action.run();
        }
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mx, int my, float a) {
        // Refreshed every frame from the supplier; an inactive AbstractButton ignores clicks.
        active = enabled.getAsBoolean();
        // The hover art shows only while the button is active.
        paint(graphics, getX(), getY(), width, isHoveredOrFocused()
                        && active, active, glyph, texture, chevron);
        if (isHovered() && tooltip != null) {
            var lines = tooltip.get();
            // A null or empty list shows no tooltip.
            if (lines != null && !lines.isEmpty()) {
                ThemedTooltip.defer(lines, mx, my);
            }
        }
    }

    /**
     * The icon-button art at {@code (x,y)}, {@code size} square — public so callers without a
     * widget can paint the same button.
     */
    public static void paint(GuiGraphics graphics, int x, int y, int size,
                             boolean hover, boolean active, @Nullable Sprite glyph,
                             @Nullable ResourceLocation texture, boolean chevron) {
        Draw.sprite(graphics, SpriteFamilies.iconButton(hover, size), x, y, size, size);
        // The center glyph: 16px from size 18 up, otherwise one px inside each edge.
        int glyphPx = size >= 18 ? 16 : size - 2;
        int cx = x + (size - glyphPx) / 2;
        int cy = y + (size - glyphPx) / 2;
        float alpha = active ? 1.0F : 0.4F;
        if (glyph != null) {
            Draw.sprite(graphics, glyph, cx, cy, glyphPx, glyphPx, alpha);
        } else if (texture != null) {
            // The icon is treated as a 16x16 texture. The disabled tint alpha 0x66 (102/255 = 0.4)
            // matches the sprite glyph's 0.4.
            Draw.texture(graphics, texture, cx, cy, glyphPx, glyphPx, 16, 16, active ? 0xFFFFFFFF : 0x66FFFFFF);
        }
        if (chevron) {
            // The chevron is anchored 6px from the right edge and 5px from the bottom.
            Draw.sprite(graphics, Sprites.Menu.ARCHIVES_CHEVRON, x + size - 6, y + size - 5);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
