/*
 * Draws the destination menus' framed controls, labels, list rows, rune-like sigils and page
 * headers, with the look chosen by the current route. style() maps the route to one of four frame
 * flavors, and edge() maps that flavor to an edge colour. frame() and sigil() build vector masks
 * once per cache key through MaskTextures and then tint their channels at draw time. chrome() lays
 * out headings and hints from AbyssPages positions and adds extras for the server list, the mod
 * list and the Realms error screen. The public draw methods read DestinationMenus.route() on each
 * call and keep no state of their own.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.Glow;
import com.chad.tensuramainmenu.client.ui.MaskTextures;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.SpriteBatch;
import com.chad.tensuramainmenu.client.ui.TextStyles;
import com.chad.tensuramainmenu.client.ui.Ui;
import com.chad.tensuramainmenu.client.ui.UiFonts;
import com.chad.tensuramainmenu.client.ui.VectorMask;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.neoforged.neoforge.client.gui.ModListScreen;

/**
 * Draws the frames, labels, sigils and page chrome of the destination menus,
 * with a frame shape and edge colour chosen per route.
 */
public final class DestinationMenuSkin {
    /**
     * Dark body colour tinted into each frame's fill channel; bank() also uses it as the top of
     * its backdrop gradient.
     */
    private static final int BG = 0xFF020A18;

    private DestinationMenuSkin() {}

    /**
     * Gives the frame flavor for the current route: servers 0, realms 1, mods 2, and every other
     * route 3.
     */
    private static int style() {
        return switch (DestinationMenus.route()) {
            case SERVERS -> 0;
            case REALMS -> 1;
            case MODS -> 2;
            default -> 3;
        };
    }

    /**
     * Gives the edge colour for the current flavor, used for frame glow and stroke, underlines,
     * row markers and header rules.
     */
    private static int edge() {
        return switch (style()) {
            case 0 -> 0xFF63D8FF;
            case 1 -> 0xFFD8F6FF;
            case 2 -> 0xFF8FF3FF;
            default -> 0xFF3FD8FF;
        };
    }

