/*
 * Decides which vanilla and mod screens get the guide-book styling, and paints their backdrops,
 * titles and list panels. onOpening classifies each opening screen into a Family, either from its
 * class or by inheriting the family of the screen it opened from. It stores that family, and
 * whether the matching section theme is enabled, in weak maps keyed by the screen. onInit reuses
 * that classification to rearrange widgets on each rebuild and to attach the shared menu helpers.
 * Render-time callers then go through family and themed, which read those maps, to pick a backdrop
 * painter and to decide whether to replace the vanilla title.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.config.InterfaceClientConfig;
import com.chad.tensuramainmenu.client.frontend.keybinds.KeybindScreen;
import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.SpriteBatch;
import com.chad.tensuramainmenu.client.ui.TextStyles;
import com.chad.tensuramainmenu.client.ui.Ui;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.ModListScreen;

/** Shared guide-book/RPG chrome for themed Tensura Main Menu surfaces. */
public final class FrontendTheme {
  /**
   * Families group screens into menu sections, and each section's theme toggle is looked up
   * through MenuSection.forFamily.
   */
  public enum Family { SETTINGS, WORLDS, SERVERS, REALMS, MODS, PAUSE }

  /**
   * Holds the inherited family for screens that known cannot classify; weak keys let closed
   * screens be collected without explicit removal.
   */
  private static final Map<Screen, Family> PAGES = new WeakHashMap<>();
  /**
   * Holds the section-theme switch captured when a screen opens and refreshed on each init, so a
   * screen keeps that value until it is rebuilt.
   */
  private static final Map<Screen, Boolean> SECTION_THEMES = new WeakHashMap<>();

  private FrontendTheme() {}

  /**
   * May swap in the custom key bind editor, skips excluded screens and assigns a family;
   * AbyssJourney receives the event on both return paths.
   */
  public static void onOpening(ScreenEvent.Opening event) {
    Screen screen = event.getNewScreen();
    // The game's key binds screen opens from the screen now showing, which becomes the editor's parent.
    if (screen instanceof KeyBindsScreen && InterfaceClientConfig.enabled()) {
      event.setNewScreen(screen = new KeybindScreen(event.getCurrentScreen(), Minecraft.getInstance().options));
    }
    // A null new screen means the current one is closing; excluded screens still reach
    // AbyssJourney but get no family.
    if (screen == null || excluded(screen)) {
      AbyssJourney.opening(event);
      return;
    }
    Family family = known(screen);
    // An unclassified screen opened from a classified one inherits the parent's family: always
    // under pause, settings and mods parents, and under the other families only while no level is
    // loaded. So a mod screen opened from the world list in the main menu becomes WORLDS, but one
    // opened from the server list in game stays unthemed.
    if (family == null && event.getCurrentScreen() != null) {
      Family parent = family(event.getCurrentScreen());
      boolean rebuiltInGame = Minecraft.getInstance().level != null;
      if (parent == Family.PAUSE
          || parent == Family.SETTINGS
          || parent == Family.MODS
          || !rebuiltInGame) {
        family = parent;
      }
    }
    if (family != null) {
      PAGES.put(screen, family);
      SECTION_THEMES.put(screen,
          MenuSection.forFamily(family, Minecraft.getInstance().level != null).enabled());
      if (screen instanceof PauseScreen pause && themed(pause)) {
        // The second argument is true when no screen was showing before the pause screen opened.
        PausePageLayout.opened(pause, event.getCurrentScreen() == null);
      }
    }
    AbyssJourney.opening(event);
  }

