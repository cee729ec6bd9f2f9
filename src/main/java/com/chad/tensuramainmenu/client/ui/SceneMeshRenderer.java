/*
 * Renders a 3D title-menu scene of mesh parts into three offscreen framebuffers and then draws
 * them onto the GUI. render runs three passes with the solid shader: a light-space depth pass into
 * a 1024-square shadow target, a camera pass into the color target, and a Y-mirrored pass into the
 * mirror target. It captures the GL state before these passes and restores it afterwards.
 * composite, pour and fallbackReflection sample those targets only after a render has set ready.
 * water and gains store values that the next render feeds to the shader, and close frees the
 * targets.
 */
package com.chad.tensuramainmenu.client.ui;

import com.chad.tensuramainmenu.TensuraInterface;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;

public final class SceneMeshRenderer {
	/**
	 * Static shaders that the registerShaders callbacks fill in; render does nothing while solid
	 * or composite is null, and pour does nothing while pour is null.
	 */
	private static ShaderInstance solid;
	private static ShaderInstance composite;
	private static ShaderInstance pour;
	/**
	 * Targets are created lazily by target() and reused across frames; color holds the camera
	 * view, mirror the flipped view, and shadow the light's depth.
	 */
	private TextureTarget color;
	private TextureTarget mirror;
	private TextureTarget shadow;
	/**
	 * ready becomes true only at the end of a render that completes all three passes; each render
	 * first resets it through clear, so a skipped or throwing render leaves the draw methods
	 * inert.
	 */
	private boolean ready;
	private int triangles;
	private float wet;
	private float foam;
	// Water top height passed to the solid shader.
	private float top = 12.0F;
	// Per-part rune gain; parts past the end of the array use full gain.
	private float[] gains;

	/**
	 * A pinhole camera: yaw turns around Y in radians, focal is in pixels, and horizon is the
	 * screen Y of eye level.
	 */
	public record Camera(float x, float y, float z, float yaw, float focal, float horizon, int width, int height) {
		/**
		 * Rotates the offset by yaw so that depth runs along the view direction, and returns null
		 * when depth is below the 0.30 near plane. Example: camera at the origin, yaw 0, focal
		 * 100, width 200, horizon 50, point (1,1,2) gives depth 2, so x = 100 + 1*100/2 = 150 and
		 * y = 50 - 100/2 = 0.
		 */
		public float[] project(Vector3f world) {
			float dx = world.x - x;
			float dz = world.z - z;
			float cos = (float) Math.cos(yaw);
			float sin = (float) Math.sin(yaw);
			float depth = sin * dx + cos * dz;
			if (depth < 0.30F) {
				return null;
			}
			return new float[] {
				width / 2.0F + (cos * dx - sin * dz) * focal / depth,
				horizon - (world.y - y) * focal / depth
			};
		}

		/**
		 * Moves the world so the camera sits at the origin, undoes yaw, then negates Z so that
		 * project's forward direction (sin, cos) ends up on -Z, as GL expects.
		 */
		Matrix4f view() {
			return new Matrix4f().scaling(1.0F, 1.0F, -1.0F).rotateY(-yaw).translate(-x, -y, -z);
		}

		/**
		 * Perspective matrix built from the same focal and horizon as project, so rasterized
		 * meshes line up with projected points; m21 shifts eye level to horizon, and m23 = -1
		 * makes w = -z for the perspective divide.
		 */
		Matrix4f projection() {
			float near = 0.30F;
			float far = 160.0F;
			return new Matrix4f().zero()
				.m00(2.0F * focal / width)
				.m11(2.0F * focal / height)
				.m21(2.0F * horizon / height - 1.0F)
				.m22(-(far + near) / (far - near))
				.m23(-1.0F)
				.m32(-2.0F * far * near / (far - near));
		}
	}

