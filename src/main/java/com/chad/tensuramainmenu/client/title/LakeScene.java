/*
 * Paints the title screen's lake scene: a sky of nebulae, stars and a rotating summoning wheel
 * with the title lettering, then water below the horizon, then overlays such as the horizon glow,
 * the menu dock, rising motes and a telemetry panel. render() clamps and smooths the cursor
 * offset, then calls sky(), the scenery landmarks, water() and over() in a fixed order. sky()
 * stores the lettering position in static fields that water() reads later in the same frame, so
 * sky() must run first. water() copies everything drawn so far into a second render target and
 * feeds it to a custom shader as the reflection, falling back to plain gradients when the shader
 * or the copy is missing. renderLoading() reuses water() with the scenery and title effects turned
 * off.
 */
package com.chad.tensuramainmenu.client.title;

import com.chad.tensuramainmenu.TensuraInterface;
import com.chad.tensuramainmenu.client.frontend.AbyssJourney;
import com.chad.tensuramainmenu.client.frontend.AbyssLandmarks;
import com.chad.tensuramainmenu.client.frontend.AbyssRoute;
import com.chad.tensuramainmenu.client.frontend.TitleScenery;
import com.chad.tensuramainmenu.client.loading.LoadingRenderTarget;
import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.Motion;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.SmoothTex;
import com.chad.tensuramainmenu.client.ui.SpriteBatch;
import com.chad.tensuramainmenu.client.ui.Ui;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlConst;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

import org.joml.Matrix4f;

/**
 * The lake scene behind the title: the starry sky, the summoning wheel and the lettering,
 * the shader-drawn water that reflects them, and the overlays in front of it all.
 */
public final class LakeScene {
    /**
     * Each texture's pixel size is passed by texture() as both the image size and the drawn
     * region, so the whole image is always used.
     */
    private static final SmoothTex ARCS = texture("lake_arcs", 2880, 1020);
    private static final SmoothTex RIM = texture("lake_rim", 1000, 1000);
    private static final SmoothTex RUNES = texture("lake_runes", 1000, 1000);
    private static final SmoothTex STAR = texture("lake_star", 1000, 1000);
    private static final SmoothTex INNER = texture("lake_inner", 1000, 1000);
    private static final SmoothTex TITLE = texture("lake_title", 1760, 360);
    private static final SmoothTex BLOOM = texture("lake_title_bloom", 520, 170);
    private static final SmoothTex SUBTITLE = texture("lake_subtitle", 1760, 128);
    private static final SmoothTex VIGNETTE = texture("lake_vignette", 480, 270);
    /**
     * Package-visible because light() and quad() draw every glow with this soft sprite, and they
     * are reachable from outside this class.
     */
    static final SmoothTex GLOW = texture("lake_glow", 256, 256);

    /**
     * Fifty-four stars, each {x as a fraction of width, y as a fraction of the horizon height (at
     * most 0.94), size 1.6 to 3.2, twinkle phase 0 to about 2π}.
     */
    private static final float[][] STARS = new float[54][];
    static {
        // A fixed seed gives the same starfield on every launch.
        long seed = 0x5DEECE66DL;
        for (int index = 0; index < STARS.length; index++) {
            float[] values = new float[4];
            for (int c = 0; c < 4; c++) {
                // One linear congruential step per value; bits 33 to 56 are kept as a 24-bit
                // integer and divided by 2^24, giving a float in [0, 1).
                seed = seed * 6364136223846793005L + 1442695040888963407L;
                values[c] = (seed >>> 33 & 0xFFFFFF) / 16777216.0F;
            }
            // Example: values {0.5, 0.5, 0.5, 0.25} become x 0.5, y 0.47, size 2.4 and phase about
            // 1.57.
            STARS[index] = new float[] {values[0], values[1] * 0.94F, 1.6F + values[2] * 1.6F, values[3] * 6.283F};
        }
    }

    // Motes drifting up from the lake: x fraction, rise speed, sway frequency,
    // sway amplitude, size, hue. Pure functions of the clock - drawn, never simulated.
    private static final float[][] MAGICULES = new float[32][];
    static {
        // A seed that differs from the stars' seed, so the mote layout does not mirror the
        // starfield.
        long seed = 0x9E3779B97F4A7C15L;
        for (int index = 0; index < MAGICULES.length; index++) {
            float[] values = new float[6];
            for (int c = 0; c < values.length; c++) {
                seed = seed * 6364136223846793005L + 1442695040888963407L;
                values[c] = (seed >>> 33 & 0xFFFFFF) / 16777216.0F;
            }
            // Resulting ranges: x 0.04 to 0.96, rise 14 to 34 units per second, sway frequency 0.7
            // to 2.2, sway amplitude 4 to 16 units, size 1.2 to 2.8 units, and hue 0 to 1, which
            // renderMagicules later buckets into three colours.
            MAGICULES[index] = new float[] {
                    0.04F + values[0] * 0.92F,
                    14.0F + values[1] * 20.0F,
                    0.7F + values[2] * 1.5F,
                    4.0F + values[3] * 12.0F,
                    1.2F + values[4] * 1.6F,
                    values[5]
            };
        }
    }

    /**
     * Null until the registration callback runs, and set back to null if loading throws; water()
     * tests it to choose between the shader and the gradient fallback.
     */
    private static ShaderInstance shader;
    /**
     * Any of these is null when the shader does not declare that uniform, so each use is
     * null-checked; time is checked alongside shader at the top of water().
     */
    private static Uniform time, screenSize, horizonPx, unitPx, lights, rippleA, rippleB,
            rise, land;

    /** Copy of the current target, read by the water shader as its reflection. */
    private static TextureTarget copy;

    /** Top-left of the title lettering in GUI units, set by sky() each frame and read by water(). */
    private static float letteringX, letteringY;

    /**
     * A holder of static state and drawing routines; it is never instantiated.
     */
    private LakeScene() {
    }

    /**
     * Resolves a name to a PNG under textures/gui/title.
     */
    private static SmoothTex texture(String name, int width, int height) {
        return new SmoothTex("textures/gui/title/" + name + ".png", width, height, width, height);
    }

    /**
     * Called during shader registration. The callback assigns the shader and every uniform handle
     * together, so they are only set once the instance exists. On an IOException the shader stays
     * null and water() draws its gradients.
     */
    static void registerShaders(RegisterShadersEvent event) {
        try {
            event.registerShader(new ShaderInstance(event.getResourceProvider(),
                            ResourceLocation.fromNamespaceAndPath("tensura_mainmenu", "title_lake"),
                            DefaultVertexFormat.POSITION_TEX),
                    instance -> {
                        shader = instance;
                        time = instance.getUniform("Time");
                        screenSize = instance.getUniform("ScreenSize");
                        horizonPx = instance.getUniform("HorizonPx");
                        unitPx = instance.getUniform("Unit");
                        lights = instance.getUniform("Lights");
                        rippleA = instance.getUniform("RippleA");
                        rippleB = instance.getUniform("RippleB");
                        rise = instance.getUniform("Rise");
                        land = instance.getUniform("Land");
                        TensuraInterface.LOG.info("Title lake shader loaded");
                    });
        } catch (IOException exception) {
            shader = null;
            TensuraInterface.LOG.warn("Title lake shader unavailable; the home page's water is drawn plain",
                    exception);
        }
    }