  /**
   * Refreshes the section-theme flag on every build, including rebuilds after a resize, then
   * applies per-screen layout tweaks before the shared helpers attach.
   */
  public static void onInit(ScreenEvent.Init.Post event) {
    Screen screen = event.getScreen();
    Family family = family(screen);
    if (family != null) {
      SECTION_THEMES.put(screen,
          MenuSection.forFamily(family, Minecraft.getInstance().level != null).enabled());
    }
    if (screen instanceof OptionsScreen) {
      // The flag tells CustomizationEntry whether the screen is unthemed; the options layout is
      // only arranged when that entry owns its button.
      CustomizationEntry.attach(event, !themed(screen));
      if (themed(screen) && CustomizationEntry.ownsButton()) OptionsPageLayout.arrange(screen);
    } else if (screen instanceof ModListScreen && themed(screen)) {
      for (GuiEventListener widget : screen.children()) {
        if (widget instanceof AbstractButton button) {
          // Buttons inside the top 34 px header band are pushed down to y 42.
          if (button.getY() < 34) button.setY(42);
        } else if (widget instanceof AbstractSelectionList<?> list) {
          int bottom = list.getBottom();
          // The list now starts at y 70 and keeps its bottom edge, with height floored at 40; a
          // bottom of 300 gives height 230, a bottom of 90 gives 40 instead of 20.
          list.setRectangle(list.getWidth(), Math.max(40, bottom - 70), list.getX(), 70);
        }
      }
    } else if (screen instanceof PauseScreen && themed(screen)) {
      PausePageLayout.arrange(event);
    } else if (screen instanceof ControlsScreen) {
      for (GuiEventListener widget : screen.children()) {
        if (widget instanceof OptionsList list) ControlsShortcuts.addTo(list);
      }
    }
    AbyssPages.arrange(screen);
    TitleSceneSelector.attach(event);
    DestinationMenus.attach(event);
    SystemMenus.attach(event);
  }

  /**
   * Screens under the first package prefix are excluded outright; any other UserInterfaceScreen is
   * never excluded, even though it would match this mod's own prefix below.
   */
  private static boolean excluded(Screen screen) {
    if (screen.getClass().getName().startsWith("com.pixelatedindustries.betterkeybinds.")) return true;
    if (screen instanceof UserInterfaceScreen) return false;
    String name = screen.getClass().getName();
    return screen instanceof AbstractContainerScreen
        || name.startsWith("com.chad.tensuramainmenu.")
        || name.equals("com.mojang.realmsclient.gui.screens.RealmsNotificationsScreen")
        || name.startsWith("net.minecraft.client.gui.screens.inventory.")
        || name.equals("net.minecraft.client.gui.screens.TitleScreen")
        || name.equals("net.minecraft.client.gui.screens.ChatScreen")
        || name.equals("net.minecraft.client.gui.screens.ReceivingLevelScreen")
        || name.equals("net.minecraft.client.gui.screens.LevelLoadingScreen");
  }

  /**
   * Pause screens are matched by type and everything else by class-name prefix; null sends the
   * caller on to PAGES for an inherited family.
   */
  private static Family known(Screen screen) {
    if (screen instanceof PauseScreen) return Family.PAUSE;
    String name = screen.getClass().getName();
    // Third-party video and shader settings screens are grouped with the vanilla options and pack
    // screens.
    if (screen instanceof UserInterfaceScreen
        || name.startsWith("net.minecraft.client.gui.screens.options.")
        || name.startsWith("net.minecraft.client.gui.screens.packs.")
        || name.startsWith("net.caffeinemc.mods.sodium.client.gui.")
        || name.startsWith("net.irisshaders.iris.gui.screen.")) return Family.SETTINGS;
    if (name.startsWith("net.minecraft.client.gui.screens.worldselection.")) return Family.WORLDS;
    if (name.startsWith("net.minecraft.client.gui.screens.multiplayer.")) return Family.SERVERS;
    if (name.startsWith("com.mojang.realmsclient.")) return Family.REALMS;
    if (name.startsWith("net.neoforged.neoforge.client.gui.ConfigurationScreen")
        || name.equals("net.neoforged.neoforge.client.gui.ModListScreen")) return Family.MODS;
    return null;
  }

  public static Family family(Screen screen) {
    // Exclusion is checked first, so a stored inherited family never applies to an excluded
    // screen, and a built-in classification overrides an inherited one.
    if (screen == null || excluded(screen)) return null;
    Family known = known(screen);
    return known != null ? known : PAGES.get(screen);
  }

  public static boolean themed(Screen screen) {
    Family family = family(screen);
    // If the screen has no stored flag because it never passed through onOpening or onInit, the
    // current section config decides. A pause screen also needs showsPauseMenu to be true.
    return family != null
        && SECTION_THEMES.getOrDefault(screen,
            MenuSection.forFamily(family, Minecraft.getInstance().level != null).enabled())
        && (!(screen instanceof PauseScreen pause) || pause.showsPauseMenu());
  }

  public static boolean active() {
    return themed(AbyssJourney.renderingScreen());
  }

