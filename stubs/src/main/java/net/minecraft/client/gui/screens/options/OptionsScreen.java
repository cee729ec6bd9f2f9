// Stand-in for the game's options screen: its title, the FOV slider, in a single-player world the difficulty and its
// lock, one button per settings page, then Done.
package net.minecraft.client.gui.screens.options;

import java.util.ArrayList;
import java.util.List;

import net.caffeinemc.mods.sodium.client.gui.VideoSettingsScreen;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.LockIconButton;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Difficulty;
import net.neoforged.fml.ModList;

public class OptionsScreen extends Screen {
    /** The settings pages, in the game's two-column order. */
    private static final String[] PAGES = {"options.skinCustomisation", "options.sounds", "options.video", "options.controls",
            "options.language", "options.chat", "options.resourcepack", "options.accessibility", "options.telemetry",
            "options.credits_and_attribution"};
    private final Screen lastScreen;
    private final Options options;
    private final List<AbstractWidget> grid = new ArrayList<>();
    private StringWidget heading;
    private LockIconButton lock;
    private AbstractWidget fov;
    private Button done;

    public OptionsScreen(Screen lastScreen, Options options) {
        super(Component.translatable("options.title"));
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    protected void init() {
        grid.clear();
        heading = addRenderableWidget(new StringWidget(width, 9, title, font));
        fov = addRenderableWidget(options.fov().createButton(options, 0, 0, 150));
        // Online settings belong to the title screen's options; a single-player world has its difficulty there.
        if (minecraft.level == null) grid.add(addRenderableWidget(page("options.online")));
        else grid.add(addRenderableWidget(difficulty(minecraft.level)));
        for (String key : PAGES) grid.add(addRenderableWidget(page(key)));
        done = addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose()).width(200).build());
        repositionElements();
    }

    /** The world's difficulty, and beside it the lock that fixes it for good, disabling both. */
    private CycleButton<Difficulty> difficulty(ClientLevel level) {
        CycleButton<Difficulty> button = new CycleButton<>(0, 0, 150, 20, Component.translatable("options.difficulty"),
                List.of(Difficulty.values()), level.getDifficulty(),
                (caption, value) -> Component.translatable("options.generic_value", caption, value.getDisplayName()),
                value -> null, level::setDifficulty);
        lock = addRenderableWidget(new LockIconButton(0, 0, b -> {
            level.lockDifficulty();
            lock.setLocked(true);
            lock.active = false;
            button.active = false;
        }));
        lock.setLocked(level.isDifficultyLocked());
        lock.active = button.active = !level.isDifficultyLocked();
        return button;
    }

    private Button page(String key) {
        Component title = Component.translatable(key);
        // Sodium, when loaded, opens its own screen in place of the game's video settings.
        return Button.builder(title, b -> minecraft.setScreen(key.equals("options.controls")
                ? new ControlsScreen(this, options)
                : key.equals("options.video") && ModList.get().isLoaded("sodium") ? VideoSettingsScreen.createScreen(this)
                : new OptionsSubScreen(this, options, title))).width(150).build();
    }

    /** Two columns of 150-wide buttons under the FOV row; the Online button, when present, sits beside FOV. */
    @Override
    protected void repositionElements() {
        int left = width / 2 - 155, top = 42;
        heading.setWidth(width);
        heading.setPosition(0, 14);
        fov.setPosition(left, top);
        int slot = 1;
        for (AbstractWidget widget : grid) {
            widget.setPosition(left + slot % 2 * 160, top + slot / 2 * 24 + (slot > 1 ? 12 : 0));
            slot++;
        }
        // The lock takes the right end of the difficulty row.
        if (minecraft.level != null) {
            grid.get(0).setWidth(126);
            lock.setPosition(left + 290, top);
        }
        done.setPosition(width / 2 - 100, height - 27);
    }

    @Override
    public void removed() {
        options.save();
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }
}