    /** Renders with the cursor at the screen centre, so there is no parallax. */
    static void render(GuiGraphics graphics, TitleLayout layout, int lastChosen, float visibility) {
        // With the cursor at the centre, both raw offsets computed in the other overload are zero.
        render(graphics, layout, lastChosen, visibility, layout.width() / 2F, layout.height() / 2F);
    }

    public static void render(GuiGraphics graphics, TitleLayout layout, int lastChosen, float visibility,
                              float mx, float my) {
        int w = layout.width(), h = layout.height();
        // Cursor distance from the centre as a fraction of the half-size, clamped to -1..1 on the
        // next lines. Example: w=800 and mx=600 gives (600-400)/400 = 0.5. The Math.max(1, …)
        // keeps a tiny window from dividing by zero, and reduced motion pins both offsets to zero.
        float rawX = Motion.reduced() ? 0.0F : (mx - w / 2.0F) / Math.max(1.0F, w / 2.0F);
        float rawY = Motion.reduced() ? 0.0F : (my - h / 2.0F) / Math.max(1.0F, h / 2.0F);
        rawX = Math.max(-1.0F, Math.min(1.0F, rawX));
        rawY = Math.max(-1.0F, Math.min(1.0F, rawY));
        // The smoothers keep their state across frames, so the parallax eases toward each new
        // cursor target instead of jumping to it.
        float curX = PARALLAX_X.update(rawX);
        float curY = PARALLAX_Y.update(rawY);
        // A black base, so any area that no later layer covers does not show the previous frame.
        Draw.fill(graphics, 0, 0, w, h, 0xFF000000);
        float rise = TitleRise.seconds();
        // The order matters: sky() sets letteringX/Y for water(); water() captures the sky and
        // landmarks as its reflection; over() comes after, so the overlays are never reflected.
        sky(graphics, layout, visibility, rise, curX, curY);
        TitleScenery.cameraInput(curX, curY);
        AbyssLandmarks.render(graphics, layout, visibility);
        water(graphics, layout, lastChosen, visibility, rise);
        over(graphics, layout, visibility, lastChosen, curX, curY);
    }

    /**
     * The loading screen's face: a plain sky with a few stars, the caller's own drawing, then
     * the water without scenery reflection or title effects and a thin line at the horizon.
     */
    public static void renderLoading(GuiGraphics graphics, int w, int h, Runnable content) {
        // A full-screen layout supplies the horizon and base unit, so the loading face lines up
        // with the title screen's horizon.
        TitleLayout layout = TitleLayout.fill(w, h);
        float horizon = layout.horizon(), unit = layout.baseUnit();

        Draw.vGradient(graphics, 0, 0, w, horizon, 0xFF020A18, 0xFF06152B);
        light(graphics, w * 0.16F, horizon - h * 0.65F, w * 0.68F, h * 0.78F, 0x123D77, 0.30F);
        // A brighter band at the seam, so the water has some light to reflect.
        Draw.vGradient(graphics, 0, horizon - h * 0.12F, w, horizon, 0x168BFF, 0x23168BFF);

        // Stepping by two draws 27 of the 54 stars, dim and fixed, with no parallax, twinkle or
        // clearing around the wheel.
        for (int index = 0; index < STARS.length; index += 2) {
            float[] star = STARS[index];
            float sx = star[0] * w, sy = star[1] * horizon;
            float starSize = Math.max(Ui.px(), star[2] * unit * 0.45F);
            Draw.fill(graphics, sx, sy, sx + starSize, sy + starSize, Palette.alpha(0xFF63D8FF, 0.20F));
        }

        // The caller's drawing goes in before the water so that capture() copies it into the
        // reflection.
        content.run();

        // Loading mode: no chosen entry, full visibility and rise time 0. The shader gets zero
        // scenery and title-effect strength and a weak centred light and ripple.
        water(graphics, layout, -1, 1.0F, 0.0F, true);

        // water() turns blending off before drawing its quad, so blending is turned back on here
        // for the translucent horizon line.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        Draw.hline(graphics, 0, horizon, w, Ui.px(), Palette.alpha(0xFF63D8FF, 0.32F));
    }

