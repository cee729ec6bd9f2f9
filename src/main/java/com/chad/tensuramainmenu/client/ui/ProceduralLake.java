/*
 * Fills the screen with a shader-drawn lake and falls back to a navy-to-blue gradient while no
 * shader instance is held. registerShaders must run during shader registration to fill the static
 * shader field. Each draw call then pushes time, screen size, horizon, reflection and appearance
 * uniforms, binds the noise texture to unit 0 and draws one opaque quad.
 */
package com.chad.tensuramainmenu.client.ui;

import com.chad.tensuramainmenu.TensuraInterface;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

/**
 * The procedural lake: a full-screen quad drawn with the procedural_lake shader. If the
 * shader failed to load, a vertical gradient is drawn instead.
 */
public final class ProceduralLake {
    /**
     * Null until the registration callback delivers an instance, and reset to null when loading
     * throws.
     */
    private static ShaderInstance shader;

    private ProceduralLake() {
    }

    public static void registerShaders(RegisterShadersEvent event) {
        try {
            // The instance is stored only through this callback, not when the ShaderInstance is
            // constructed.
            event.registerShader(
                    new ShaderInstance(
                            event.getResourceProvider(),
                            ResourceLocation.fromNamespaceAndPath("tensura_mainmenu", "procedural_lake"),
                            DefaultVertexFormat.POSITION_TEX),
                    loaded -> shader = loaded);
        } catch (IOException e) {
            // Clearing the field makes draw() use the gradient instead of an earlier instance.
            shader = null;
            TensuraInterface.LOG.warn("Procedural lake shader unavailable", e);
        }
    }

    public static void draw(
            GuiGraphics g,
            int w,
            int h,
            float horizon,
            int noiseTexture,
            float reflectionStrength,
            float appearance) {
        // Covers both a failed load and a call made before registration.
        if (shader == null) {
            Draw.vGradient(g, 0f, 0f, w, h, Palette.MIDNIGHT_NAVY, Palette.DEEP_BLUE);
            return;
        }
        // Each uniform is set only if the shader declares it, so a shader missing any of these
        // names still draws.
        Uniform time = shader.getUniform("Time");
        if (time != null) {
            // Under reduced motion, time stays at 0, which freezes any time-driven animation.
            time.set(Motion.reduced() ? 0f : Motion.seconds());
        }
        Uniform screenSize = shader.getUniform("ScreenSize");
        if (screenSize != null) {
            // Width and height are multiplied by Ui.guiScale() before upload.
            screenSize.set((float) w * (float) Ui.guiScale(), (float) h * (float) Ui.guiScale());
        }
        Uniform horizonUniform = shader.getUniform("Horizon");
        if (horizonUniform != null) {
            // Sent as a fraction of the height. Example: horizon 120 with h = 240 sends 0.5.
            horizonUniform.set(horizon / h);
        }
        Uniform reflection = shader.getUniform("ReflectionStrength");
        if (reflection != null) {
            reflection.set(reflectionStrength);
        }
        Uniform appearanceUniform = shader.getUniform("Appearance");
        if (appearanceUniform != null) {
            appearanceUniform.set(appearance);
        }
        // The texture must be bound to unit 0 before the quad is issued.
        RenderSystem.setShaderTexture(0, noiseTexture);
        SceneFx.quad(g, shader, 0f, 0f, w, h, 0f, 0f, 1f, 1f, SceneFx.Blend.OPAQUE);
    }
}