	/**
	 * The one-argument constructor gives a part that neither spins nor bobs.
	 */
	public record Part(SceneMesh mesh, Vector3f pivot, Vector3f axis, float speed, float bob, float phase) {
		public Part(SceneMesh mesh) {
			this(mesh, new Vector3f(), new Vector3f(0.0F, 0.0F, 1.0F), 0.0F, 0.0F, 0.0F);
		}

		/**
		 * A NaN rotation means spin at speed*time; any other value is a fixed angle. The rotation
		 * is wrapped in translations to and from the pivot, and lift is added only on the way out,
		 * so the whole part rises and falls. Example: bob 0.5, phase 0, time 0 gives lift 0.
		 */
		Matrix4f pose(float time, float rotation) {
			float angle = Float.isNaN(rotation) ? speed * time : rotation;
			float lift = bob * (float) Math.sin(time * 0.70F + phase);
			return new Matrix4f().translate(pivot.x, pivot.y + lift, pivot.z)
				.rotate(angle, axis.x, axis.y, axis.z)
				.translate(-pivot.x, -pivot.y, -pivot.z);
		}
	}

	/**
	 * The model owns its parts' meshes, and close closes each one.
	 */
	public record Model(List<Part> parts) implements AutoCloseable {
		public int triangles() {
			return parts.stream().mapToInt(p -> p.mesh.triangles()).sum();
		}

		@Override
		public void close() {
			for (Part part : parts) {
				part.mesh.close();
			}
		}
	}

	/**
	 * An IOException from one shader skips the registrations after it in this call, so those
	 * fields stay unset; the null checks in render and pour cover that.
	 */
	public static void registerShaders(RegisterShadersEvent event) {
		try {
			event.registerShader(new ShaderInstance(event.getResourceProvider(), ResourceLocation.fromNamespaceAndPath(
				"tensura_mainmenu", "scene_solid"
			), DefaultVertexFormat.POSITION_COLOR_NORMAL), shader -> solid = shader);
			event.registerShader(new ShaderInstance(event.getResourceProvider(), ResourceLocation.fromNamespaceAndPath(
				"tensura_mainmenu", "scene_composite"
			), DefaultVertexFormat.POSITION_TEX), shader -> composite = shader);
			event.registerShader(new ShaderInstance(event.getResourceProvider(), ResourceLocation.fromNamespaceAndPath(
				"tensura_mainmenu", "landmark_pour"
			), DefaultVertexFormat.POSITION_TEX), shader -> pour = shader);
		} catch (IOException exception) {
			TensuraInterface.LOG.error("Solid title scenery shader unavailable", exception);
		}
	}

	public boolean ready() {
		return ready;
	}

	public int triangles() {
		return triangles;
	}

	/**
	 * 0 stands for no texture when no completed render exists.
	 */
	public int reflectionTexture() {
		return ready ? mirror.getColorTextureId() : 0;
	}

	/**
	 * Releases no GPU memory; only close frees the targets.
	 */
	public void clear() {
		ready = false;
		triangles = 0;
	}

	public void water(float wet, float foam, float top) {
		this.wet = wet;
		this.foam = foam;
		this.top = top;
	}

	public void gains(float[] gains) {
		this.gains = gains;
	}

	/**
	 * Nulling the fields lets target() allocate fresh buffers if render runs again.
	 */
	public void close() {
		clear();
		for (TextureTarget target : new TextureTarget[] {color, mirror, shadow}) {
			if (target != null) {
				target.destroyBuffers();
			}
		}
		shadow = null;
		mirror = null;
		color = null;
	}

	/**
	 * Creates a target with a depth buffer, a transparent clear color and linear filtering; on a
	 * size change it resizes the existing target instead of replacing it.
	 */
	private TextureTarget target(TextureTarget target, int width, int height) {
		if (target == null) {
			target = new TextureTarget(width, height, true, Minecraft.ON_OSX);
			target.setClearColor(0.0F, 0.0F, 0.0F, 0.0F);
			target.setFilterMode(GL11.GL_LINEAR);
		} else if (target.width != width || target.height != height) {
			target.resize(width, height, Minecraft.ON_OSX);
		}
		return target;
	}