    private static void sky(GuiGraphics graphics, TitleLayout layout, float visibility, float rise,
                            float curX, float curY) {
        float unit = layout.unit(), horizon = layout.horizon(), cx = layout.wheelX();
        int w = layout.width();

        // Everything in the sky stays above the horizon.
        Draw.clip(graphics, 0, 0, w, horizon);

        // Cursor parallax per layer; the stars also follow the camera.
        float starParallaxX = curX * 12F * unit - layout.camera().x() * 10F * layout.baseUnit()
                - layout.camera().yaw() * w * 0.15F;
        // Full cursor offset moves the stars 12 units, the background scenery 6 and the wheel 3.2
        // horizontally; the vertical factors are smaller.
        float starParallaxY = curY * 7F * unit;
        float sceneryParallaxX = curX * 6F * unit;
        float sceneryParallaxY = curY * 3.5F * unit;
        float heroParallaxX = curX * 3.2F * unit;
        float heroParallaxY = curY * 1.8F * unit;
        // Negative factors make the lettering drift against the cursor while the layers behind it
        // follow, which separates the title from the sky.
        float letterX = curX * -3F * unit;
        float letterY = curY * -1.5F * unit;

        // Drifting nebula washes - big, soft, many seconds per cycle.
        float sec = Motion.seconds();
        // Each wash subtracts half its size from an oscillating centre, so the sine terms move its
        // centre. Its alpha breathes around a base value and is scaled by visibility.
        if (!Motion.reduced()) {
            light(graphics, w * 0.40F + (float) Math.sin(sec * 0.22F) * 110F * unit - 550F * unit,
                    horizon * 0.32F + (float) Math.cos(sec * 0.28F) * 40F * unit - 260F * unit,
                    1100F * unit, 520F * unit, 0x14529E, (0.26F + 0.1F * (float) Math.sin(sec * 0.45F)) * visibility);
            light(graphics, w * 0.68F + (float) Math.cos(sec * 0.18F) * 130F * unit - 460F * unit,
                    horizon * 0.24F + (float) Math.sin(sec * 0.25F) * 35F * unit - 220F * unit,
                    920F * unit, 440F * unit, 0x1A72D0, (0.20F + 0.08F * (float) Math.cos(sec * 0.38F)) * visibility);
            light(graphics, cx + (float) Math.sin(sec * 0.15F + 1.2F) * 90F * unit - 620F * unit,
                    horizon * 0.45F + (float) Math.cos(sec * 0.2F) * 30F * unit - 310F * unit,
                    1240F * unit, 620F * unit, 0x092662, (0.22F + 0.08F * (float) Math.sin(sec * 0.5F)) * visibility);
        }
        // Two fixed washes behind the wheel; only the first follows the scenery parallax.
        light(graphics, cx - 900F * unit + sceneryParallaxX, horizon - 900F * unit + sceneryParallaxY,
                1800F * unit, 1800F * unit, 0x1868D2, 0.45F);
        light(graphics, w - 1100F * unit, horizon - 940F * unit, 1500F * unit, 900F * unit, 0x0A2C70, 0.32F);
        Draw.vGradient(graphics, 0, horizon - 260F * unit, w, horizon, 0x2882E6, 0x572882E6);

        // Stars fade out near the wheel and are hidden inside its radius.
        float measure = Math.max(Ui.px(), unit);
        // Each star is placed with a parallax scaled by its own depth, cleared near the wheel,
        // faded by distance and given a twinkle.
        for (int index = 0; index < STARS.length; index++) {
            float[] star = STARS[index];
            // Depth runs from 0.64 for the smallest stars to 1.28 for the largest, so larger stars
            // shift further with the cursor and read as nearer.
            float depth = star[2] / 2.5F;
            float x = star[0] * w + starParallaxX * depth;
            float y = star[1] * horizon + starParallaxY * depth;
            // Distance in units from the wheel's centre, which sits on the horizon at cx.
            float clear = (float) Math.hypot(x - cx, y - horizon) / unit;
            // Stars within 470 units are skipped. Between 470 and 970 units they fade in linearly,
            // so a distance of 720 gives fade 0.5.
            if (clear < 470F) {
                continue;
            }
            float fade = Math.min(1.0F, (clear - 470F) / 500F);
            // Twinkle runs between 0.1 and 1.0, offset by each star's phase; reduced motion holds
            // it at 0.8.
            float twinkle = Motion.reduced() ? 0.8F : 0.55F + 0.45F * (float) Math.sin(sec * 0.9F + star[3]);
            float size = Math.max(measure, star[2] * unit * 0.7F);
            Draw.fill(graphics, x, y, x + size, y + size, Palette.withAlpha(0xD8F6FF, twinkle * fade * visibility));
            // Only stars whose index is a multiple of seven can flare: eight of the 54.
            if (!Motion.reduced() && index % 7 == 0) {
                // A flare shows only while the sine is above 0.82, and the glint is the squared
                // excess. Example: flare 0.91 gives ((0.91-0.82)/0.18)^2 = 0.25.
                float flare = (float) Math.sin((sec * 0.35 + star[3]) % (Math.PI * 2));
                if (flare > 0.82F) {
                    float glint = (float) Math.pow((flare - 0.82F) / 0.18F, 2.0) * fade * visibility;
                    // Arm half-length grows from 6 units at no glint to 20 at full glint.
                    float len = (6F + 14F * glint) * unit;
                    float px = x + size / 2F, py = y + size / 2F;
                    int cold = Palette.withAlpha(0xE8F8FF, glint * 0.85F);
                    // Two thin bars form a cross centred on the star, each one measure thick, with
                    // a small glow at the centre.
                    Draw.fill(graphics, px - len, py - measure / 2F, px + len, py + measure / 2F, cold);
                    Draw.fill(graphics, px - measure / 2F, py - len, px + measure / 2F, py + len, cold);
                    light(graphics, px - 6F * unit, py - 6F * unit, 12F * unit, 12F * unit, 0x8CE8FF, glint * 0.5F);
                }
            }
        }

        // A rare shooting star.
        if (!Motion.reduced()) {
            renderShootingStar(graphics, w, horizon, unit, visibility);
        }

        // The arcs pulse between 0.72 and 1.0 alpha; reduced motion holds them at 1.
        float arcPulse = Motion.reduced() ? 1.0F : 0.86F + 0.14F * (float) Math.sin(sec * 0.7F);
        // 1 while no landmark scene is active, lower as a destination landmark takes over; it dims
        // the arcs, wheel and core glows.
        float brighten = destinationWheelWeight();
        // Arc alpha is 0.38 + 0.62·brighten, and on the SETTINGS route it is also multiplied by
        // brighten. Example: brighten 0.5 gives 0.69 on other routes and 0.345 on SETTINGS.
        Draw.tex(graphics, ARCS, cx - 40F * unit + sceneryParallaxX, horizon - 680F * unit + sceneryParallaxY,
                1920F * unit, 680F * unit, visibility * arcPulse * (0.38F + 0.62F * brighten)
                        * arcWeight(brighten));

        // The wheel sinks up to 420 units below its place as the journey's title sink reaches 1,
        // on top of the hero parallax.
        float wheelY = heroParallaxY + AbyssJourney.titleSink() * 420F * unit;
        // A normally blended dark disc of the glow sprite, 1040 units across, drawn behind the
        // wheel so its layers stand out from the nebulae.
        quad(graphics, GLOW.id(), cx - 520F * unit + heroParallaxX, horizon - 520F * unit + wheelY,
                cx + 520F * unit + heroParallaxX, horizon + 520F * unit + wheelY, 0xEB010814, false);
        // The wheel fades as a destination landmark takes over.
        wheelLayer(graphics, RIM, cx + heroParallaxX, horizon + wheelY, unit, 0, visibility * brighten);
        // Each ring turns with its own Motion.rotation period argument; STAR's angle is negated,
        // so it turns opposite to the value Motion.rotation returns.
        wheelLayer(graphics, RUNES, cx + heroParallaxX, horizon + wheelY, unit,
                Motion.rotation(170000L), visibility * brighten);
        wheelLayer(graphics, STAR, cx + heroParallaxX, horizon + wheelY, unit,
                -Motion.rotation(120000L), visibility * brighten);
        wheelLayer(graphics, INNER, cx + heroParallaxX, horizon + wheelY, unit,
                Motion.rotation(64000L), visibility * brighten);

        // Breathing glows at the wheel's centre: a broad one, a narrower one and a white core.
        float breathe = Motion.pulse(3800L, 0.94F, 1.06F);
        // breathe scales both the offset and the size, so each glow grows and shrinks about the
        // same centre.
        light(graphics, cx - 320F * unit * breathe + heroParallaxX, horizon - 320F * unit * breathe
                        + wheelY,
                640F * unit * breathe, 640F * unit * breathe, 0x1E90FF, 0.55F * visibility * brighten);
        light(graphics, cx - 190F * unit * breathe + heroParallaxX, horizon - 190F * unit * breathe
                        + wheelY,
                380F * unit * breathe, 380F * unit * breathe, 0x8FE2FF, 0.80F * visibility * brighten);
        // The white core keeps a fixed 180-unit size and does not breathe.
        light(graphics, cx - 90F * unit + heroParallaxX, horizon - 90F * unit + wheelY, 180F * unit, 180F * unit,
                0xFFFFFF, visibility * brighten);

        float rightEdge = w;

        // The bloom flickers between 0.6 and 1.0; reduced motion holds it at 1.
        float phase = Motion.reduced() ? 1.0F : 0.80F + 0.20F * (float) Math.sin(sec * 0.85F);
        // The lettering drops by whichever is larger, the rise animation's sink or the journey's
        // sink scaled to TitleRise.DEPTH, converted to GUI units.
        float drop = Math.max(TitleRise.sunk(rise), AbyssJourney.titleSink() * TitleRise.DEPTH) * unit;
        // The top of the lettering sits 226 units above the horizon, before parallax and drop.
        float titleY = horizon - 226F * unit + letterY + drop;
        // Stored for water(), which places the shader's title light and pour in units relative to
        // this point.
        letteringX = layout.logoLeft() + letterX;
        letteringY = titleY;
        float texAlpha = visibility;
        // Additive bloom around the lettering, at 30% of its strength before the title has risen
        // and full strength once TitleRise.risen reaches 1.
        quad(graphics, BLOOM.id(), letteringX - 80F * unit, titleY - 72F * unit,
                letteringX + 960F * unit, titleY + 268F * unit,
                Palette.withAlpha(0xFFFFFF, 0.85F * texAlpha * phase * (0.30F + 0.70F * TitleRise.risen(rise))), true);
        // The 880×180-unit title, with the subtitle drawn 138 units below its top so the two
        // overlap.
        Draw.tex(graphics, TITLE, letteringX, titleY, 880F * unit, 180F * unit, texAlpha);
        Draw.tex(graphics, SUBTITLE, letteringX, titleY + 138F * unit, 880F * unit, 64F * unit, texAlpha);

        // Water pouring over the lettering, taking the journey's own values when they are larger.
        {
            // Index 0 of the journey array is used as the pour amount and index 1 as the wetness;
            // whichever source is larger wins.
            float[] journeyWater = AbyssJourney.titleWater();
            TitleRise.water(graphics, letteringX, letteringY, unit, horizon,
                    Math.max(TitleRise.pouring(rise), journeyWater[0]),
                    Math.max(TitleRise.wet(rise), journeyWater[1]), texAlpha);
        }

        // A single slow glint sweeps the title, infrequent and brief, only while it is not sunk.
        if (!Motion.reduced() && drop <= 0F) {
            // The sweep covers the title's full 880×180-unit box.
            renderTitleSweep(graphics, letteringX, letteringY, 880F * unit, 180F * unit, unit, texAlpha);
        }
        // A thin glow band along the horizon at the right edge, shifted with the lettering's
        // parallax.
        light(graphics, rightEdge - 880F * unit + letterX, horizon - 10F * unit, 880F * unit, 20F * unit, 0x48B8FF, 0.28F * visibility);
        // Ends the clip that keeps the sky above the horizon.
        Draw.unclip(graphics);
    }

