package com.chad.tensuramainmenu.client.ui.widget;

import com.chad.tensuramainmenu.client.ui.AnnularSector;
import com.chad.tensuramainmenu.client.ui.AnnularSkin;
import com.chad.tensuramainmenu.client.ui.MenuPieceEntry;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.SpriteBatch;
import com.chad.tensuramainmenu.client.ui.TextStyles;
import com.chad.tensuramainmenu.client.ui.UiFonts;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntConsumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

import org.lwjgl.glfw.GLFW;

/**
 * One button of the annular menu: a minecraft {@link AbstractButton} drawn and hit-tested as an
 * arc sector instead of a rectangle.
 *
 * <p>It wraps the real button and forwards to it: a press runs the wrapped button's own
 * {@code onPress}, and its label, tooltip and enabled state are read from it every frame. The frame,
 * hover look and label are painted to the sector the {@link AnnularSector} geometry describes, the
 * hit area is that sector rather than its bounding box, and position and scale follow the ring.
 *
 * <p>The chrome is {@link AnnularSkin}'s; the label uses the app's font pushed via
 * {@link TextStyles#pushFace}, falling back to the vanilla font scaled down when no face is
 * available.
 */
public final class AnnularButton extends AbstractButton {

    /** The button we wrap — the one whose {@code onPress}, label, tooltip and enabled state we use. */
    private final AbstractButton delegate;
    private final Supplier<AnnularSector> geometry;
    private final Supplier<MenuPieceEntry.Part> motion;
    /**
     * Presses, hover and focus keys are all ignored until this reports true; it is read on every
     * check and never cached.
     */
    private final BooleanSupplier settled;
    private final Supplier<Float> uiScale;
    /** Receives focus moves: +1 / -1 for a step, MIN_VALUE / MAX_VALUE to jump to the ends. */
    private final IntConsumer focus;

    /**
     * Wraps {@code delegate} so it is hit-tested, drawn and labelled as {@code geometry} describes.
     *
     * @param delegate the real widget whose {@code onPress} this forwards to
     * @param geometry current sector of this button on the ring
     * @param motion   current motion state (scale and alpha) of the piece
     * @param settled  whether presses are accepted right now
     * @param uiScale  the UI scale applied on top of the piece's own {@code scale}
     * @param focus    called with the focus move requested by the arrow, Home and End keys
     */
    public AnnularButton(AbstractButton delegate, Supplier<AnnularSector> geometry,
                         Supplier<MenuPieceEntry.Part> motion, BooleanSupplier settled,
                         Supplier<Float> uiScale, IntConsumer focus) {
        // Placeholder bounds; the real ones come from the geometry below. Starts inactive until the
        // first render syncs it with the delegate.
        super(0, 0, 1, 1, delegate.getMessage());
        this.delegate = delegate;
        this.geometry = geometry;
        this.motion = motion;
        this.settled = settled;
        this.uiScale = uiScale;
        this.focus = focus;
        // Keys and the hover look go by this field, so both stay off until the first renderWidget
        // copies the delegate's state in.
        this.active = false;
        this.visible = delegate.visible;
        setTooltip(delegate.getTooltip());
        // Gives the widget its real box before the first render, rather than the 1x1 placeholder.
        updateBounds(geometry.get());
    }

    private void updateBounds(AnnularSector sector) {
        AnnularSector.Bounds bounds = sector.bounds();
        setPosition(bounds.x(), bounds.y());
        setSize(bounds.width(), bounds.height());
    }