	public void render(GuiGraphics graphics, Camera camera, Model model, Matrix4f modelMatrix, float time, float focus, float runeBlend) {
		render(graphics, camera, model, modelMatrix, time, focus, runeBlend, List.of(), List.of());
	}

	public void render(
		GuiGraphics graphics, Camera camera, Model model, Matrix4f modelMatrix, float time, float focus,
		float runeBlend, List<Matrix4f> surfaceMatrices, List<SceneSurface.Label> labels
	) {
		// Reduced motion freezes the shader's time.
		if (Motion.reduced()) {
			time = 0.0F;
		}
		// Cleared first, so an early return below leaves ready false.
		clear();
		if (solid == null || composite == null) return;
		// Flushes pending GUI batches into the main target before offscreen targets are bound.
		SpriteBatch.flushForImmediate(graphics);
		graphics.flush();
		RenderTarget mainTarget = Minecraft.getInstance().getMainRenderTarget();
		// Saves the shader, color and raw GL state that the finally block restores.
		ShaderInstance previous = RenderSystem.getShader();
		float[] previousColor = RenderSystem.getShaderColor().clone();
		boolean depthState = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
		boolean cullState = GL11.glIsEnabled(GL11.GL_CULL_FACE);
		boolean blendState = GL11.glIsEnabled(GL11.GL_BLEND);
		boolean scissorState = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
		boolean depthMask = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
		int depthFunction = GL11.glGetInteger(GL11.GL_DEPTH_FUNC);
		int[] scissor = new int[4];
		GL11.glGetIntegerv(GL11.GL_SCISSOR_BOX, scissor);
		try {
			// Offscreen targets must not be clipped by an active GUI scissor.
			RenderSystem.disableScissor();
			// Color and mirror follow the main target's size; the shadow map stays 1024 square.
			color = target(color, mainTarget.width, mainTarget.height);
			mirror = target(mirror, mainTarget.width, mainTarget.height);
			shadow = target(shadow, 1024, 1024);
		// Settings shared by all passes: depth testing with LEQUAL, depth writes on, both faces
		// drawn, no blending.
		RenderSystem.setShader(() -> solid);
		RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
		RenderSystem.enableDepthTest();
		RenderSystem.depthFunc(GL11.GL_LEQUAL);
		RenderSystem.depthMask(true);
		RenderSystem.disableCull();
		RenderSystem.disableBlend();
		// Shadow map: an orthographic view from the key light towards the scene centre.
		Vector3f sceneCentre = modelMatrix.transformPosition(new Vector3f(0.0F, 4.0F, 0.0F));
		Vector3f lightPos = modelMatrix.transformPosition(new Vector3f(-16.0F, 27.0F, -13.0F));
		Matrix4f shadowView = new Matrix4f().lookAt(lightPos, sceneCentre, new Vector3f(0.0F, 1.0F, 0.0F));
		Matrix4f shadowProjection = new Matrix4f().ortho(-20.0F, 20.0F, -20.0F, 20.0F, 0.10F, 85.0F);
		Matrix4f shadowMatrix = new Matrix4f(shadowProjection).mul(shadowView);
		set(solid, "Eye", camera.x, camera.y, camera.z);
		set(solid, "LightOrigin", lightPos.x, lightPos.y, lightPos.z);
		set(solid, "Time", time);
		matrix(solid, "ShadowMat", shadowMatrix);
		set(solid, "ShadowPass", 1.0F);
		set(solid, "Reflection", 0.0F);
		set(solid, "Focus", focus);
		set(solid, "Wet", wet);
		set(solid, "Foam", foam);
		set(solid, "Top", top);
		// Unbind the shadow sampler while the shadow map itself is being written.
		RenderSystem.setShaderTexture(0, 0);
		// Each target is cleared before binding so no previous frame remains.
		shadow.clear(Minecraft.ON_OSX);
		shadow.bindWrite(true);
		draw(model, modelMatrix, shadowView, shadowProjection, time, runeBlend, surfaceMatrices);

		set(solid, "ShadowPass", 0.0F);
		// The camera pass samples the shadow pass's depth texture on unit 0.
		RenderSystem.setShaderTexture(0, shadow.getDepthTextureId());
		color.clear(Minecraft.ON_OSX);
		color.bindWrite(true);
		draw(model, modelMatrix, camera.view(), camera.projection(), time, runeBlend, surfaceMatrices);
		// Labels go into the color target after the meshes, using the same camera matrices.
		SceneSurface.draw(graphics, labels, modelMatrix, camera.view(), camera.projection());

		// The shader, sampler and blend state are set again after the label draw, before the
		// mirror pass.
		RenderSystem.setShader(() -> solid);
		RenderSystem.setShaderTexture(0, shadow.getDepthTextureId());
		RenderSystem.disableBlend();
		mirror.clear(Minecraft.ON_OSX);
		mirror.bindWrite(true);
		set(solid, "Reflection", 1.0F);
		// The scale is applied before the camera view, so it mirrors world space about y = 0; this
		// flips triangle winding, which does no harm because culling stays off.
		Matrix4f mirrorView = new Matrix4f(camera.view()).scale(1.0F, -1.0F, 1.0F);
		draw(model, modelMatrix, mirrorView, camera.projection(), time, runeBlend, surfaceMatrices);
		SceneSurface.draw(graphics, labels, modelMatrix, mirrorView, camera.projection());
		// ready and triangles are set only once all three passes have finished.
		ready = true;
		triangles = model.triangles();
		} finally {
			// Runs even if a pass throws; the scissor is re-enabled with its saved box only if it
			// was on, and otherwise stays disabled.
			mainTarget.bindWrite(true);
			RenderSystem.depthMask(depthMask);
			RenderSystem.depthFunc(depthFunction);
			if (previous != null) {
				RenderSystem.setShader(() -> previous);
			}
			RenderSystem.setShaderColor(previousColor[0], previousColor[1], previousColor[2], previousColor[3]);
			if (depthState) {
				RenderSystem.enableDepthTest();
			} else {
				RenderSystem.disableDepthTest();
			}
			if (cullState) {
				RenderSystem.enableCull();
			} else {
				RenderSystem.disableCull();
			}
			// The blend function is put back to the default, not to whatever it was before.
			RenderSystem.defaultBlendFunc();
			if (blendState) {
				RenderSystem.enableBlend();
			} else {
				RenderSystem.disableBlend();
			}
			if (scissorState) {
				RenderSystem.enableScissor(scissor[0], scissor[1], scissor[2], scissor[3]);
			}
		}
	}