    /**
     * A rare shooting star: one short streak crossing the sky on a coarse schedule
     * (every 12s, lasting 1.2s), aimed down-right. The schedule hashes a per-slot seed so
     * the cadence is stable but the start and heading vary between appearances.
     */
    private static void renderShootingStar(GuiGraphics graphics, float w, float horizon, float unit, float visibility) {
        // Time is split into 12-second slots, and the star is drawn only in the first 1.2 seconds
        // of each. Example: at sec 37.5 the slot is 3 and local time is 1.5, which is past the
        // life, so nothing is drawn.
        double sec = Motion.seconds();
        double period = 12.0, life = 1.2;
        long slot = (long) (sec / period);
        double local = sec - slot * period;
        if (local > life) {
            return;
        }
        float progress = (float) (local / life);
        // One linear congruential step on the slot number, so every frame in a slot gets the same
        // start and heading.
        long seed = slot * 6364136223846793005L + 1442695040888963407L;
        // Three bit fields of the seed give a start 22% to 72% across the width and 6% to 34% down
        // the sky, and a heading of 26° to 42°.
        float fromX = w * (0.22F + ((seed >>> 32 & 0xFFFF) / 65536.0F) * 0.5F);
        float fromY = horizon * (0.06F + ((seed >>> 16 & 0xFFFF) / 65536.0F) * 0.28F);
        float angle = (26F + ((seed >>> 8 & 0xFF) / 255.0F) * 16F); // gentle down-right slope
        float trail = 320F * unit;
        // The head travels up to 320 units along the heading over the star's life.
        float headX = fromX + (float) Math.cos(Math.toRadians(angle)) * trail * progress;
        float headY = fromY + (float) Math.sin(Math.toRadians(angle)) * trail * progress;
        float trailFade = (float) Math.sin(progress * Math.PI) * visibility; // fade in/out across the life

        // A thin streak: a tail fading in towards the bright head.
        float tail = (45F + 40F * progress) * unit;
        // At least one pixel thick, so the streak does not vanish at small GUI scales.
        float thickness = Math.max(Ui.px(), 1.4F * unit);
        PoseStack pose = graphics.pose();
        pose.pushPose();
        // Moving the origin to the head and rotating by the heading lets the tail be drawn along
        // the local x axis, from -tail up to the head at 0.
        pose.translate(headX, headY, 0);
        pose.mulPose(Axis.ZP.rotationDegrees(angle));
        Draw.hGradient(graphics, -tail, -thickness / 2, 0, thickness / 2,
                0xA0E2FF, Palette.withAlpha(0xFFFFFF, trailFade));
        Draw.fill(graphics, -thickness, -thickness, thickness, thickness, Palette.withAlpha(0xE6F8FF, trailFade));
        pose.popPose();
    }

    /** One slow glint dragging across the title - infrequent, brief, additive. */
    private static void renderTitleSweep(GuiGraphics graphics, float x, float y, float w, float h, float unit, float visibility) {
        double sec = Motion.seconds();
        double period = 10.0, life = 1.8;
        // The glint runs during the first 1.8 seconds of each 10-second cycle of the clock.
        double local = sec % period;
        if (local > life) {
            return;
        }
        float progress = (float) (local / life);
        // The glint centre travels from 80 units left of the title to 80 units past its right
        // edge; at progress 0.5 it sits at x - 80 + (w + 160)/2. Its alpha peaks midway through
        // the run.
        float glintX = x - 80F * unit + (w + 160F * unit) * progress;
        float glintW = 160F * unit;
        light(graphics, glintX - glintW / 2F, y, glintW, h, 0xD0F0FF,
                (float) Math.sin(progress * Math.PI) * 0.22F * visibility);
    }

    /**
     * Cursor smoothers whose state lasts across frames; render() feeds them the clamped raw
     * offsets every frame.
     */
    private static final Motion.Exp PARALLAX_X = new Motion.Exp(180F);
    private static final Motion.Exp PARALLAX_Y = new Motion.Exp(180F);

    /**
     * One layer of the wheel, rotated about its centre. It contracts as the journey exits.
     */
    private static void wheelLayer(GuiGraphics graphics, SmoothTex tex, float cx, float cy, float unit, float angle, float visibility) {
        // The layer shrinks to 6% of its size when exitWeight reaches 1, since 1 - 0.94 = 0.06.
        float scale = unit * (1F - AbyssJourney.exitWeight() * 0.94F);
        PoseStack pose = graphics.pose();
        pose.pushPose();
        pose.translate(cx, cy, 0);
        // The rim is drawn unrotated, so the rotation is skipped when the angle is exactly zero.
        if (angle != 0F) pose.mulPose(Axis.ZP.rotationDegrees(angle));
        // An 800×800-unit square centred on the translated origin.
        Draw.tex(graphics, tex, -400F * scale, -400F * scale, 800F * scale, 800F * scale, visibility);
        pose.popPose();
    }

    /**
     * Only the SETTINGS route applies the weight a second time to the arcs; every other route
     * leaves them at 1.
     */
    private static float arcWeight(float weight) {
        return AbyssJourney.landmarkRoute() == AbyssRoute.SETTINGS
                ? weight : 1.0F;
    }