    /**
     * Builds or fetches a three-channel sprite for the frame outline and draws it at the rect's
     * top-left. Channel 0 is tinted with BG at alpha base, channel 1 is the edge glow, and channel
     * 2 is the edge stroke.
     */
    private static void frame(GuiGraphics g, Rect r, float base, float edgeAlpha, boolean lit) {
        // Frames under 2 units on a side, or with a base alpha below 0.003, are skipped entirely,
        // so nothing is built or drawn.
        if (r.w() < 2 || r.h() < 2 || base < 0.003F) return;
        int scale = MaskTextures.scale();
        int pixelW = r.w() * scale, pixelH = r.h() * scale;
        int flavor = style();
        // The cache key must cover everything the generator reads: the flavor and the pixel size.
        // MaskTextures.get adds the scale, so a scale change builds a new sprite rather than
        // reusing one built for another scale.
        var sprite = MaskTextures.get("destination-frame-" + flavor + "-" + lit + "-" + pixelW + "-" + pixelH, pixelW, pixelH, () -> {
            float inset = scale * 0.5F;
            // The corner cut is the flavor's unit count times the scale, capped at 24% of the
            // height. For example, flavor 1 at scale 2 asks for 24 px, but a 40 px tall sprite
            // caps it at 9.6 px.
            float slant = Math.min(pixelH * 0.24F, (flavor == 1 ? 12 : flavor == 0 ? 7 : 5) * scale);
            var path = new VectorMask.Path();
            // Flavor 2 cuts only the top-right and bottom-left corners. The inset of half a scale
            // unit keeps the outline and its stroke inside the bitmap.
            if (flavor == 2) {
                path.moveTo(inset, inset).lineTo(pixelW - slant, inset).lineTo(pixelW - inset, slant)
                        .lineTo(pixelW - inset, pixelH - inset).lineTo(slant, pixelH - inset)
                        .lineTo(inset, pixelH - slant).close();
            } else if (flavor == 3) {
                // Flavor 3 cuts the top-left and bottom-right corners instead.
                path.moveTo(slant, inset).lineTo(pixelW - inset, inset).lineTo(pixelW - inset, pixelH - slant)
                        .lineTo(pixelW - slant, pixelH - inset).lineTo(inset, pixelH - inset).lineTo(inset, slant).close();
            } else {
                // Flavors 0 and 1 cut all four corners, giving an octagon.
                path.moveTo(slant, inset).lineTo(pixelW - slant, inset).lineTo(pixelW - inset, slant)
                        .lineTo(pixelW - inset, pixelH - slant).lineTo(pixelW - slant, pixelH - inset)
                        .lineTo(slant, pixelH - inset).lineTo(inset, pixelH - slant).lineTo(inset, slant).close();
            }
            var fill = new VectorMask(pixelW, pixelH);
            var stroke = new VectorMask(pixelW, pixelH);
            var glow = new VectorMask(pixelW, pixelH);
            fill.fill(path, 0.96F);
            stroke.stroke(path, Math.max(1F, scale * 0.6F), 0.8F);
            glow.glow(path, 2.1F * scale, 0.28F);
            // Flavor 0 adds two inner vertical rails, 4 units in from each side, that run between
            // the corner cuts.
            if (flavor == 0) stroke.stroke(new VectorMask.Path().moveTo(4 * scale, slant + scale)
                    .lineTo(4 * scale, pixelH - slant - scale).moveTo(pixelW - 4 * scale, slant + scale)
                    .lineTo(pixelW - 4 * scale, pixelH - slant - scale), Math.max(1F, scale * 0.45F), 0.65F);
            // Flavor 2 adds a single inner rail down the left side.
            if (flavor == 2) stroke.stroke(new VectorMask.Path().moveTo(4 * scale, scale)
                    .lineTo(4 * scale, pixelH - 5 * scale), Math.max(1F, scale * 0.65F), 0.65F);
            if (flavor == 3) stroke.stroke(new VectorMask.Path().moveTo(9 * scale, pixelH - 3 * scale)
                    .lineTo(pixelW - 12 * scale, pixelH - 3 * scale), Math.max(1F, scale * 0.4F), 0.38F);
            // The array order (fill, glow, stroke) fixes the channel indices 0, 1 and 2 used by
            // the draw calls below.
            return new float[][]{fill.alpha(), glow.alpha(), stroke.alpha()};
        });
        // Fill goes down first so the glow and stroke land on top of the body.
        MaskTextures.draw(g, sprite, 0, r.x(), r.y(), BG, base);
        MaskTextures.draw(g, sprite, 1, r.x(), r.y(), edge(), edgeAlpha * 0.8F);
        // Lit frames keep a steady stroke, while unlit ones scale it with edgeAlpha. With
        // edgeAlpha 0.2, lit gives 0.24 + 0.05 = 0.29 and unlit gives 0.27 + 0.134 = 0.404.
        MaskTextures.draw(g, sprite, 2, r.x(), r.y(), edge(), lit ? 0.24F + edgeAlpha * 0.25F : 0.27F + edgeAlpha * 0.67F);
    }

    public static void control(GuiGraphics g, Rect r, boolean active, float hover, boolean pressed, boolean primary, float alpha) {
        // Hover only counts for an active control; inactive ones get no underline and a lower edge
        // glow.
        float lit = active ? hover : 0F;
        // The edge alpha rises with hover, and primary controls get a fixed 0.20 on top. At alpha
        // 1, full hover and primary, that is 0.75 + 0.20 = 0.95.
        frame(g, r, alpha * (active ? 0.70F : 0.36F), alpha * (lit * 0.75F + (primary ? 0.20F : 0F)), false);
        // These overlays run after frame() so they sit over the frame body.
        SpriteBatch.run(g, () -> {
            // Primary controls get a fading band from the left, inset 6 units across and 3 units
            // down.
            if (primary) Draw.hGradient(g, r.x() + 6, r.y() + 3, r.right() - 6, r.bottom() - 3,
                    Palette.alpha(0xFF102C48, alpha * (0.36F + lit * 0.3F)),
                    Palette.alpha(0xFF102C48, 0F));
            // The underline is inset 10 units at each end and is skipped at effectively zero
            // hover.
            if (lit > 0.001F) Draw.hline(g, r.x() + 10, r.bottom() - 1, r.w() - 20, Ui.px(),
                    Palette.alpha(edge(), alpha * lit));
            if (pressed) Draw.fill(g, r.x() + 3, r.y() + 3, r.right() - 3, r.bottom() - 3,
                    Palette.alpha(0xFF102C48, alpha * 0.45F));
        });
    }