  /** Draw the page backdrop and chrome for a themed screen. */
  public static void background(GuiGraphics g, Screen screen) {
    // Painters are tried in fixed priority: system menus, realm skin, Abyss pages, settings
    // family, pause, then the generic grid page. While AbyssPageSurface is capturing, the live
    // world backdrop is skipped so only the chrome is drawn.
    if (SystemMenus.active(screen)) {
      if (!AbyssPageSurface.capturing()) {
        AbyssJourney.world(g, screen, screen.width / 2f, screen.height / 2f);
      }
      SystemMenus.chrome(g, screen);
      return;
    }
    if (RealmMenuSkin.active(screen)) {
      if (!AbyssPageSurface.capturing()) {
        AbyssJourney.world(g, screen, screen.width / 2f, screen.height / 2f);
      }
      RealmMenuSkin.chrome(g, screen);
      return;
    }
    if (AbyssPages.applies(screen)) {
      if (AbyssPageSurface.capturing()) {
        AbyssPages.chrome(g, screen);
        return;
      }
      AbyssJourney.world(g, screen, screen.width / 2f, screen.height / 2f);
      AbyssPages.chrome(g, screen);
      return;
    }
    if (family(screen) == Family.SETTINGS) {
      // In game, settings pages dim the world with a translucent fill instead of drawing the menu
      // scene.
      if (Minecraft.getInstance().level != null) {
        Draw.fill(g, 0f, 0f, screen.width, screen.height, 0xB0020A18);
        if (screen instanceof OptionsScreen) OptionsPageLayout.backdrop(g, screen);
        else if (SodiumMenu.active()) SodiumMenu.backdrop(g, screen);
      } else {
        AbyssJourney.renderSettings(g, screen);
      }
      return;
    }
    if (screen instanceof PauseScreen) {
      PausePageLayout.backdrop(g, screen);
      return;
    }
    final int w = screen.width;
    final int h = screen.height;
    String type = screen.getClass().getName();
    // Ornate pages skip the header bar and the wordmark, but still get the grid, crystals and
    // footer.
    boolean ornatePage = type.equals("net.caffeinemc.mods.sodium.client.gui.VideoSettingsScreen")
        || type.endsWith("CreateWorldScreen");
    int headerH = screen.getClass().getName().endsWith("SelectWorldScreen") ? 48 : 34;
    SpriteBatch.run(g, () -> {
      Draw.vGradient(g, 0f, 0f, w, h, 0xFF112238, 0xFF070A1A);
      // Faint grid every 24 px, with horizontal lines slightly more opaque than vertical ones.
      for (int y = 0; y < h; y += 24) {
        Draw.hline(g, 0f, y, w, Ui.px(), 0x073E6988);
      }
      for (int x = 0; x < w; x += 24) {
        Draw.vline(g, x, 0f, h, Ui.px(), 0x053E6988);
      }
      crystal(g, w - 57, h - 91, 35, 0x2336819D);
      crystal(g, 47, h - 68, 19, 0x185485A0);
      if (!ornatePage) {
        Draw.fill(g, 0f, 0f, w, headerH, 0xDB080F20);
        Draw.hline(g, 0f, headerH - 1, w, 1f, 0xFF4A3D22);
        Draw.hGradient(g, 14f, headerH - 1, Math.min(w / 3f, 180f), headerH, 0xFFE5BE5E,
            Palette.alpha(0xFFE5BE5E, 0f));
      }
      // The footer bar fills the bottom 38 px, with a gold highlight that fades in toward the
      // right edge.
      Draw.fill(g, 0f, h - 38, w, h, 0xD9080F20);
      Draw.hline(g, 0f, h - 38, w, Ui.px(), 0xFF4A3D22);
      Draw.hGradient(g, Math.max(w * 2f / 3f, w - 180f), h - 38, w - 14f, h - 37,
          Palette.alpha(0xFFE5BE5E, 0f), 0xFFE5BE5E);
    });
    if (!ornatePage) {
      TextStyles.draw(g, Component.literal("TENSURA").withStyle(ChatFormatting.BOLD),
          14f, 8f, 0xFFE5BE5E, false);
      TextStyles.draw(g, TextStyles.miniText("WORLD OF MONSTERS"), 14f, 21f, Palette.muted(), false);
    }
    if (screen instanceof OptionsScreen) {
      OptionsPageLayout.backdrop(g, screen);
    } else if (type.equals("net.caffeinemc.mods.sodium.client.gui.VideoSettingsScreen")) {
      SodiumMenu.backdrop(g, screen);
    } else if (screen instanceof ModListScreen) {
      title(g, Component.translatable("tensura_mainmenu.frontend.mods"), w / 2f, 12f, w - 190);
    }
  }