    /**
     * The wheel dims by the landmark weight, fully on SETTINGS and by 84% on other routes, but
     * only when TitleScenery has a scene for the route. Example: weight 1 gives 0 on SETTINGS and
     * 0.16 elsewhere.
     */
    private static float destinationWheelWeight() {
        AbyssRoute route
                = AbyssJourney.landmarkRoute();
        float secondary = route == AbyssRoute.SETTINGS
                ? 1.0F : 0.84F;
        return 1.0F - (TitleScenery.hasScene(route)
                ? AbyssJourney.landmarkWeight() * secondary : 0.0F);
    }

    /**
     * The title-screen form, with the scenery reflection and title effects on.
     */
    private static void water(GuiGraphics graphics, TitleLayout layout, int lastChosen, float visibility, float riseSeconds) {
        water(graphics, layout, lastChosen, visibility, riseSeconds, false);
    }

    private static void water(GuiGraphics graphics, TitleLayout layout, int lastChosen, float visibility, float riseSeconds, boolean loading) {
        float unit = layout.unit(), horizon = layout.horizon();
        int w = layout.width(), h = layout.height();
        // Copied into a local because the lambda passed to setShader below needs an effectively
        // final value.
        ShaderInstance shader = LakeScene.shader;
        // Fallback water: a blue-to-navy gradient over the top 45% of the water, then navy to
        // black to the bottom.
        if (shader == null || time == null) {
            Draw.vGradient(graphics, 0, horizon, w, horizon + (h - horizon) * 0.45F, 0xFF0E4E9C, 0xFF03122D);
            Draw.vGradient(graphics, 0, horizon + (h - horizon) * 0.45F, w, h, 0xFF03122D, 0xFF000000);
            if (!loading) {
                TitleScenery.fallbackReflection(graphics, layout);
            }
            return;
        }

        // The scene drawn so far is this surface's reflection; without a copy the water is drawn plain.
        int scene = capture(graphics);
        // A zero id means capture() could not copy the target, so the same plain water is drawn.
        if (scene == 0) {
            Draw.vGradient(graphics, 0, horizon, w, horizon + (h - horizon) * 0.45F, 0xFF0E4E9C, 0xFF03122D);
            Draw.vGradient(graphics, 0, horizon + (h - horizon) * 0.45F, w, h, 0xFF03122D, 0xFF000000);
            if (!loading) {
                TitleScenery.fallbackReflection(graphics, layout);
            }
            return;
        }
        RenderTarget root = LoadingRenderTarget.current();
        // Framebuffer pixels per GUI unit, used to give the shader horizon and unit sizes in
        // pixels. Example: a 1080-pixel target on a 540-unit GUI gives 2.
        float ppg = (float) root.height / h;

        // The previous shader is saved and restored in the finally block below.
        ShaderInstance previous = RenderSystem.getShader();
        RenderSystem.setShaderColor(1, 1, 1, 1);
        // Blending is off, so the water quad replaces everything below the horizon instead of
        // mixing with it.
        RenderSystem.disableBlend();
        RenderSystem.setShader(() -> shader);
        // Texture slots: 0 is the scene copy, 1 is the rise map bound further down, and 2 is the
        // scenery's reflection layer.
        RenderSystem.setShaderTexture(0, scene);
        // The scenery's own reflection layer.
        RenderSystem.setShaderTexture(2, TitleScenery.reflectionTexture());
        Uniform sceneMix = shader.getUniform("SceneryStrength");
        // Loading mode sets both mix uniforms to zero, so the shader reflects only the copied
        // target.
        if (sceneMix != null) sceneMix.set(loading ? 0.0F : TitleScenery.reflectionStrength());
        Uniform effectMix = shader.getUniform("TitleEffects");
        if (effectMix != null) effectMix.set(loading ? 0.0F : 1.0F);
        // Not null-checked like the others, because the early return above already requires time
        // to be set.
        time.set(Motion.seconds());
        set(screenSize, root.width, root.height);
        if (horizonPx != null) horizonPx.set(horizon * ppg);
        if (unitPx != null) unitPx.set(unit * ppg);
        if (lights != null) {
            // Lights gets the wheel's x in units, the title's horizontal centre (the lettering's
            // left plus 440 units, half of its 880-unit width), 430, and the wheel's current
            // brightness. In loading mode both positions are the screen centre and the strength is
            // 0.20.
            lights.set(loading ? w / 2F / unit : layout.wheelX() / unit, loading ? w / 2F / unit : letteringX / unit + 440F, 430F, loading ? 0.20F : visibility * destinationWheelWeight());
        }
        if (rippleA != null) {
            // The first ripple centres on the wheel's x in units, with 16 as its second value and
            // visibility as its strength.
            rippleA.set(loading ? w / 2F / unit : layout.wheelX() / unit, 16.0F,
                    loading ? 0.16F : visibility);
        }

        // Indices 0, 2, 4, 5, 6 and 8 of this array are read below, with index 4 taken as a y
        // position that is compared to the horizon.
        float[] scenery = loading ? null : TitleScenery.water();
        if (land != null) {
            // Land gets index 0 and index 2 in units, the depth of index 4 below the horizon in
            // units, and index 6. All four are zero when there is no scenery.
            land.set(scenery == null ? 0F : scenery[0] / unit, scenery == null ? 0F : scenery[2] / unit,
                    scenery == null ? 0F : (scenery[4] - horizon) / unit, scenery == null ? 0F : scenery[6]);
        }
        if (rippleB != null) {
            if (scenery != null) {
                // The second ripple sits at index 5's x, at least 2 units below the horizon, with
                // 90% of the larger of indices 6 and 8 as its strength.
                rippleB.set(scenery[5] / unit, Math.max(2F, (scenery[4] - horizon) / unit),
                        Math.max(scenery[6], scenery[8]) * 0.9F);
            } else {
                rippleB.set(0F, 0F, 0F);
            }
        }

        // The title rise: its map texture plus position and ages of the pour.
        if (rise != null) {
            // The rise map is bound only when the shader declares the Rise uniform.
            RenderSystem.setShaderTexture(1, TitleRise.MAP);
            if (loading) {
                rise.set(0F, 0F, 0F, 0F);
            } else {
                // The journey's title water takes over once it has started.
                float[] journeyWater = AbyssJourney.titleWater();
                // The journey counts as pouring once index 0 or index 2 of its water array is
                // positive; from then on its indices 2 and 3 supply the pour and wet ages.
                boolean journeyPouring = journeyWater[0] > 0F || journeyWater[2] > 0F;
                // Once the title has sunk far on the way to a landmark, its glow is moved out of reach.
                boolean reentry = AbyssJourney.titleSink() * AbyssJourney.landmarkWeight() > 0.6F;
                // When the title has sunk far on a landmark route, a stage y of -10000 units puts
                // its glow out of reach. Otherwise the value is the lettering top's height above
                // the horizon in units.
                float stageY = reentry ? -10000.0F : (horizon - letteringY) / unit;
                // Without a journey pour, the rise's own pour is scaled by 1 - ease(journey/0.72),
                // so it fades out as the journey advances.
                float pourAge = journeyPouring ? journeyWater[2]
                        : TitleRise.pouring(riseSeconds) * (1F - AbyssJourney.ease(layout.journey() / 0.72F));
                float wetAge = journeyPouring ? journeyWater[3] : TitleRise.sinceBreach(riseSeconds);
                rise.set(letteringX / unit, stageY, pourAge, wetAge);
            }
        }

        try {
            // The water quad spans horizon to bottom; UVs are in units.
            float fromV = (h - horizon) / unit, toU = w / unit;
            // The vertices go through the current pose, so any transform on the stack also applies
            // to the water.
            Matrix4f pose = graphics.pose().last().pose();
            BufferBuilder quad = Tesselator.getInstance()
                    .begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
            // Counter-clockwise corners: top-left, bottom-left, bottom-right, top-right. U runs
            // across the width in units and V down from the horizon. Example: w=800 and unit 0.5
            // give toU 1600.
            quad.addVertex(pose, 0, horizon, 0).setUv(0, 0);
            quad.addVertex(pose, 0, h, 0).setUv(0, fromV);
            quad.addVertex(pose, w, h, 0).setUv(toU, fromV);
            quad.addVertex(pose, w, horizon, 0).setUv(toU, 0);
            BufferUploader.drawWithShader(quad.buildOrThrow());
        } finally {
            // Runs even if the draw throws, so the lake shader is not left bound; when no shader
            // was bound before, the lake shader stays current.
            if (previous != null) RenderSystem.setShader(() -> previous);
        }
    }

