/*
 * Adds a "seal" button to the multiplayer, mod list and options screens, and to two screens
 * matched by class name, while they act as destination pages. It also tracks which widget the
 * player is pointing at. attach runs on screen init and stores one SealButton per screen in a weak
 * map. Before each frame, beforeRender places that seal at the scenery anchor and points it at the
 * screen's main action button. It also updates the static emphasis, dial angle and focused widget
 * that emphasis, dialAngle, focusBounds and link read later in the frame. The state is static, so
 * whichever active screen renders last drives it.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.ui.Motion;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.ModListScreen;

public final class DestinationMenus {
    /**
     * Weak keys let a closed screen and its seal be collected. Entries are added only in attach.
     */
    private static final Map<Screen, SealButton> SEALS = new WeakHashMap<>();
    /**
     * FOCUS feeds emphasis and DIAL feeds angle, each through one update call per beforeRender.
     */
    private static final Motion.Exp FOCUS = new Motion.Exp(150F), DIAL = new Motion.Exp(220F);
    /**
     * dialTarget persists between frames, so the dial stays on the last chosen option when nothing
     * new is hovered.
     */
    private static float emphasis, angle, dialTarget;
    /**
     * Held weakly so a discarded widget does not linger; focusBounds then returns null.
     */
    private static WeakReference<AbstractWidget> focused = new WeakReference<>(null);

    private DestinationMenus() {
    }

    /**
     * A null screen yields false: instanceof is false for null, and the name checks sit behind the
     * null guard.
     */
    public static boolean root(Screen screen) {
        return screen instanceof JoinMultiplayerScreen || screen instanceof ModListScreen
            || screen instanceof OptionsScreen
            || screen != null && (screen.getClass().getSimpleName().equals("RealmsMainScreen")
            || screen.getClass().getSimpleName().equals("RealmsGenericErrorScreen"));
    }

    public static boolean active() {
        return active(AbyssJourney.renderingScreen());
    }

    /**
     * The screen must not be claimed by SystemMenus or RealmMenuSkin, must be a root destination
     * accepted by AbyssPages, and its route must have a scene.
     */
    public static boolean active(Screen screen) {
        return !SystemMenus.active(screen) && !RealmMenuSkin.active(screen) && root(screen)
            && AbyssPages.applies(screen) && TitleScenery.hasScene(AbyssJourney.route(screen));
    }

    /**
     * Falls back to HOME when no destination menu is being rendered.
     */
    public static AbyssRoute route() {
        return active() ? AbyssJourney.route(AbyssJourney.renderingScreen()) : AbyssRoute.HOME;
    }

    public static float emphasis() {
        return emphasis;
    }

    public static float dialAngle() {
        return angle;
    }

    /**
     * Returns null if attach skipped this screen because it was inactive at init.
     */
    public static AbstractButton seal(Screen screen) {
        return SEALS.get(screen);
    }

    /**
     * Locale.ROOT keeps the lowercased key independent of the user's locale.
     */
    public static Component sceneName(AbyssRoute route) {
        return Component.translatable("tensura_mainmenu.frontend.scenery."
            + TitleScenery.id(route, TitleScenery.choice(route)).toLowerCase(Locale.ROOT));
    }

    public static Component text(String key) {
        return Component.translatable("tensura_mainmenu.frontend.destination." + key);
    }

    /**
     * The seal copies its target's message, so seals are excluded to keep a seal from matching
     * itself.
     */
    private static AbstractButton button(Screen screen, String key) {
        return screen.children().stream().filter(listener -> listener instanceof AbstractButton button
            && !(button instanceof SealButton)
            && MenuControls.key(button.getMessage()).equals(key)).map(AbstractButton.class::cast).findFirst().orElse(null);
    }

    /**
     * Chooses the button the seal forwards to. On the mod list it returns the config button only
     * while that button is active, leaving null so the seal falls back to search. Other screens
     * try the realms play button, then gui.ok.
     */
    private static AbstractButton action(Screen screen) {
        if (screen instanceof OptionsScreen) return button(screen, "tensura_mainmenu.frontend.ui");
        if (screen instanceof JoinMultiplayerScreen) return button(screen, "selectServer.select");
        if (screen instanceof ModListScreen) {
            AbstractButton config = button(screen, "fml.menu.mods.config");
            return config != null && config.active ? config : null;
        }
        AbstractButton realm = button(screen, "mco.selectServer.play");
        return realm != null ? realm : button(screen, "gui.ok");
    }

    private static EditBox search(Screen screen) {
        return screen.children().stream().filter(listener -> listener instanceof EditBox)
            .map(EditBox.class::cast).findFirst().orElse(null);
    }

    /**
     * A re-init of the same screen creates a new seal and overwrites the map entry, so the map
     * keeps the seal from the latest init.
     */
    public static void attach(ScreenEvent.Init.Post event) {
        Screen screen = event.getScreen();
        if (!active(screen)) return;
        SealButton seal = new SealButton(screen);
        SEALS.put(screen, seal);
        event.addListener(seal);
    }

    public static void beforeRender(ScreenEvent.Render.Pre event) {
        Screen screen = event.getScreen();
        SealButton seal = SEALS.get(screen);
        // Off a destination screen, emphasis eases toward 0, focus clears and any seal is hidden.
        if (!active(screen)) {
            emphasis = FOCUS.update(0);
            focused = new WeakReference<>(null);
            if (seal != null) seal.visible = false;
            return;
        }
        // Raw window cursor position scaled to GUI coordinates
        Minecraft minecraft = Minecraft.getInstance();
        // Example: a 1920-pixel window with GUI width 480 turns cursor x 960 into 240. Math.max(1,
        // ...) avoids division by zero for a zero-size window.
        double mx = minecraft.mouseHandler.xpos() * screen.width
            / Math.max(1, minecraft.getWindow().getScreenWidth());
        double my = minecraft.mouseHandler.ypos() * screen.height
            / Math.max(1, minecraft.getWindow().getScreenHeight());
        AbstractWidget hovered = null;
        // A widget under the cursor overrides a focused one even when it comes later in the list.
        // Among several under the cursor, the last in child order wins.
        for (GuiEventListener listener : screen.children()) {
            if (!(listener instanceof AbstractWidget widget) || widget instanceof SealButton
                || !widget.visible || !widget.active) continue;
            if (widget.isMouseOver(mx, my)) hovered = widget;
            else if (hovered == null && widget.isFocused()) hovered = widget;
        }
        focused = new WeakReference<>(hovered);
        boolean sealFocused = false;
        if (seal != null) {
            float[] anchor = TitleScenery.anchor();
            // size is half the seal's side. Example: height 360 gives 24, a 48×48 seal.
            int size = Math.clamp(screen.height / 15, 16, 30);
            // The whole seal must fit inside the left 40% of the width, at least 8 px from the
            // left edge and clear of 45-pixel top and bottom bands. Example: width 480 with size
            // 24 needs anchor x between 32 and 167.
            boolean visible = anchor != null && !AbyssJourney.moving()
                && anchor[0] >= size + 8 && anchor[0] + size < screen.width * 0.4F
                && anchor[1] - size > 45 && anchor[1] + size < screen.height - 45;
            seal.visible = visible;
            // A hidden seal is also deactivated so it cannot be pressed.
            if (!visible) seal.active = false;
            if (visible) {
                seal.setRectangle(size * 2, size * 2, Math.round(anchor[0]) - size,
                    Math.round(anchor[1]) - size);
                AbstractButton dispatch = action(screen);
                // On the mod list, an existing search box keeps the seal active even without an
                // action button.
                seal.active = dispatch != null && dispatch.active
                    || screen instanceof ModListScreen && search(screen) != null;
                Component label = dispatch != null ? dispatch.getMessage()
                    : screen instanceof ModListScreen ? text("search_archive") : text("select_server");
                // Changing only on difference avoids rebuilding the tooltip every frame.
                if (!seal.getMessage().equals(label)) {
                    seal.setMessage(label);
                    seal.setTooltip(Tooltip.create(label));
                }
                sealFocused = seal.active && (seal.isMouseOver(mx, my) || seal.isFocused());
            }
        }
        // Emphasis targets are 1 with the seal focused, .65 when another widget is hovered, .17
        // when only an active action exists, else 0.
        float next = sealFocused ? 1F
            : hovered != null ? .65F : action(screen) != null && action(screen).active ? .17F : 0F;
        emphasis = FOCUS.update(next);
        // Only the options screen steers the dial. Hovering the scenery choice widget leaves it
        // where it was.
        if (screen instanceof OptionsScreen && hovered != null
            && !MenuControls.key(hovered.getMessage()).equals("tensura_mainmenu.frontend.scenery.choice")) {
            // Spread option widgets over 14 evenly spaced dial positions
            dialTarget = screen.children().indexOf(hovered) % 14 * (float) Math.PI * 2F / 14F;
        }
        // Updated every active frame, so the angle keeps easing after the target stops changing.
        angle = DIAL.update(dialTarget);
    }

    public static Rect focusBounds() {
        AbstractWidget widget = focused.get();
        return widget == null ? null : new Rect(widget.getX(), widget.getY(), widget.getWidth(), widget.getHeight());
    }

    /**
     * Draws with the anchor and emphasis that beforeRender left for this frame.
     */
    public static void link(GuiGraphics graphics, Screen screen, float polish) {
        if (active(screen)) DestinationMenuSkin.link(graphics, screen, TitleScenery.anchor(),
            focusBounds(), emphasis, polish);
    }

    public static int realmCenter(Screen screen) {
        return AbyssPages.destinationX(screen) + AbyssPages.destinationWidth(screen) / 2;
    }

    public static int realmMessageY(Screen screen) {
        // Example: height 240 gives 80, clamped up to 105.
        return Math.clamp(screen.height / 3, 105, 175);
    }

    /**
     * Every button gets the same rectangle: width min(180, destination width − 24), height 28,
     * centred on realmCenter, 86 below the message line but no lower than height − 50. Example:
     * height 240 puts y at min(190, 191) = 190.
     */
    public static void arrangeRealmError(Screen screen) {
        if (!screen.getClass().getSimpleName().equals("RealmsGenericErrorScreen")) return;
        for (GuiEventListener listener : screen.children()) {
            if (listener instanceof AbstractButton button) {
                button.setRectangle(Math.min(180, AbyssPages.destinationWidth(screen) - 24), 28,
                    realmCenter(screen) - Math.min(180, AbyssPages.destinationWidth(screen) - 24) / 2,
                    Math.min(screen.height - 50, realmMessageY(screen) + 86));
            }
        }
    }

    public static final class SealButton extends AbstractButton {
        private final WeakReference<Screen> owner;

        /**
         * Starts hidden and inactive until beforeRender sizes and enables it.
         */
        private SealButton(Screen screen) {
            super(0, 0, 40, 40, DestinationMenus.text("open_seal"));
            owner = new WeakReference<>(screen);
            active = false;
            visible = false;
        }

        @Override
        public void onPress() {
            Screen screen = owner.get();
            // Ignores presses once the owning screen is collected or no longer current, and during
            // journey movement.
            if (screen == null || Minecraft.getInstance().screen != screen || AbyssJourney.moving()) return;
            AbstractButton dispatch = action(screen);
            if (dispatch != null && dispatch.active) dispatch.onPress();
            else if (screen instanceof ModListScreen) {
                EditBox query = search(screen);
                if (query != null) {
                    // Setting both the screen's focus and the box's own focus sends typed keys
                    // into the box.
                    screen.setFocused(query);
                    query.setFocused(true);
                }
            }
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            if (visible) DestinationMenuSkin.sealFocus(graphics, new Rect(getX(), getY(),
                getWidth(), getHeight()), active, isHoveredOrFocused());
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }
}