    /**
     * Draws a button caption: an optional sigil on the left, fitted uppercase text, and for the
     * scenery choice, three selector dots instead of a sigil.
     */
    public static void label(GuiGraphics g, Rect r, Component text, int color) {
        String key = MenuControls.key(text);
        boolean scenery = key.equals("tensura_mainmenu.frontend.scenery.choice");
        // The sigil is added only on controls wider than 95 and at least 23 tall, so small buttons
        // keep their full width for text.
        boolean marked = !scenery && r.w() > 95 && r.h() >= 23;
        // Sigil radius is capped at 6; at height 24 it is 24 × 0.21 = 5.04.
        if (marked) sigil(g, r.x() + 15, r.centerY(), Math.min(6F, r.h() * 0.21F), symbol(key), 0.55F);
        if (scenery) {
            int choice = TitleScenery.choice(DestinationMenus.route());
            // The dots sit at right-27, right-20 and right-13, and the dot matching the current
            // scenery choice (1 to 3) is drawn larger and opaque.
            for (int i = 1; i <= 3; i++) Draw.disc(g, r.right() - 27 + (i - 1) * 7, r.centerY(), i == choice ? 1.6F : 1F,
                    Palette.alpha(0xFF8FF3FF, i == choice ? 1F : 0.28F));
        }
        // Only scenery text keeps its case; other captions are uppercased with the root locale so
        // the result does not depend on the user's language.
        String raw = scenery ? text.getString() : text.getString().toUpperCase(Locale.ROOT);
        // Caption scale follows the height over 27, clamped to 0.82–1.2. A height of 24 gives
        // about 0.889, and scenery is fixed at 0.82.
        MutableComponent t = TextStyles.display(raw, scenery ? 0.82F : Math.clamp(r.h() / 27F, 0.82F, 1.2F));
        // If the display style can't be built, plain literal text is used instead.
        if (t == null) t = Component.literal(raw);
        // Text starts 29 units in after a sigil, or 10 without one. The 37-unit right margin for
        // scenery leaves room for the dots.
        float x = r.x() + (marked ? 29 : 10), w = r.right() - x - (scenery ? 37 : 11);
        // Captions are centered except under flavor 2 and on the scenery choice.
        fitted(g, t, x, r.centerY() - 5, w, color, style() != 2 && !scenery);
    }

    /**
     * Picks the sigil emblem from the label's key. Known option keys get fixed emblems 0–7, and
     * server play gets 8.
     */
    private static int symbol(String key) {
        return switch (key) {
            case "options.video" -> 0;
            case "options.sounds" -> 1;
            case "options.controls" -> 2;
            case "options.language" -> 3;
            case "options.chat" -> 4;
            case "options.accessibility" -> 5;
            case "options.resourcepack" -> 6;
            case "options.skinCustomisation" -> 7;
            case "selectServer.select", "mco.selectServer.play" -> 8;
            // floorMod keeps the result in 0–8 even when hashCode is negative.
            default -> Math.floorMod(key.hashCode(), 9);
        };
    }