    /**
     * Skips the set when the shader lacks this uniform.
     */
    private static void set(Uniform uniform, float x, float y) {
        if (uniform != null) uniform.set(x, y);
    }

    /**
     * Returns the GL id of a colour texture holding what has been drawn so far this frame, or 0
     * when no copy could be made.
     */
    private static int capture(GuiGraphics graphics) {
        RenderTarget root = LoadingRenderTarget.current();
        // A missing or zero-sized target cannot be copied.
        if (root == null || root.width <= 0 || root.height <= 0) {
            return 0;
        }
        // Submit pending batched quads so the copy contains them.
        SpriteBatch.flushForImmediate(graphics);
        // Also flushes GuiGraphics' own buffered draws, which the copy would otherwise miss.
        graphics.flush();
        try {
            // Keep the copy the same size as the target.
            if (copy == null || copy.width != root.width || copy.height != root.height) {
                // The copy is created on first use and resized when the target's size changes. It
                // uses linear filtering for the shader to sample and has no depth buffer.
                if (copy == null) {
                    copy = new TextureTarget(root.width, root.height, false, Minecraft.ON_OSX);
                } else {
                    copy.resize(root.width, root.height, Minecraft.ON_OSX);
                }
                copy.setFilterMode(GlConst.GL_LINEAR);
                // The root is bound for writing again after the copy is set up.
                root.bindWrite(true);
            }
            // A full-size colour blit from the root to the copy. The sizes match, so nearest
            // filtering copies pixels exactly.
            GlStateManager._glBindFramebuffer(GlConst.GL_READ_FRAMEBUFFER, root.frameBufferId);
            GlStateManager._glBindFramebuffer(GlConst.GL_DRAW_FRAMEBUFFER, copy.frameBufferId);
            GlStateManager._glBlitFrameBuffer(0, 0, root.width, root.height,
                    0, 0, copy.width, copy.height, GlConst.GL_COLOR_BUFFER_BIT, GlConst.GL_NEAREST);
            // The blit left the copy bound as the draw framebuffer, so the root is bound again for
            // the water quad and everything after it.
            root.bindWrite(false);
        } catch (Throwable failure) {
            // Any failure here leaves the water drawn plain.
            return 0;
        }
        // Only reached after a successful blit.
        return copy.getColorTextureId();
    }

    private static void over(GuiGraphics graphics, TitleLayout layout, float visibility, int lastChosen, float curX, float curY) {
        float unit = layout.unit(), horizon = layout.horizon();
        float cx = layout.wheelX();
        int w = layout.width(), h = layout.height();
        float pixel = Ui.px();
        // Glow along the horizon under the wheel.
        float dawnRadius = Math.max(w * 0.40F, Math.abs(w - cx));
        light(graphics, cx - dawnRadius, horizon - 46F * unit, dawnRadius * 2, 92F * unit, 0x5AB8FF, 0.42F * visibility);
        light(graphics, cx - dawnRadius * 0.6F, horizon - 9F * unit, dawnRadius * 1.2F, 18F * unit, 0xD8F6FF, 0.60F * visibility);
        // A slow breath at the wheel's axis and the bright crown along the horizon.
        float breathe = Motion.reduced() ? 0.5F : (float) (0.5 + 0.5 * Math.sin(Motion.seconds() * 1.3));
        // breathe runs from 0 to 1, or stays at 0.5 with reduced motion.
        light(graphics, cx - 180F * unit, horizon - 22F * unit, 360F * unit, 44F * unit, 0x8CE8FF,
                (0.28F + 0.22F * breathe) * visibility);
        // The crown's half-length grows from 360 to 500 units with the breath. Its two gradients
        // meet brightest at the wheel's x and fade toward either end.
        float crown = (360F + 140F * breathe) * unit;
        Draw.hGradient(graphics, cx - crown, horizon - pixel, cx, horizon + pixel,
                0x5AB8FF, Palette.withAlpha(0xD8F6FF, (0.35F + 0.25F * breathe) * visibility));
        Draw.hGradient(graphics, cx, horizon - pixel, cx + crown, horizon + pixel,
                Palette.withAlpha(0xD8F6FF, (0.35F + 0.25F * breathe) * visibility), 0x5AB8FF);

        // A seam line at least one pixel from the horizon on each side, bright white above and
        // faint below.
        float seamHalf = Math.max(pixel, unit);
        Draw.hGradient(graphics, 0, horizon - seamHalf, w, horizon + seamHalf, Palette.withAlpha(0xFFFFFF, visibility),
                Palette.withAlpha(0xD8F6FF, 0.18F * visibility));

        TitleScenery.foreground(graphics, layout, visibility);
        // 1 at the start of the journey, falling as ease(journey/0.58) rises, so the dock leaves
        // early in the journey.
        float entryPresence = 1.0F - AbyssJourney.ease(layout.journey() / 0.58F);
        // The dock and the telemetry panel use a fresh full-screen layout rather than the layout
        // passed in.
        dock(graphics, TitleLayout.fill(w, h), entryPresence);
        // The vignette covers the scenery and dock; the motes and the panel are drawn after it, so
        // it never darkens them.
        Draw.tex(graphics, VIGNETTE, 0, 0, w, h, 1.0F);

        renderMagicules(graphics, layout, visibility, curX, curY);

        // The hint panel shares the dock's presence and vanishes together with it.
        sageTelemetry(graphics, TitleLayout.fill(w, h), visibility * entryPresence, lastChosen);
    }