  /**
   * Draws three nested diamond outlines that shrink by 7 px per ring, each 0.6 times as wide as it
   * is tall; size 35 gives radii 35, 28 and 21.
   */
  private static void crystal(GuiGraphics g, float x, float y, float size, int color) {
    for (int ring = 0; ring < 3; ring++) {
      float r = size - ring * 7;
      Draw.line(g, x, y - r, x + r * 0.6f, y, Ui.px(), color);
      Draw.line(g, x + r * 0.6f, y, x, y + r, Ui.px(), color);
      Draw.line(g, x, y + r, x - r * 0.6f, y, Ui.px(), color);
      Draw.line(g, x - r * 0.6f, y, x, y - r, Ui.px(), color);
    }
  }

  /** Paint the title of a themed page; returns false where the vanilla title should be drawn. */
  public static boolean paintTitle(GuiGraphics g, Component title, float centerX, float y) {
    Screen screen = AbyssJourney.renderingScreen();
    // Returning true suppresses the vanilla title, either because this method drew it or because
    // the page chrome draws its own. Only text equal to the screen's own title is handled.
    if (SystemMenus.active(screen) && title.equals(screen.getTitle())) return true;
    if (!themed(screen) || title.getString().isBlank() || !title.equals(screen.getTitle())) return false;
    if (screen instanceof PauseScreen) return true;
    if (AbyssPages.applies(screen) && (screen instanceof SelectWorldScreen
        || screen instanceof JoinMultiplayerScreen
        || screen instanceof ModListScreen
        || screen.getClass().getSimpleName().equals("RealmsMainScreen"))) return true;
    if (screen instanceof OptionsScreen && AbyssSettingsSkin.active()) return true;
    // Text lower than y 40 is not treated as a header title and is left to vanilla.
    if (y > 40f) return false;
    // The title width leaves 95 px on each side, floored at 100.
    title(g, title, centerX, y, Math.max(100, screen.width - 190));
    return true;
  }

  private static void title(GuiGraphics g, Component title, float centerX, float y, float width) {
    // In game on a settings screen the settings-control style is used; otherwise the Abyss skin,
    // then smooth headings, then scaled bold bitmap text.
    if (Minecraft.getInstance().level != null
        && family(Minecraft.getInstance().screen) == Family.SETTINGS) {
      SettingsControls.pageTitle(g, title,
          OptionsPageLayout.titleCenter(Minecraft.getInstance().screen, centerX), y);
      return;
    }
    if (AbyssSettingsSkin.active()) {
      TextStyles.headingCentered(g, title, centerX, y + 10f, 0xFFD8F6FF, 14);
      return;
    }
    if (TextStyles.smooth()) {
      // A smooth heading drops from 14 px to 10 px when it would not fit the given width.
      int headingPx = TextStyles.headingWidth(title.getString(), 14) <= width ? 14 : 10;
      TextStyles.headingCentered(g, title, centerX, y + (headingPx == 14 ? 10f : 8f),
          0xFFFFF1BF, headingPx);
    } else {
      MutableComponent headline = title.copy().withStyle(ChatFormatting.BOLD);
      // The bold title is scaled to fit the width, capped at 1.4; 200 px of text in 150 px gives
      // 0.75.
      float scale = Math.min(1.4f, width / Math.max(1, TextStyles.width(headline)));
      // Scales of at least Ui.px() go through Ui.crispScale after adding half a pixel; smaller
      // scales are used unchanged.
      scale = scale < Ui.px() ? scale : Ui.crispScale(scale + Ui.px() / 2f);
      g.pose().pushPose();
      g.pose().translate(Ui.snap(centerX - TextStyles.width(headline) * scale / 2f), Ui.snap(y), 0f);
      g.pose().scale(scale, scale, 1f);
      TextStyles.draw(g, headline, 0f, 0f, 0xFFFFF1BF, true);
      g.pose().popPose();
    }
  }

  /** Draw the panel behind a selection list. */
  public static void listBackground(GuiGraphics g, AbstractSelectionList<?> list) {
    if (AbyssPages.applies(AbyssJourney.renderingScreen())) {
      AbyssPages.listPlate(g, list);
      return;
    }
    // The panel is the row width plus 11 px on each side, never wider than the list, and centred
    // on it; a 300 px list with 220 px rows gives a 242 px panel starting 29 px in.
    int width = Math.min(list.getWidth(), list.getRowWidth() + 22);
    int x = list.getX() + (list.getWidth() - width) / 2;
    MenuControls.panel(g, x, list.getY(), width, list.getHeight());
  }
}