	/**
	 * Each part's world matrix is modelMatrix times the matching surface matrix, when one exists
	 * at that index, times its pose. Only part 1 takes runeBlend as a fixed angle, while the
	 * others spin by speed*time. Every part uploads WorldMat and RuneGain before drawing with the
	 * combined model-view.
	 */
	private void draw(Model model, Matrix4f modelMatrix, Matrix4f view, Matrix4f projection, float time, float runeBlend, List<Matrix4f> surfaceMatrices) {
		for (int index = 0; index < model.parts.size(); index++) { Part part = model.parts.get(index);
			Matrix4f local = new Matrix4f(modelMatrix);
			if (index < surfaceMatrices.size()) {
				local.mul(surfaceMatrices.get(index));
			}
			local.mul(part.pose(time, index == 1 ? runeBlend : Float.NaN));
			matrix(solid, "WorldMat", local);
			// Parts beyond the gains array use full gain.
			set(solid, "RuneGain", gains != null && index < gains.length ? gains[index] : 1.0F);
			part.mesh.draw(new Matrix4f(view).mul(local), projection, solid);
		}
	}

	// Draws the color target as a premultiplied quad.
	public void composite(GuiGraphics graphics, int width, int height, float opacity) {
		// Skips the draw when opacity is below 0.003, since the result would be invisible.
		if (!ready || opacity < 0.003F) return;
		RenderSystem.setShaderTexture(0, color.getColorTextureId());
		set(composite, "Alpha", opacity);
		set(composite, "TextureSize", color.width, color.height);
		SceneFx.quad(graphics, composite, 0, 0, width, height, 0.0F, 1.0F, 1.0F, 0.0F, SceneFx.Blend.PREMULTIPLIED);
	}