    private static void dock(GuiGraphics graphics, TitleLayout layout, float dockVisibility) {
        // Near-zero visibility skips the whole dock.
        if (dockVisibility < 0.004F) {
            return;
        }
        float unit = layout.unit(), pixel = Ui.px();
        int w = layout.width(), h = layout.height();

        graphics.pose().pushPose();
        try {
            // The dock slides down as it fades: up to 80 units at zero visibility, 40 units at
            // 0.5.
            graphics.pose().translate(0, 80F * unit * (1.0F - dockVisibility), 0);

            // Two stacked gradients: a soft fade from 164 to 115 units above the bottom, then a
            // darker band down to the bottom edge.
            Draw.vGradient(graphics, 0, h - 164F * unit, w, h - 115F * unit, Palette.alpha(0x010814, dockVisibility), Palette.alpha(0xB8010814, dockVisibility));
            Draw.vGradient(graphics, 0, h - 115F * unit, w, h, Palette.alpha(0xB8010814, dockVisibility), Palette.alpha(0xF500030A, dockVisibility));

            float ruleY = layout.ruleY();
            // The main rule runs from 120 units in from each side to the centre, where both halves
            // are brightest, and is at least one pixel thick.
            float center = w / 2F, edge = 120F * unit, half = Math.max(pixel, 1.7F * unit) / 2F;
            Draw.hGradient(graphics, edge, ruleY - half, center, ruleY + half, Palette.alpha(0x63D8FF, dockVisibility),
                    Palette.alpha(0xFFFFFFFF, dockVisibility));
            Draw.hGradient(graphics, center, ruleY - half, w - edge, ruleY + half, Palette.alpha(0xFFFFFFFF, dockVisibility),
                    Palette.alpha(0x63D8FF, dockVisibility));
            // A thinner second rule sits 6 units below, inset a further 100 units on each side.
            float secondary = Math.max(pixel, 0.8F * unit) / 2F;
            Draw.hGradient(graphics, edge + 100F * unit, ruleY + 6F * unit - secondary,
                    center, ruleY + 6F * unit + secondary, Palette.alpha(0x63D8FF, dockVisibility),
                    Palette.alpha(0x998FE2FF, dockVisibility));
            Draw.hGradient(graphics, center, ruleY + 6F * unit - secondary,
                    w - edge - 100F * unit, ruleY + 6F * unit + secondary,
                    Palette.alpha(0x998FE2FF, dockVisibility), Palette.alpha(0x63D8FF, dockVisibility));
            // A square rotated 45° at the rule's centre forms the diamond.
            graphics.pose().pushPose();
            graphics.pose().translate(center, ruleY, 0);
            graphics.pose().mulPose(Axis.ZP.rotationDegrees(45F));
            Draw.fill(graphics, -5.6F * unit, -5.6F * unit, 5.6F * unit, 5.6F * unit, Palette.alpha(0xFFFFFFFF, dockVisibility));
            graphics.pose().popPose();

            // Five short dividers, each 125 units (half of 250) to the right of an item's x, drawn
            // as two gradients from 88 to 14 units above the bottom.
            for (int i = 0; i < 5; i++) {
                float sx = layout.itemX(i) + 250F * unit / 2F;
                Draw.vGradient(graphics, sx, h - 88F * unit, sx + pixel, h - 51F * unit, Palette.alpha(0x63D8FF, dockVisibility), Palette.alpha(0x8C63D8FF, dockVisibility));
                Draw.vGradient(graphics, sx, h - 51F * unit, sx + pixel, h - 14F * unit, Palette.alpha(0x8C63D8FF, dockVisibility), Palette.alpha(0x63D8FF, dockVisibility));
            }
        } finally {
            // Popping in finally keeps the pose stack balanced even if a draw throws.
            graphics.pose().popPose();
        }
    }

    private static void sageTelemetry(GuiGraphics graphics, TitleLayout layout, float visibility, int lastChosen) {
        // Skips the panel while it is mostly faded.
        if (visibility < 0.05F) {
            return;
        }

        // The time of each change is recorded for the typewriter. The field starts at -2, so a
        // first call with -1 or any menu index counts as a change.
        if (lastChosen != LakeScene.lastChosen) {
            LakeScene.lastChosen = lastChosen;
            chosenChangedAt = Motion.now();
        }

        // Fixed GUI coordinates at the top-left; the panel is not scaled by the layout unit.
        int x = 14;
        int y = 12;

        // Telemetry content for each menu entry
        String headline;
        String body;

        // Indices 0 to 5 pick an entry's text; -1 or any other value gets the default notice.
        switch (lastChosen) {
            case 0 -> {
                headline = "SYS.ANALYSIS // SINGLE ENTITY";
                body = "Notice. Ready to initialize single-entity world generation.";
            }
            case 1 -> {
                headline = "SYS.SCAN // MULTI-DIMENSIONAL";
                body = "Notice. Scanning for external dimensional connections...";
            }
            case 2 -> {
                headline = "SYS.ARCHIVE // REALMS ACCESS";
                body = "Notice. Accessing sovereign realm archives.";
            }
            case 3 -> {
                headline = "SYS.ANALYSIS // MODULE REPOSITORIES";
                body = "Notice. Analyzing active magicule modules [532 active].";
            }
            case 4 -> {
                headline = "SYS.CONFIG // SYSTEM PARAMETERS";
                body = "Notice. Opening system parameter configurations.";
            }
            case 5 -> {
                headline = "SYS.QUERY // TERMINATE LINK";
                body = "Question. Terminate connection to the Voice of the World?";
            }
            default -> {
                headline = "SYS.NOTICE // VOICE OF THE WORLD";
                body = "Notice. World system initialized.";
            }
        }

        Font font = Minecraft.getInstance().font;
        int titleW = font.width(headline);
        int bodyW = font.width(body);
        // At least 260 wide, or the wider of the two strings plus 28 for padding.
        int pw = Math.max(260, Math.max(titleW, bodyW) + 28);

        // A fixed height holding the headline, the body, a divider and the footer.
        int ph = 44;

        // Background panel
        Draw.fill(graphics, x, y, x + pw, y + ph, Palette.withAlpha(0x020814, 0.88F * visibility));

        // Border lines
        int borderColor = Palette.withAlpha(0xFF1C6E8C, visibility * 0.8F);
        int accentColor = Palette.withAlpha(0xFF8FF3FF, visibility * 0.95F);

        // Draw borders manually
        Draw.fill(graphics, x, y, x + pw, y + 1, borderColor);
        // The bottom, left and right edges follow, each one unit thick.
        Draw.fill(graphics, x, y + ph - 1, x + pw, y + ph, borderColor);
        Draw.fill(graphics, x, y, x + 1, y + ph, borderColor);
        Draw.fill(graphics, x + pw - 1, y, x + pw, y + ph, borderColor);

        // Accent corners
        Draw.fill(graphics, x, y, x + 8, y + 2, accentColor);
        // Each corner gets two strips, 8×2 and 2×8, forming an L over the border.
        Draw.fill(graphics, x, y, x + 2, y + 8, accentColor);
        Draw.fill(graphics, x + pw - 8, y, x + pw, y + 2, accentColor);
        Draw.fill(graphics, x + pw - 2, y, x + pw, y + 8, accentColor);
        Draw.fill(graphics, x, y + ph - 2, x + 8, y + ph, accentColor);
        Draw.fill(graphics, x, y + ph - 8, x + 2, y + ph, accentColor);
        Draw.fill(graphics, x + pw - 8, y + ph - 2, x + pw, y + ph, accentColor);
        Draw.fill(graphics, x + pw - 2, y + ph - 8, x + pw, y + ph, accentColor);

        // Pulsing status dot
        float pulse = Motion.reduced() ? 1.0f : Motion.pulse(2400L, 0.4f, 1.0f);
        // A 4×4 dot to the left of the headline, pulsing between 0.4 and 1.0 alpha unless motion
        // is reduced.
        Draw.fill(graphics, x + 6, y + 6, x + 10, y + 10, Palette.withAlpha(0xFF63D8FF, visibility * pulse));

        // Draw Headline
        graphics.drawString(font, headline, x + 15, y + 5, accentColor, false);

        // Typewriter effect for body
        float typed;
        // With no entry chosen for more than 3000 time units, typing follows visibility instead:
        // 0.15 shows nothing and 1.0 shows all. Otherwise it runs for 480 from the last change.
        if (lastChosen == -1 && Motion.now() - chosenChangedAt > 3000L) {
            typed = Math.max(0, (visibility - 0.15F) / 0.85F);
        } else {
            typed = Motion.progress(chosenChangedAt, 480);
        }
        int chars = body.length();
        // Scaling by chars + 4 finishes the text before typed reaches 1. Example: 40 characters at
        // typed 0.9 gives 39 shown, and at 0.91 all 40.
        int shown = Motion.reduced() ? chars : Math.min(chars, (int)(typed * (chars + 4)));

        String visibleBody = body.substring(0, Math.min(shown, chars));
        graphics.drawString(font, visibleBody, x + 15, y + 18, Palette.withAlpha(0xFFF4F1E8, visibility * 0.95F), false);

        // Draw a subtle mini divider
        Draw.fill(graphics, x + 15, y + 29, x + pw - 12, y + 30, Palette.withAlpha(0xFF1C6E8C, visibility * 0.45F));

        // Draw footer line
        String footer = "ARCHIVE // JURA TEMPEST";
        // The footer sits below the divider at a lower alpha.
        graphics.drawString(font, footer, x + 15, y + 32, Palette.withAlpha(0xFFA9B7CC, visibility * 0.7F), false);
    }

