/*
 * A button that picks one of several skins to paint with, in a fixed priority: rune panel (its own
 * flag or the global MenuControls setting), crystal keys, the obsidian skin, the settings skin,
 * then the registry and dialogue skins. Builder methods set the flags before use, and each of them
 * except mixedCase also turns off the sigil ornament. The selected supplier is polled every frame,
 * so the selection look follows the caller's data. onPress runs the action only while the button
 * is active.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.ui.Motion;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.widget.CrystalKeySkin;
import com.chad.tensuramainmenu.client.ui.widget.RunePanelSkin;

import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** A reply button that paints itself with whichever menu skin is currently active. */
public final class SageReplyButton extends AbstractButton {
    private final Runnable action;
    private final BooleanSupplier selected;
    /**
     * Sigil index passed to the dialogue reply skin; -1 is sent instead once the ornament is
     * turned off.
     */
    private final int glyph;
    private boolean mixedCase;
    private boolean ornament = true;
    private boolean primary;
    private int direction;
    private boolean compact;
    private boolean crystalKeys;
    private boolean runePanel;
    /**
     * -1 means no category; a value of 0 or more selects the rune panel category painter.
     */
    private int category = -1;
    /**
     * Hover eases through this tween only in the rune panel and crystal key paths; the other skins
     * get an instant on or off value.
     */
    private final Motion.Tween crystalHover = new Motion.Tween(0F, 160L);

    public SageReplyButton(Component text, int glyph, Runnable action, BooleanSupplier selected) {
        // Starts at the origin with a default size of 120 by 24.
        super(0, 0, 120, 24, text);
        this.glyph = glyph;
        this.action = action;
        this.selected = selected;
    }

    @Override public void onPress() { if (active) action.run(); }

    /** Keep the label's original casing instead of forcing uppercase. */
    public SageReplyButton mixedCase() { mixedCase = true; return this; }

    /** Draw the reply without its sigil glyph. */
    public SageReplyButton withoutSigil() { ornament = false; return this; }

    /** Paint as the primary action command. */
    public SageReplyButton primary() { primary = true; ornament = false; return this; }

    /** Make the button itself a navigation arrow pointing left (negative) or right. */
    public SageReplyButton arrow(int direction) { this.direction = direction < 0 ? -1 : 1; ornament = false; return this; }

    /** A restrained navigation command for lists where labels must coexist with vertical arrows. */
    public SageReplyButton compact() { compact = true; ornament = false; return this; }

    /** Paint with the crystal-key skin. */
    public SageReplyButton crystalKeys() { crystalKeys = true; ornament = false; return this; }

    /** Paint with the rune panel's own choice/action control. */
    public SageReplyButton runePanel() { runePanel = true; ornament = false; return this; }

    /**
     * Choosing a category implies the rune panel skin, so it takes priority over crystal keys and
     * every later path in renderWidget.
     */
    public SageReplyButton category(int category) {
        this.category = category;
        runePanel = true;
        ornament = false;
        return this;
    }

    public boolean usesCrystalKeys() { return crystalKeys; }

    /**
     * Each skin path ends with return, so exactly one painter runs per frame, and the order of the
     * if blocks is the skin priority.
     */
    @Override protected void renderWidget(GuiGraphics gfx, int mx, int my, float partial) {
        Rect r = new Rect(getX(), getY(), getWidth(), getHeight());
        if (runePanel || MenuControls.runePanels()) {
            // The hover target drops to 0 when the button is inactive, so a disabled button eases
            // out of its highlight.
            crystalHover.to(active && isHoveredOrFocused() ? 1F : 0F);
            // Within the rune panel an arrow takes priority over a category, and a category over
            // the plain button.
            if (direction != 0) {
                // The pressed look needs the pointer over the button with the left mouse button
                // held; keyboard focus alone does not count.
                RunePanelSkin.arrow(gfx, r, direction, active, crystalHover.value(),
                        isHovered() && Minecraft.getInstance().mouseHandler.isLeftPressed(), alpha);
            } else if (category >= 0) {
                RunePanelSkin.category(gfx, r, getMessage(), category, active,
                        selected.getAsBoolean(), crystalHover.value(),
                        isHovered() && Minecraft.getInstance().mouseHandler.isLeftPressed(), alpha);
            } else {
                RunePanelSkin.button(gfx, r, getMessage(), active, primary,
                        selected.getAsBoolean(), crystalHover.value(),
                        isHovered() && Minecraft.getInstance().mouseHandler.isLeftPressed(), alpha);
            }
            return;
        }
        if (crystalKeys) {
            crystalHover.to(active && isHoveredOrFocused() ? 1F : 0F);
            if (direction != 0) CrystalKeySkin.arrow(gfx, r, direction, active, crystalHover.value(), alpha);
            else CrystalKeySkin.button(gfx, r, getMessage(), active, primary,
                    selected.getAsBoolean(), crystalHover.value(),
                    isHovered() && Minecraft.getInstance().mouseHandler.isLeftPressed(), alpha);
            return;
        }
        if (ObsidianButtonSkin.active()) {
            boolean hover = active && isHoveredOrFocused();
            boolean choice = selected.getAsBoolean();
            ObsidianButtonSkin.paint(gfx, r, active, hover ? 1F : 0F,
                    isHovered() && Minecraft.getInstance().mouseHandler.isLeftPressed(),
                    primary, choice, alpha);
            int text = Palette.alpha(
                    ObsidianButtonSkin.text(active, hover, primary), alpha);
            if (direction != 0) ObsidianButtonSkin.arrow(gfx, r, direction, text);
            else ObsidianButtonSkin.label(gfx, r, getMessage(), text);
            return;
        }
        if (SettingsControls.active()) {
            boolean hover = active && isHoveredOrFocused();
            boolean choice = selected.getAsBoolean();
            // The settings skin highlights a selected button as if it were hovered.
            SettingsControls.button(gfx, r, active, hover || choice ? 1F : 0F,
                    isHovered() && Minecraft.getInstance().mouseHandler.isLeftPressed(),
                    primary, alpha);
            SettingsControls.label(gfx, r, getMessage(), Palette.alpha(
                    SettingsControls.text(active, hover, primary), alpha));
            return;
        }
        // Fallback order: arrow, then primary, then compact, then the dialogue reply.
        if (direction != 0) {
            SageRegistrySkin.pageArrow(gfx, r, direction, active, isHoveredOrFocused());
        } else if (primary) {
            SageRegistrySkin.action(gfx, r, getMessage(), active, isHoveredOrFocused());
        } else if (compact) {
            SageRegistrySkin.secondaryAction(gfx, r, getMessage(), active, isHoveredOrFocused());
        } else {
            // -1 tells the reply painter to leave out the sigil.
            SageDialogueSkin.reply(gfx, r, getMessage(), ornament ? glyph : -1, active,
                    selected.getAsBoolean(), isHoveredOrFocused(), mixedCase);
        }
    }
    @Override protected void updateWidgetNarration(NarrationElementOutput out) { defaultButtonNarrationText(out); }
}
