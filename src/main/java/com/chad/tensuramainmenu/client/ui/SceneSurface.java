/*
 * Draws scene-anchored labels as 3D text using a caller-supplied projection inside SmoothText.run,
 * and restores the GUI projection and model-view stack afterwards, even when drawing fails. Each
 * label is placed by world × section × its own pose, centred on its x and shrunk to fit its width.
 */
package com.chad.tensuramainmenu.client.ui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

/**
 * Scene-anchored text drawn in 3D. Each label carries the scene's pose plus its
 * own transform, is shrunk to fit its own width and depth-tested like any scene part.
 */
public final class SceneSurface {
    private SceneSurface() {
    }

    /** A label in building-local units, drawn centred on x. */
    public record Label(Component text, Matrix4f pose,
                        float x, float y, float z, float width, float scale, int color) {
    }

    public static void draw(GuiGraphics graphics, List<Label> labels, Matrix4f section,
                            Matrix4f world, Matrix4f viewMatrix) {
        // An empty list skips every render-state change.
        if (labels.isEmpty()) {
            return;
        }
        SmoothText.run(() -> {
            // A copy of the GUI projection, kept so the finally block can restore it.
            Matrix4f guiProjection = new Matrix4f(RenderSystem.getProjectionMatrix());
            VertexSorting sorting = RenderSystem.getVertexSorting();
            Matrix4fStack stack = RenderSystem.getModelViewStack();
            stack.pushMatrix();
            // An identity model-view leaves each label's pose as the only transform.
            stack.identity();
            RenderSystem.applyModelViewMatrix();
            try {
                // The scene's view matrix replaces the projection, and the existing vertex sorting
                // is kept.
                RenderSystem.setProjectionMatrix(viewMatrix, sorting);
                RenderSystem.enableDepthTest();
                RenderSystem.enableBlend();
                RenderSystem.defaultBlendFunc();
                Font font = Minecraft.getInstance().font;
                for (Label label : labels) {
                    int length = font.width(label.text);
                    // Text wider than its label shrinks to fit: with width 40 and text 100 pixels
                    // wide, a scale of 0.5 drops to 0.4; the max(1, …) guards empty text.
                    float scale = Math.min(label.scale, label.width / Math.max(1, length));
                    Matrix4f pose = new Matrix4f(world).mul(section).mul(label.pose)
                        .translate(label.x - length * scale / 2F, label.y, label.z)
                        .scale(scale, -scale, scale);
                    font.drawInBatch(label.text, 0F, 0F, label.color, false, pose,
                        graphics.bufferSource(), Font.DisplayMode.NORMAL, 0, 0xF000F0);
                }
                // The flush has to run before the finally block restores the projection, otherwise
                // the buffered text would be drawn with the GUI matrices.
                graphics.flush();
            } finally {
                RenderSystem.setProjectionMatrix(guiProjection, sorting);
                stack.popMatrix();
                RenderSystem.applyModelViewMatrix();
                RenderSystem.disableBlend();
            }
        });
    }
}