    // Menu entry the telemetry panel last showed, and when that changed.
    private static int lastChosen = -2;
    /**
     * Set from Motion.now() when the chosen entry changes.
     */
    private static long chosenChangedAt = 0;

    /**
     * Magicule motes rising from the lake on a gentle sway, fading in and out over their climb.
     */
    private static void renderMagicules(GuiGraphics graphics, TitleLayout layout, float visibility, float curX, float curY) {
        // Faint visibility skips all motes.
        if (visibility < 0.05F) {
            return;
        }
        float unit = layout.unit(), horizon = layout.horizon();
        int w = layout.width();
        double sec = Motion.seconds();
        // Motes climb through 180 units; 40 more are added to the wrapping span.
        float risingSpan = 180F * unit;
        // The motes shift against the cursor, as the lettering does.
        float px = -curX * 6F * unit;
        float py = -curY * 3F * unit;

        for (int i = 0; i < MAGICULES.length; i++) {
            float[] mote = MAGICULES[i];
            float x = mote[0], rise = mote[1] * unit, sway = mote[2], amplitude = mote[3] * unit, size = mote[4] * unit, hue = mote[5];
            float span = risingSpan + 40F * unit;
            // The offset wraps within the span, and each mote's i·29.3 start staggers them.
            // Reduced motion freezes each mote at i·17 units, wrapped the same way.
            float offset = Motion.reduced() ? (i * 17F * unit) % span : (float) ((sec * rise + i * 29.3F) % span);
            // A mote is born 25 units below the horizon, in the water, and rises as the offset
            // grows.
            float y = horizon + 25F * unit - offset + py;
            // Dim in at the birth line and out near the top.
            float climb = offset / span;
            // Alpha follows sin(climb·π): zero at the birth line and at the top, full midway.
            // Example: climb 0.25 gives about 0.71.
            float alpha = (float) Math.sin(climb * Math.PI) * visibility;
            // Nearly invisible motes are skipped.
            if (alpha <= 0.02F) {
                continue;
            }
            float drift = (Motion.reduced() ? 0F : (float) Math.sin(sec * sway + i * 1.8F) * amplitude) + px;
            float cx = w * x + drift;
            // The hue picks one of three colours at the cuts 0.35 and 0.7.
            int colour = hue < 0.35F ? 0x8CE8FF : (hue < 0.7F ? 0x48B8FF : 0xD8F6FF);
            float s = Math.max(Ui.px(), size);
            Draw.fill(graphics, cx - s, y - s, cx + s, y + s, Palette.withAlpha(colour, alpha * 0.85F));
            // Only motes larger than 1.6 units that are at least 15% visible get an extra glow.
            if (size > 1.6F * unit && alpha > 0.15F) {
                light(graphics, cx - 7F * unit, y - 7F * unit, 14F * unit, 14F * unit, colour, alpha * 0.4F);
            }
        }
    }

    /** One additive glow quad. */
    static void light(GuiGraphics graphics, float x, float y, float width, float height, int color, float alpha) {
        // Glows below 0.003 alpha are skipped, and alpha above 1 is capped.
        if (alpha > 0.003F) {
            quad(graphics, GLOW.id(), x, y, x + width, y + height, Palette.withAlpha(color, Math.min(1.0F, alpha)), true);
        }
    }

    /**
     * Draws one textured quad at once with a tint and either additive or normal blending, then
     * resets the colour and blend state.
     */
    static void quad(GuiGraphics graphics, ResourceLocation texture, float x1, float y1, float x2, float y2, int color, boolean additive) {
        // Flush pending batches before changing the shader colour, or they would draw with this quad's colour.
        SpriteBatch.flushForImmediate(graphics);
        graphics.flush();
        Matrix4f pose = graphics.pose().last().pose();
        float[] rgba = Palette.rgba(color);
        // The position-texture shader is tinted through the shader colour, so the vertices carry
        // no colour.
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        RenderSystem.setShaderTexture(0, texture);
        RenderSystem.setShaderColor(rgba[0], rgba[1], rgba[2], rgba[3]);
        RenderSystem.enableBlend();
        // Additive mode adds the source scaled by its alpha to the destination, so glows only
        // brighten.
        if (additive) {
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        } else {
            RenderSystem.defaultBlendFunc();
        }
        BufferBuilder buffer = Tesselator.getInstance()
                .begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        // UVs cover the whole texture from 0 to 1, corners in the same order as the water quad.
        buffer.addVertex(pose, x1, y1, 0).setUv(0, 0);
        buffer.addVertex(pose, x1, y2, 0).setUv(0, 1);
        buffer.addVertex(pose, x2, y2, 0).setUv(1, 1);
        buffer.addVertex(pose, x2, y1, 0).setUv(1, 0);
        BufferUploader.drawWithShader(buffer.buildOrThrow());
        // Colour and blend are reset, so later draws are neither tinted nor blended additively.
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }
}
