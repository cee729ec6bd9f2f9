/*
 * Adds a scenery cycle button to the multiplayer, mod list, options and Realms screens while no
 * world is loaded. attach runs after screen init, checks the screen and route, then creates and
 * records the button for that screen. beforeRender looks the button up before each render, hides
 * and disables it when the page no longer qualifies, and otherwise resizes it and refreshes its
 * label.
 */
package com.chad.tensuramainmenu.client.frontend;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.ModListScreen;

/** Scenery cycle button added to menu screens that show a title scene. */
public final class TitleSceneSelector {
	/**
	 * Weak keys let closed screens be collected; only screens registered by attach get updates.
	 */
	private static final Map<Screen, Button> CONTROLS = new WeakHashMap<>();

	private TitleSceneSelector() {
	}

	public static void attach(ScreenEvent.Init.Post event) {
		var screen = event.getScreen();
		if (!AbyssPages.applies(screen) || Minecraft.getInstance().level != null
				|| RealmMenuSkin.active(screen))
			return;
		var route = AbyssJourney.route(screen);
		if (route == null || !TitleScenery.hasScene(route)) return;
		// Realms screens are matched by package name.
		boolean supported = screen instanceof JoinMultiplayerScreen
				|| screen instanceof ModListScreen
				|| screen instanceof OptionsScreen
				|| screen.getClass().getName().startsWith("com.mojang.realmsclient.");
		if (!supported) return;
		// Width is 40% of the screen minus 44, clamped to 140..300: 854 wide gives 297, 1920 gives
		// 300.
		int width = Math.min(300, Math.max(140, (int) (screen.width * .4F) - 44));
		// The click handler maps choice c to c % 3 + 1, so 3 wraps to 1, then relabels the button.
		var button = Button.builder(TitleScenery.label(route), self -> {
			// Cycle through the three scenery choices.
			TitleScenery.choose(route, TitleScenery.choice(route) % 3 + 1);
			self.setMessage(TitleScenery.label(route));
		}).bounds(22, screen.height - 31, width, 21)
				.tooltip(Tooltip.create(Component.translatable("tensura_mainmenu.frontend.scenery.tip"))).build();
		CONTROLS.put(screen, button);
		// Registering through the event makes the screen draw the button and pass it input.
		event.addListener(button);
	}

	public static void beforeRender(ScreenEvent.Render.Pre event) {
		var screen = event.getScreen();
		var button = CONTROLS.get(screen);
		if (button == null) return;
		var route = AbyssJourney.route(screen);
		// Rechecked every frame because a system menu or the realm skin can take the screen over
		// after init; clearing active as well stops a hidden button from taking clicks.
		boolean visible = !SystemMenus.active(screen)
				&& !RealmMenuSkin.active(screen)
				&& AbyssPages.applies(screen)
				&& route != null
				&& TitleScenery.hasScene(route);
		button.active = visible;
		button.visible = visible;
		if (!visible) return;
		// setRectangle takes width, height, x, y and reuses attach's formula so the button follows
		// resizes.
		button.setRectangle(Math.min(300, Math.max(140, (int) (screen.width * .4F) - 44)), 21, 22, screen.height - 31);
		var label = TitleScenery.label(route);
		// The message is replaced only when the label has changed.
		if (!button.getMessage().equals(label)) button.setMessage(label);
	}
}
