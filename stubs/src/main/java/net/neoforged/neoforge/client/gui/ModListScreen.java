// Stand-in for NeoForge's mods screen: the loaded mods in a searchable, sortable list on the left,
// the selected mod's details on the right, and its config screen (when it has one) a button away.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import com.mojang.blaze3d.vertex.Tesselator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.gui.widget.ModListWidget;
import net.neoforged.neoforge.client.gui.widget.ScrollPanel;
import net.neoforged.neoforgespi.language.IModInfo;

import org.slf4j.LoggerFactory;

public class ModListScreen extends Screen {
    private static final int PADDING = 6;

    private enum SortType {
        NORMAL((a, b) -> 0),
        A_TO_Z(Comparator.comparing(mod -> mod.getDisplayName().toLowerCase(Locale.ROOT))),
        Z_TO_A(A_TO_Z.order.reversed());

        final Comparator<IModInfo> order;

        SortType(Comparator<IModInfo> order) {
            this.order = order;
        }
    }

    private final Screen parent;
    private final List<IModInfo> mods;
    private final List<Button> sortButtons = new ArrayList<>();
    private SortType sortType = SortType.NORMAL;
    private ModListWidget modList;
    private InfoPanel modInfo;
    private EditBox search;
    private Button configButton;
    private IModInfo selected;

    public ModListScreen(Screen parent) {
        super(Component.translatable("fml.menu.mods.title"));
        this.parent = parent;
        this.mods = ModList.get() == null ? List.of() : ModList.get().getMods();
    }

    @Override
    protected void init() {
        int listWidth = PADDING * 2;
        for (IModInfo mod : mods) listWidth = Math.max(listWidth, font.width(mod.getDisplayName()) + PADDING * 2);
        listWidth = Math.clamp(listWidth, 100, Math.max(100, width / 3));
        int third = (listWidth - 4) / 3;
        sortButtons.clear();
        for (SortType type : SortType.values()) {
            Button button = Button.builder(Component.translatable("fml.menu.mods." + type.name().toLowerCase(Locale.ROOT)),
                    pressed -> sort(type)).bounds(PADDING + type.ordinal() * (third + 2), PADDING, third, 20).build();
            sortButtons.add(addRenderableWidget(button));
        }
        search = addRenderableWidget(new EditBox(font, PADDING + 1, PADDING + 24, listWidth - 2, 16,
                Component.translatable("fml.menu.mods.search")));
        search.setHint(Component.translatable("fml.menu.mods.search"));
        search.setResponder(text -> refresh());
        modList = addRenderableWidget(new ModListWidget(this, listWidth, PADDING + 44, height - 54));
        modList.setX(PADDING);
        modInfo = addRenderableWidget(new InfoPanel(minecraft, width - listWidth - PADDING * 3, height - PADDING * 2, PADDING));
        int half = (listWidth - 2) / 2;
        configButton = addRenderableWidget(Button.builder(Component.translatable("fml.menu.mods.config"),
                pressed -> openConfig()).bounds(PADDING, height - 50, half, 20).build());
        // This button only logs the mods folder's path, while NeoForge's opens the folder in the
        // system's file browser.
        addRenderableWidget(Button.builder(Component.translatable("fml.menu.mods.openmodsfolder"),
                pressed -> LoggerFactory.getLogger("ModListScreen").info("Mods folder: {}", FMLPaths.MODSDIR.get()))
                .bounds(PADDING + half + 2, height - 50, half, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, pressed -> onClose())
                .bounds(PADDING, height - 26, listWidth, 20).build());
        sort(sortType);
    }

    /** Declared here (not only inherited) so the mod's mixin that redraws this screen has it to hook. */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    private void sort(SortType type) {
        sortType = type;
        for (int i = 0; i < sortButtons.size(); i++) sortButtons.get(i).active = i != type.ordinal();
        refresh();
    }

    /** Lists the mods whose name contains the search text, in the chosen order; keeps the selection if still listed. */
    private void refresh() {
        String filter = search.getValue().toLowerCase(Locale.ROOT);
        modList.setMods(mods.stream().filter(mod -> mod.getDisplayName().toLowerCase(Locale.ROOT).contains(filter))
                .sorted(sortType.order).toList());
        setSelected(modList.children().stream().filter(entry -> entry.getInfo() == selected).findFirst().orElse(null));
    }

    /** Selects the mod (null: none), shows its details and enables the config button when it has a config screen. */
    public void setSelected(ModListWidget.ModEntry entry) {
        selected = entry == null ? null : entry.getInfo();
        modList.setSelected(entry);
        modInfo.show(selected);
        configButton.active = configFactory().isPresent();
    }

    private Optional<Screen> configFactory() {
        if (selected == null || ModList.get() == null) return Optional.empty();
        Optional<? extends ModContainer> container = ModList.get().getModContainerById(selected.getModId());
        return container.flatMap(mod -> mod.getCustomExtension(IConfigScreenFactory.class)
                .map(factory -> factory.createScreen(mod, this)));
    }

    private void openConfig() {
        configFactory().ifPresent(minecraft::setScreen);
    }

    /** The details of the selected mod, wrapped to the panel's width. */
    class InfoPanel extends ScrollPanel {
        private List<FormattedCharSequence> lines = List.of();

        InfoPanel(Minecraft minecraft, int width, int height, int top) {
            super(minecraft, width, height, top, modList.getRight() + PADDING);
        }

        /**
         * Only the name, version and mod ID are shown here, while NeoForge's panel also shows the
         * mod's logo, description, authors, credits and links when the mod gives them.
         */
        void show(IModInfo mod) {
            lines = new ArrayList<>();
            if (mod == null) return;
            for (String line : List.of(mod.getDisplayName(), "Version: " + mod.getVersion(), "Mod ID: " + mod.getModId())) {
                lines.addAll(font.split(Component.literal(line), width - BORDER * 2 - 6));
            }
            scrollDistance = 0;
        }

        @Override
        protected int getContentHeight() {
            return lines.size() * font.lineHeight + BORDER * 2;
        }

        @Override
        protected void drawPanel(GuiGraphics graphics, int entryRight, int relativeY, Tesselator tesselator,
                int mouseX, int mouseY) {
            for (FormattedCharSequence line : lines) {
                graphics.drawString(font, line, left + BORDER, relativeY, 0xFFFFFF, false);
                relativeY += font.lineHeight;
            }
        }
    }
}
