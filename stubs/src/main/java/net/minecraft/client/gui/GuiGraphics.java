// Stand-in for the game's GUI drawing context: records each draw of a frame; rasterises nothing.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Vector3f;

public class GuiGraphics {
    /** Full-bright light, as GUI text is drawn. */
    private static final int FULL_BRIGHT = 0xF000F0;

    /** What a recorded draw was. A SCISSOR record with text "enable" or "disable" marks a clip change. */
    public enum Kind {
        TEXT, FILL, BLIT, SCISSOR, TOOLTIP
    }

    /**
     * One draw, with its bounds already moved through the pose (so in GUI coordinates) and its colour as
     * ARGB. Text draws carry the plain text; blits carry the texture or sprite id.
     */
    public record Recorded(Kind kind, String text, float x, float y, float width, float height, int color,
            ResourceLocation texture) {
    }

    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();
    /** Clip rectangles in GUI coordinates as {x0, y0, x1, y1}, each already cut by the one below. */
    private final Deque<float[]> scissors = new ArrayDeque<>();
    private final List<Recorded> recorded = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    /** Every draw since this context was made, in order. */
    public List<Recorded> recorded() {
        return Collections.unmodifiableList(recorded);
    }

    public int guiWidth() {
        return minecraft.getWindow().getGuiScaledWidth();
    }

    public int guiHeight() {
        return minecraft.getWindow().getGuiScaledHeight();
    }

    public PoseStack pose() {
        return pose;
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    public void flush() {
        bufferSource.endBatch();
    }

    /** Runs the draws as one batch: the buffer source is flushed once, after them. */
    public void drawManaged(Runnable draws) {
        draws.run();
        flush();
    }

    /** The tint for the blits that follow, kept by the render state as the game keeps it. */
    public void setColor(float red, float green, float blue, float alpha) {
        flush();
        RenderSystem.setShaderColor(red, green, blue, alpha);
    }

    private void record(Kind kind, String text, float x, float y, float width, float height, int color,
            ResourceLocation texture) {
        Vector3f from = pose.last().pose().transformPosition(x, y, 0, new Vector3f());
        Vector3f to = pose.last().pose().transformPosition(x + width, y + height, 0, new Vector3f());
        recorded.add(new Recorded(kind, text, from.x, from.y, to.x - from.x, to.y - from.y, color, texture));
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
        Vector3f from = pose.last().pose().transformPosition(x0, y0, 0, new Vector3f());
        Vector3f to = pose.last().pose().transformPosition(x1, y1, 0, new Vector3f());
        float[] clip = {from.x, from.y, to.x, to.y};
        float[] outer = scissors.peek();
        if (outer != null) {
            clip = new float[] {Math.max(clip[0], outer[0]), Math.max(clip[1], outer[1]),
                    Math.min(clip[2], outer[2]), Math.min(clip[3], outer[3])};
        }
        scissors.push(clip);
        recordClip("enable", clip);
    }

    /** Restores the clip below; the record carries that clip, or none (zero size) when it was the last. */
    public void disableScissor() {
        scissors.pop();
        recordClip("disable", scissors.isEmpty() ? new float[4] : scissors.peek());
    }

    private void recordClip(String change, float[] clip) {
        recorded.add(new Recorded(Kind.SCISSOR, change, clip[0], clip[1],
                Math.max(0, clip[2] - clip[0]), Math.max(0, clip[3] - clip[1]), 0, null));
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        fill(null, x0, y0, x1, y1, color);
    }

    /** Corners may come in either order; the render type only picks the game's shader. */
    public void fill(RenderType renderType, int x0, int y0, int x1, int y1, int color) {
        record(Kind.FILL, null, Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0), color, null);
    }

    /** A one-pixel frame, as four fills. */
    public void renderOutline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
            int uWidth, int vHeight, int textureWidth, int textureHeight) {
        record(Kind.BLIT, null, x, y, width, height, 0xFFFFFFFF, texture);
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        record(Kind.BLIT, null, x, y, width, height, 0xFFFFFFFF, sprite);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        return drawString(font, text, (float) x, (float) y, color, shadow);
    }

    public int drawString(Font font, String text, float x, float y, int color, boolean shadow) {
        return text == null ? 0 : drawString(font, FormattedCharSequence.forward(text, Style.EMPTY), x, y, color, shadow);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getVisualOrderText(), (float) x, (float) y, color, shadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawString(font, text, (float) x, (float) y, color, shadow);
    }

    /**
     * Records the text and returns where it ends, as the font reports it. A colour with (almost) no alpha
     * means opaque, as the game reads it.
     */
    public int drawString(Font font, FormattedCharSequence text, float x, float y, int color, boolean shadow) {
        int argb = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        StringBuilder plain = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            plain.appendCodePoint(codePoint);
            return true;
        });
        record(Kind.TEXT, plain.toString(), x, y, font.width(text), font.lineHeight, argb, null);
        return font.drawInBatch(text, x, y, argb, shadow, pose.last().pose(), bufferSource, Font.DisplayMode.NORMAL,
                0, FULL_BRIGHT);
    }

    /** Text centred on {@code x}, with a shadow. */
    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        FormattedCharSequence sequence = text.getVisualOrderText();
        drawString(font, sequence, x - font.width(sequence) / 2, y, color, true);
    }

    public void drawWordWrap(Font font, FormattedText text, int x, int y, int width, int color) {
        for (FormattedCharSequence line : font.split(text, width)) {
            drawString(font, line, x, y, color, false);
            y += font.lineHeight;
        }
    }

    /**
     * Each line is recorded as a TOOLTIP draw, placed beside the mouse as the game places it, over a frame whose
     * colours listeners of RenderTooltipEvent.Color may change.
     */
    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        int width = lines.stream().mapToInt(font::width).max().orElse(0);
        tooltipFrame(mouseX + 12, mouseY - 12, width, lines.size() * (font.lineHeight + 1) - 1);
        int lineY = mouseY - 12;
        for (Component line : lines) {
            record(Kind.TOOLTIP, line.getString(), mouseX + 12, lineY, font.width(line), font.lineHeight, 0xFFFFFFFF, null);
            lineY += font.lineHeight + 1;
        }
    }

    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        tooltipFrame(mouseX + 12, mouseY - 12, font.width(String.valueOf(stack)), font.lineHeight);
        record(Kind.TOOLTIP, String.valueOf(stack), mouseX + 12, mouseY - 12, 0, font.lineHeight, 0xFFFFFFFF, null);
    }

    /** The tooltip's background and border fills, in the game's colours unless a listener changed them. */
    private void tooltipFrame(int x, int y, int width, int height) {
        RenderTooltipEvent.Color colors = NeoForge.EVENT_BUS.post(new RenderTooltipEvent.Color(0xF0100010, 0x505000FF, 0x5028007F));
        record(Kind.FILL, "", x - 3, y - 3, width + 6, height + 6, colors.getBackground(), null);
        record(Kind.FILL, "", x - 3, y - 2, 1, height + 4, colors.getBorderStart(), null);
        record(Kind.FILL, "", x + width + 2, y - 2, 1, height + 4, colors.getBorderEnd(), null);
    }
}