	// Pours a light-bar panel sampling the color target; GUI sizes are scaled to physical pixels.
	public void pour(
		GuiGraphics graphics, float x0, float y0, float x1, float y1, float halfWidth, float unit, float cosOut,
		float sinOut, float fade
	) {
		// Exits when not ready, when the shader is missing, when faded out, for an empty
		// rectangle, or when the direction vector is near zero.
		if (!ready || pour == null || fade < 0.003F) return;
		if (x1 <= x0 || y1 <= y0) return;
		if (Math.abs(cosOut) < 0.001F && Math.abs(sinOut) < 0.001F) return;
		RenderTarget mainTarget = Minecraft.getInstance().getMainRenderTarget();
		// Physical pixels per GUI pixel.
		float guiScale = (float) mainTarget.height / Math.max(1, Minecraft.getInstance().getWindow().getGuiScaledHeight());
		set(pour, "Time", Motion.reduced() ? 0.0F : Motion.seconds());
		set(pour, "ScreenSize", mainTarget.width, mainTarget.height);
		set(pour, "Unit", unit * guiScale);
		Uniform uniform = pour.getUniform("Pour");
		if (uniform != null) {
			// Packs the scaled half width, the outward direction and fade into one vec4.
			uniform.set(halfWidth * guiScale, cosOut, sinOut, fade);
		}
		set(pour, "Span", x0 * guiScale, x1 * guiScale);
		RenderSystem.setShaderTexture(0, color.getColorTextureId());
		SceneFx.quad(graphics, pour, x0, y0, x1, y1, 0.0F, 0.0F, 1.0F, 1.0F, SceneFx.Blend.PREMULTIPLIED);
	}

	/**
	 * Draws the mirror image at 26% of opacity over the whole screen, clipped to the band below
	 * the waterline.
	 */
	public void fallbackReflection(GuiGraphics graphics, int width, int height, float waterlineY, float opacity) {
		if (!ready) return;
		// Clip the mirror image to the band below the waterline.
		Draw.clip(graphics, 0, waterlineY, width, height);
		try {
			SceneFx.image(graphics, mirror.getColorTextureId(), 0, 0, width, height, opacity * 0.26F);
		} finally {
			// Runs in finally so the clip cannot leak into later GUI drawing.
			Draw.unclip(graphics);
		}
	}

	/**
	 * Names the shader does not declare are skipped silently, so the same calls work for shaders
	 * whose uniform lists differ.
	 */
	private static void matrix(ShaderInstance shader, String name, Matrix4f value) {
		Uniform uniform = shader.getUniform(name);
		if (uniform != null) {
			uniform.set(value);
		}
	}

	private static void set(ShaderInstance shader, String name, float value) {
		Uniform uniform = shader.getUniform(name);
		if (uniform != null) {
			uniform.set(value);
		}
	}

	private static void set(ShaderInstance shader, String name, float first, float second) {
		Uniform uniform = shader.getUniform(name);
		if (uniform != null) {
			uniform.set(first, second);
		}
	}

	private static void set(ShaderInstance shader, String name, float first, float second, float third) {
		Uniform uniform = shader.getUniform(name);
		if (uniform != null) {
			uniform.set(first, second, third);
		}
	}
}