    // Appends a closed 72-segment circle outline to the path.
    private static void circle(VectorMask.Path path, float x, float y, float radius) {
        // Points 0 through 72 inclusive are visited, so the last point repeats the first and
        // closes the ring.
        int steps = 72;
        for (int i = 0; i <= steps; i++) {
            float theta = i * (float) Math.PI * 2F / steps;
            float px = x + (float) Math.cos(theta) * radius, py = y + (float) Math.sin(theta) * radius;
            if (i == 0) path.moveTo(px, py); else path.lineTo(px, py);
        }
    }

    /**
     * Draws a circular sigil of two rings with six chords whose pattern depends on the emblem,
     * caching the sprite per emblem and pixel size.
     */
    public static void sigil(GuiGraphics g, float cx, float cy, float radius, int emblem, float alpha) {
        int scale = MaskTextures.scale(), margin = 3 * scale;
        int radiusPx = Math.max(3, Math.round(radius * scale));
        // The sprite spans the ring plus a 3-unit margin on each side. At scale 2 and radius 6:
        // radiusPx 12, margin 6, size 36, mid 18.
        int size = 2 * (radiusPx + margin), mid = size / 2;
        var sprite = MaskTextures.get("destination-sigil-" + emblem + "-" + size, size, size, () -> {
            var path = new VectorMask.Path();
            circle(path, mid, mid, radiusPx);
            circle(path, mid, mid, radiusPx * 0.73F);
            for (int j = 0; j < 6; j++) {
                double a = j * Math.PI / 3.0;
                // Even emblems join points 120° apart, tracing two triangles; odd emblems join
                // points 180° apart, tracing three diameters.
                double b = a + (emblem % 2 == 0 ? Math.PI * 2.0 / 3.0 : Math.PI);
                path.moveTo(mid + (float) Math.cos(a) * radiusPx * 0.54F, mid + (float) Math.sin(a) * radiusPx * 0.54F)
                        .lineTo(mid + (float) Math.cos(b) * radiusPx * 0.54F, mid + (float) Math.sin(b) * radiusPx * 0.54F);
            }
            // Emblems with remainder 1 modulo 3 also get a vertical bar through the centre.
            if (emblem % 3 == 1) path.moveTo(mid, mid - radiusPx * 0.53F).lineTo(mid, mid + radiusPx * 0.53F);
            var stroke = new VectorMask(size, size);
            var glow = new VectorMask(size, size);
            stroke.stroke(path, Math.max(1F, 0.55F * scale), 1F);
            glow.glow(path, 1.5F * scale, 0.25F);
            return new float[][]{glow.alpha(), stroke.alpha()};
        });
        // The sprite is centred on (cx, cy) in GUI units; size 36 at scale 2 offsets it by 9. Glow
        // is tinted a deeper blue and drawn before the pale stroke.
        MaskTextures.draw(g, sprite, 0, cx - size / (2F * scale), cy - size / (2F * scale), 0xFF168BFF, alpha);
        MaskTextures.draw(g, sprite, 1, cx - size / (2F * scale), cy - size / (2F * scale), 0xFF8FF3FF, alpha);
    }

    /**
     * Draws text scaled down, never up, to fit the width, optionally centring it.
     */
    private static void fitted(GuiGraphics g, Component text, float x, float y, float width, int color, boolean center) {
        if (width <= 0) return;
        // The Math.max guard avoids division by zero on empty text. For example, a width of 100
        // with native text 150 wide gives a scale of about 0.667.
        float native_ = TextStyles.width(text), scale = Math.min(1F, width / Math.max(1F, native_));
        g.pose().pushPose();
        try {
            // The centring offset is clamped at 0, so shrunk text is never shifted left of x.
            g.pose().translate(Ui.snap(x + (center ? Math.max(0F, (width - native_ * scale) / 2F) : 0F)), Ui.snap(y), 0F);
            g.pose().scale(scale, scale, 1F);
            TextStyles.draw(g, text, 0F, 0F, color, true);
        } finally { g.pose().popPose(); }
    }

    /**
     * Applies the display style at the given scale, falling back to the original component when
     * none can be built.
     */
    private static Component display(Component text, float scale) {
        MutableComponent styled = TextStyles.display(text.getString(), scale);
        return styled == null ? text : styled;
    }