    /**
     * The sector is the hit area, not the bounding box, so the box's empty corners never swallow
     * clicks. Requires the piece visible, the delegate active and the ring settled.
     *
     * @param mouseX the mouse's x coordinate
     * @param mouseY the mouse's y coordinate
     * @return whether the point lies within this visible, settled sector
     */
    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        // Reads delegate.active rather than this.active, so hit-testing follows the delegate at
        // once, even before a render has synced the two.
        return visible && delegate.active && settled.getAsBoolean() && geometry.get().contains(mouseX, mouseY);
    }

    /**
     * Same test as {@link #isMouseOver}: whether this click lands in the visible, settled sector.
     *
     * @param mouseX the click's x coordinate
     * @param mouseY the click's y coordinate
     * @return whether the click lies within this visible, settled sector
     */
    protected boolean clicked(double mouseX, double mouseY) {
        return isMouseOver(mouseX, mouseY);
    }

    /**
     * Whether this piece shows its hover look.
     *
     * @return whether the piece is visible, enabled, and hovered or focused
     */
    public boolean hot() {
        return visible && active && (isHovered || isFocused());
    }

    /**
     * Forwards the press to the wrapped button's own action while it is visible, active and the
     * ring is settled.
     */
    @Override
    public void onPress() {
        // Re-checked here because presses also come from Enter / Space through super.keyPressed,
        // not only from clicks that passed isMouseOver.
        if (visible && delegate.active && settled.getAsBoolean()) delegate.onPress();
    }

    /**
     * Right / Down move focus one piece forward, Left / Up one piece back, Home and End jump to the
     * ends; every other key goes to the vanilla handling, which presses the button on Enter / Space.
     */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Returning false while inactive or unsettled lets other listeners have the key.
        if (!active || !settled.getAsBoolean()) return false;
        if (keyCode == GLFW.GLFW_KEY_RIGHT || keyCode == GLFW.GLFW_KEY_DOWN) { focus.accept(1); return true; }
        if (keyCode == GLFW.GLFW_KEY_LEFT || keyCode == GLFW.GLFW_KEY_UP) { focus.accept(-1); return true; }
        // MIN_VALUE and MAX_VALUE mean "first" and "last", not a step count.
        if (keyCode == GLFW.GLFW_KEY_HOME) { focus.accept(Integer.MIN_VALUE); return true; }
        if (keyCode == GLFW.GLFW_KEY_END) { focus.accept(Integer.MAX_VALUE); return true; }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * {@inheritDoc} — syncs state from the delegate, then draws the piece as a ring sector with
     * its label, unless it is scaled or faded out.
     */
    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        AnnularSector sector = geometry.get();
        MenuPieceEntry.Part part = motion.get();
        updateBounds(sector);
        this.active = delegate.active && settled.getAsBoolean();
        this.setMessage(delegate.getMessage());
        // Compared by reference, so the tooltip is only replaced when the delegate hands out a
        // different object.
        if (this.getTooltip() != delegate.getTooltip()) this.setTooltip(delegate.getTooltip());
        // Hover is set before the early return below, so a faded-out piece still reports hover
        // correctly.
        this.isHovered = active && sector.contains(mouseX, mouseY);
        if (part.scale() <= 0.002F || part.alpha() <= 0.002F) return;

        // Keyboard focus gets the same look as hover.
        final boolean hot = active && (isHovered || isFocused());
        // A held left button over the piece shows the pressed look.
        final boolean pressed = isHovered && Minecraft.getInstance().mouseHandler.isLeftPressed();
        // For example, a uiScale of 1.5 and a piece scale of 0.5 draw at 0.75.
        final float scale = uiScale.get() * part.scale();
        SpriteBatch.run(graphics, () -> {
            // The piece's fade is multiplied by the widget's own alpha field.
            AnnularSkin.render(graphics, sector, scale, part.alpha() * alpha, delegate.active, hot, pressed);
            labels(graphics, sector, scale, part.alpha() * alpha, delegate.active, hot);
        });
    }

    /**
     * Sets this piece's label across the sector's usable width: split into lines, font-sized to fit,
     * and tinted for the state (disabled / hot / resting).
     *
     * @param graphics the gui graphics to draw with
     * @param sector   this piece's current sector
     * @param scale    the UI scale the label text should be fitted at
     * @param opacity  the alpha to tint the label with
     * @param enabled  whether the piece is interactive
     * @param hot      whether the piece is hovered or focused
     */
    private void labels(GuiGraphics graphics, AnnularSector sector, float scale, float opacity,
                        boolean enabled, boolean hot) {
        // Null when no font face is available; then the vanilla font is scaled instead.
        ResourceLocation face = UiFonts.body();
        // The popFace in the finally block matches this push, including on the early return when
        // the text is too small.
        TextStyles.pushFace(face);
        try {
            List<String> labelLines = split(getMessage().getString());
            // The usable width is the chord of the arc at the band's middle, capped by the band's
            // depth, derated so a letter never touches the frame.
            float band = (sector.inner() + sector.outer()) / 2.0F;
            // For example, inner 40, outer 80 and a span of 1 rad give band 60 and chord
            // 2*60*sin(0.5), about 57.5. The depth is 40, so usable = 40*0.92 = 36.8.
            float chord = 2.0F * band * (float) Math.sin((sector.end() - sector.start()) / 2.0);
            float usable = Math.min(chord, sector.outer() - sector.inner()) * 0.92F;
            // Starts at 1 so an empty label or zero-width text can never divide by zero.
            float longest = 1.0F;
            for (String line : labelLines) longest = Math.max(longest, TextStyles.width(line));
            // The text only shrinks, never grows past scale. A 46-wide line in 36.8 of room fits
            // at 0.8.
            float textScale = Math.min(scale, usable / Math.max(1.0F, longest));
            // Too small to read: draw nothing.
            if (textScale <= 0.002F) return;
            // With a face, pick the sized face for the fit scale and push it; without one, scale the
            // vanilla font down instead.
            ResourceLocation sized = face;
            float vanillaScale = 1.0F;
            if (face != null) {
                sized = TextStyles.sizedFace(textScale);
                // Pop before push keeps one face on the stack, so the single pop in finally still
                // balances.
                if (sized != face) {
                    TextStyles.popFace();
                    TextStyles.pushFace(sized);
                }
            } else if (textScale < 0.98F) {
                // Scales of 0.98 and above draw the vanilla font unscaled.
                vanillaScale = textScale;
            }
            int label = Palette.alpha(!enabled ? -8681576 : (hot ? -1 : -1448228), opacity);
            // The block stays centered on the sector's middle.
            float step = Math.max(9.0F, TextStyles.lineStep());
            // (lines - 1) steps plus 7 scaled units for the last line. Two lines at step 9 and
            // scale 1 make 16, so the block starts 8 above midY.
            float blockHeight = (labelLines.size() - 1) * step + 7.0F * vanillaScale;
            float startY = sector.midY() - blockHeight / 2.0F;
            for (int i = 0; i < labelLines.size(); i++) {
                String line = labelLines.get(i);
                // sized is null only when there was no face; then the default font is used.
                MutableComponent shown = (sized != null)
                        ? Component.literal(line).withStyle(Style.EMPTY.withFont(sized))
                        : Component.literal(line);
                float lineWidth = TextStyles.width(shown);
                float y = startY + i * step;
                // The width is scaled so the scaled line is centered, not its unscaled footprint.
                float x = sector.midX() - lineWidth * vanillaScale / 2.0F;
                // No shadow.
                if (Math.abs(vanillaScale - 1.0F) > 0.01F) {
                    graphics.pose().pushPose();
                    try {
                        // Translate comes before scale so x and y stay in unscaled screen units.
                        graphics.pose().translate(x, y, 0.0F);
                        graphics.pose().scale(vanillaScale, vanillaScale, 1.0F);
                        TextStyles.draw(graphics, shown, 0.0F, 0.0F, label, false);
                    } finally {
                        graphics.pose().popPose();
                    }
                } else {
                    TextStyles.draw(graphics, shown, x, y, label, false);
                }
            }
        } finally {
            TextStyles.popFace();
        }
    }

    /**
     * Breaks {@code label} into the lines this button draws. Known labels get hand-picked wordings;
     * others are split by word count.
     *
     * @param label the label text to split into display lines
     * @return the lines to draw this label with
     */
    private static List<String> split(String label) {
        return switch (label) {
            // Matching is on the displayed string, so labels in other languages fall through to
            // the default split.
            case "Options", "Options...", "Options…" -> List.of("Options");
            case "Back to Game" -> List.of("Back to", "Game");
            case "Advancements" -> List.of("Advancements");
            case "Statistics" -> List.of("Stats");
            case "Give Feedback" -> List.of("Feedback");
            case "Report Bugs" -> List.of("Bugs");
            case "Open to LAN" -> List.of("Open to", "LAN");
            case "Save and Quit to Title"
                    // The terse form of the label.
                    -> List.of("Quit");
            default -> {
                String[] words = label.trim().split("\\s+");
                if (words.length == 1) {
                    // One word of up to 9 characters stays whole. Longer words split at half,
                    // rounded up: "Multiplayer" (11) becomes "Multip-" and "layer".
                    if (label.length() <= 9) yield List.of(label);
                    int cut = (label.length() + 1) / 2;
                    yield List.of(label.substring(0, cut) + "-", label.substring(cut));
                }
                if (words.length == 2) yield List.of(words[0], words[1]);
                if (words.length == 3) yield List.of(words[0] + " " + words[1], words[2]);
                if (words.length == 4) yield List.of(words[0] + " " + words[1], words[2] + " " + words[3]);
                if (words.length == 5) yield List.of(words[0] + " " + words[1], words[2] + " " + words[3], words[4]);
                // Longer labels: split the words into two halves.
                int half = Math.max(1, words.length / 2);
                yield List.of(String.join(" ", Arrays.copyOfRange(words, 0, half)),
                        String.join(" ", Arrays.copyOfRange(words, half, words.length)));
            }
        };
    }

    /**
     * Delegates accessibility output to vanilla's button narration, so screen readers announce this
     * piece like any other button.
     *
     * @param output the narration element output to write into
     */
    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }

}
