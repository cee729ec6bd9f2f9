package com.chad.tensuramainmenu.client.frontend;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.ScreenEvent;

/** Adds the interface settings button to the stock options screen. Of the sibling mods, only the
 * first one loaded adds it, and only once per screen. */
public final class CustomizationEntry {
    /**
     * Order decides ownership: the first loaded id here owns the button.
     */
    private static final List<String> OWNERS = List.of("tensura_mainmenu", "tensura_menu_adaptable",
            "tensura_gui", "tensura_hud", "tensura_status_menus");

    private CustomizationEntry() {}

    /** True when tensura_mainmenu is the first loaded of the owner mods. */
    public static boolean ownsButton() {
        ModList mods = ModList.get();
        // With no mod list yet, no mod claims the button.
        if (mods == null) return false;
        for (String id : OWNERS)
            if (mods.isLoaded(id)) return id.equals("tensura_mainmenu");
        return false;
    }

    public static void attach(ScreenEvent.Init.Post e) {
        attach(e, true);
    }

    /** Adds the button opening the interface screen, placing it next to Done when {@code place} is set. */
    public static void attach(ScreenEvent.Init.Post e, boolean place) {
        Screen screen = e.getScreen();
        if (!(screen instanceof OptionsScreen) || !ownsButton()) return;
        // Any button already keyed "*.frontend.ui", whatever its mod prefix, means one was added;
        // this keeps re-inits from stacking duplicates.
        for (GuiEventListener w : screen.children())
            if (w instanceof AbstractWidget b && b.getMessage().getContents() instanceof TranslatableContents tc
                    && tc.getKey().endsWith(".frontend.ui")) return;

        Button button = Button.builder(
                Component.translatable("tensura_mainmenu.frontend.ui"),
                b -> Minecraft.getInstance().setScreen(
                        new UserInterfaceScreen(screen, Minecraft.getInstance().options))).build();
        e.addListener(button);
        if (place) placeNative(screen, button);
    }

    /** Done and this button split the bottom row, each up to 150 wide, narrowing when the
     * screen is too small. */
    private static void placeNative(Screen screen, Button ours) {
        AbstractWidget done = null;
        for (GuiEventListener w : screen.children())
            if (w instanceof AbstractWidget b && b.getMessage().getContents() instanceof TranslatableContents tc
                    && tc.getKey().equals("gui.done")) { done = b; break; }
        // Each half is 40 to 150 wide, e.g. width 200 gives 85 and width 400 gives 150.
        int each = Math.min(150, Math.max(40, (screen.width - 30) / 2));
        // Without a Done button, the row falls back to 27 above the bottom at height 20.
        int y = done == null ? screen.height - 27 : done.getY();
        int h = done == null ? 20 : done.getHeight();
        int center = screen.width / 2;
        // Done sits left of center, this button right of it, with a 10-unit gap between.
        int left = center - each - 5;
        if (done != null) done.setRectangle(each, h, left, y);
        ours.setRectangle(each, h, left + each + 10, y);
    }
}