    /**
     * Sets the Baskerville font on the text when smooth text is enabled;
     * otherwise returns the text unchanged.
     */
    private static Component prose(Component text) {
        if (!TextStyles.smooth()) return text;
        return text.copy().withStyle(Style.EMPTY.withFont(UiFonts.Family.BASKERVILLE.nearest(9F)));
    }

    /**
     * Draws the page chrome for a destination screen: the scene name and hint in the left column,
     * then the title, sigil and rule over the destination column, plus extras for specific
     * screens.
     */
    public static void chrome(GuiGraphics g, Screen screen) {
        AbyssRoute route = AbyssJourney.route(screen);
        // Screens with no route get no chrome at all.
        if (route == null) return;
        AbyssSettingsSkin.pageChrome(g, screen, 1F);
        int destX = AbyssPages.destinationX(screen), destW = AbyssPages.destinationWidth(screen);
        // The hint column stops 52 units before the destination column but is never narrower than
        // 90.
        int hintW = Math.max(90, destX - 52);
        fitted(g, display(DestinationMenus.sceneName(route), 2F), 24F, 51F, hintW, 0xFFD8F6FF, false);
        fitted(g, prose(DestinationMenus.text("hint." + route.name().toLowerCase(Locale.ROOT))), 24F, 78F, hintW, 0xFFA9B7CC, false);
        Draw.hGradient(g, 24F, 98F, destX - 20, 98F + Ui.px(), Palette.alpha(0xFF1C6E8C, 0.5F),
                Palette.alpha(0xFF1C6E8C, 0F));
        Component title = DestinationMenus.text("title." + route.name().toLowerCase(Locale.ROOT));
        // Screens shorter than 320 get a higher header, a smaller sigil and a smaller title.
        float headerY = screen.height < 320 ? 25F : 38F, ruleY = screen.height < 320 ? 49F : 66F;
        // The route's row number doubles as the header sigil's emblem.
        sigil(g, destX + 11, headerY + 9F, screen.height < 320 ? 7F : 10F, route.row, 0.9F);
        fitted(g, display(title, screen.height < 320 ? 1.35F : 1.85F),
                destX + 31, headerY, destW - 38, 0xFFD8F6FF, false);
        Draw.hGradient(g, destX, ruleY, destX + destW, ruleY + Ui.px(),
                Palette.alpha(edge(), 0.62F), Palette.alpha(edge(), 0.05F));
        if (screen instanceof JoinMultiplayerScreen join) {
            fitted(g, prose(DestinationMenus.text("server_hint")), destX + 12, 78, destW - 80, 0xFFA9B7CC, false);
            // The saved-server count is right-aligned 10 units inside the column's right edge.
            TextStyles.right(g, TextStyles.miniText(Integer.toString(join.getServers().size())),
                    destX + destW - 10, 80, 0xFF8FF3FF, true);
        } else if (screen instanceof ModListScreen) {
            var layout = AbyssPages.modLayout(screen);
            fitted(g, display(DestinationMenus.text("details"), 0.85F), layout.detailsX() + 10,
                    layout.top() - 39, layout.detailsWidth() - 20, 0xFFA9B7CC, false);
            // With no mod selected, a large faint sigil and two lines of prompt fill the details
            // area; the sigil radius is capped at 35.
            if (AbyssPages.emptyModDetails()) {
                float cx = layout.detailsX() + layout.detailsWidth() / 2F, cy = layout.top() + layout.height() * 0.43F;
                sigil(g, cx, cy, Math.min(35F, layout.detailsWidth() * 0.13F), 2, 0.37F);
                fitted(g, display(DestinationMenus.text("select_mod"), 1.15F), layout.detailsX() + 20,
                        cy + 48F, layout.detailsWidth() - 40, 0xFFA9B7CC, true);
                fitted(g, prose(DestinationMenus.text("mod_hint")), layout.detailsX() + 18,
                        cy + 67F, layout.detailsWidth() - 36, 0xFF788398, true);
            }
        } else if (screen.getClass().getSimpleName().equals("RealmsGenericErrorScreen")) {
            int y = DestinationMenus.realmMessageY(screen) - 26;
            frame(g, new Rect(destX + 8, y, destW - 16, 140), 0.68F, 0.2F, true);
            sigil(g, DestinationMenus.realmCenter(screen), y + 20, 11F, 1, 0.32F);
        } else if (route == AbyssRoute.REALMS) {
            fitted(g, prose(DestinationMenus.text("realm_hint")), destX + 12, 78, destW - 24, 0xFFA9B7CC, false);
        }
    }

    /**
     * Draws the options page: chrome, two button banks side by side, and three section headings.
     * Alpha below 0.01 draws nothing.
     */
    public static void options(GuiGraphics g, Screen screen, float all) {
        if (all < 0.01F) return;
        chrome(g, screen);
        var layout = AbyssOptionsLayout.layout(screen);
        // Each bank covers four rows of buttons and gaps plus a heading band. For example, with
        // button 20, rowGap 4 and section 14, the height is 80 + 16 + 14 + 3 = 113.
        bank(g, new Rect(layout.x() - 5, layout.groups() - layout.section(), layout.column() + 10,
                layout.button() * 4 + layout.rowGap() * 4 + layout.section() + 3), all);
        bank(g, new Rect(layout.right() - 5, layout.groups() - layout.section(), layout.column() + 10,
                layout.button() * 4 + layout.rowGap() * 4 + layout.section() + 3), all);
        AbyssSettingsSkin.section(g, Component.translatable("tensura_mainmenu.frontend.display"),
                layout.x() + 9, layout.groups() - layout.section() + 3, layout.column() - 18, all);
        AbyssSettingsSkin.section(g, Component.translatable("tensura_mainmenu.frontend.input"),
                layout.right() + 9, layout.groups() - layout.section() + 3, layout.column() - 18, all);
        AbyssSettingsSkin.section(g, Component.translatable("tensura_mainmenu.frontend.information"),
                layout.x() + 9, layout.informationY() - layout.section() + 3, layout.width() - 18, all);
    }

    /**
     * The gradient is inset 4 units and drawn before the frame, whose fill channel is then laid
     * over it.
     */
    private static void bank(GuiGraphics g, Rect r, float all) {
        Draw.vGradient(g, r.x() + 4, r.y() + 4, r.right() - 4, r.bottom() - 4,
                Palette.alpha(0xFF020A18, all * 0.88F), Palette.alpha(0xFF0B141D, all * 0.80F));
        frame(g, r, all * 0.68F, 0.12F, true);
    }

    public static void panel(GuiGraphics g, Rect r, boolean active) {
        // Inactive panels use less than half the body alpha of active ones.
        frame(g, r, active ? 0.82F : 0.34F, 0.10F, true);
    }

    public static void list(GuiGraphics g, AbstractSelectionList<?> list) {
        Rect r = new Rect(list.getX(), list.getY(), list.getWidth(), list.getHeight());
        // Frames the list's own bounds, then adds route-specific marks.
        frame(g, r, 0.67F, 0.15F, true);
        // Flavor 0 adds four short ticks 4 units apart at the top-left.
        if (style() == 0) for (int i = 0; i < 4; i++) Draw.hline(g, r.x() + 3, r.y() + 8 + i * 4, 3F,
                Ui.px(), Palette.alpha(0xFF8FF3FF, 0.45F));
        if (style() == 2) Draw.hline(g, r.x() + 9, r.y() + 1, r.w() - 18, Ui.px(), Palette.alpha(Palette.BLUE_SILVER, 0.3F));
    }

    /**
     * Row highlight alpha comes in three tiers: 0.62 selected, 0.30 hovered, 0.06 otherwise. The
     * gradient fades to 60% of that at the right end, so a selected row ends at 0.372.
     */
    public static void row(GuiGraphics g, Rect r, boolean hover, boolean selected) {
        float alpha = selected ? 0.62F : hover ? 0.30F : 0.06F;
        Draw.hGradient(g, r.x() + 2, r.y() + 1, r.right() - 2, r.bottom() - 1,
                Palette.alpha(0xFF102C48, alpha), Palette.alpha(0xFF020A18, alpha * 0.6F));
        if (style() == 2) Draw.hline(g, r.x() + 8, r.bottom() - 1, r.w() - 16, Ui.px(),
                Palette.alpha(0xFF536579, 0.14F));
        // Only hovered or selected rows get the left marker and bottom fade, and the marker is
        // twice as thick when selected.
        if (selected || hover) {
            Draw.vline(g, r.x() + 2, r.y() + 3, r.h() - 6, selected ? Ui.px() * 2F : Ui.px(),
                    Palette.alpha(edge(), selected ? 0.92F : 0.42F));
            Draw.hGradient(g, r.x() + 6, r.bottom() - 1, r.right() - 10, r.bottom() - 1 + Ui.px(),
                    Palette.alpha(edge(), selected ? 0.55F : 0.25F), Palette.alpha(edge(), 0F));
            if (style() == 1) Draw.ring(g, r.right() - 7, r.centerY(), 2F, 3F, Palette.alpha(0xFF63D8FF, 0.55F));
        }
    }

    public static void sealFocus(GuiGraphics g, Rect r, boolean hover, boolean focus) {
        // Drawn only when the control is both focused and hovered.
        if (!focus || !hover) return;
        Glow.CYAN.draw(g, r.centerX(), r.centerY(), r.w() * 0.55F, 0.14F);
        // Two arcs of 1.8 radians each, centred on angles 0 and π, bracket the control on its
        // right and left sides.
        Draw.arc(g, r.centerX(), r.centerY(), r.w() * 0.44F, r.w() * 0.44F + Ui.px(),
                -0.9, 0.9, Palette.alpha(Palette.GLOW_WHITE, 0.78F));
        Draw.arc(g, r.centerX(), r.centerY(), r.w() * 0.44F, r.w() * 0.44F + Ui.px(),
                Math.PI - 0.9, Math.PI + 0.9, Palette.alpha(Palette.GLOW_WHITE, 0.78F));
    }

    /**
     * Draws a connector from the focused footer item at focus[0], focus[1] to the rail left of the
     * destination column.
     */
    public static void link(GuiGraphics g, Screen s, float[] focus, Rect selected, float rail, float footer) {
        // Skipped while AbyssJourney.moving() is true, without a focus point, or when either fade
        // is nearly zero.
        if (focus == null || rail < 0.02F || footer < 0.03F || AbyssJourney.moving()) return;
        float railX = AbyssPages.destinationX(s) - 8;
        // Without a selected rect, the rail end falls at y 66.
        float railY = selected == null ? 66F : selected.centerY(), turnX = railX - 16F;
        // The focus x must sit at least 8 units in and at least 12 units left of the turn point;
        // otherwise no connector is drawn.
        if (focus[0] < 8 || focus[0] > turnX - 12) return;
        int trace = Palette.alpha(0xFF8FF3FF, footer * rail * 0.36F);
        SpriteBatch.run(g, () -> {
            // The path runs right from 12 units past the focus ring to turnX, then vertically to
            // railY, then 16 units right to the rail dot.
            Draw.line(g, focus[0] + 12, focus[1], turnX, focus[1], Ui.px(), trace);
            Draw.line(g, turnX, focus[1], turnX, railY, Ui.px(), trace);
            Draw.hline(g, turnX, railY, 16, Ui.px(), trace);
            Draw.ring(g, focus[0], focus[1], 3F, 3F + Ui.px(), Palette.alpha(Palette.GLOW_WHITE, footer * rail * 0.72F));
            Draw.disc(g, railX, railY, 1.5F, Palette.alpha(0xFF8FF3FF, footer * rail));
        });
    }
}
