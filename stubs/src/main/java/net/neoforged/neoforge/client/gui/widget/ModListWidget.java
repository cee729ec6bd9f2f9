// Stand-in for NeoForge's list of mods on the mods screen: one row (name, version) per mod shown.
package net.neoforged.neoforge.client.gui.widget;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.neoforged.neoforge.client.gui.ModListScreen;
import net.neoforged.neoforgespi.language.IModInfo;

public class ModListWidget extends ObjectSelectionList<ModListWidget.ModEntry> {
    private final ModListScreen parent;

    public ModListWidget(ModListScreen parent, int width, int top, int bottom) {
        super(Minecraft.getInstance(), width, bottom - top, top, 2 * 9 + 8);
        this.parent = parent;
    }

    /** Replaces the rows with these mods, in this order. */
    public void setMods(List<IModInfo> mods) {
        clearEntries();
        for (IModInfo mod : mods) addEntry(new ModEntry(mod));
    }

    @Override
    public int getRowWidth() { return width - 8; }

    @Override
    protected int getScrollbarPosition() {
        return getRight() - 6;
    }

    public class ModEntry extends ObjectSelectionList.Entry<ModEntry> {
        private final IModInfo info;

        ModEntry(IModInfo info) {
            this.info = info;
        }

        public IModInfo getInfo() { return info; }

        @Override
        public void render(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX,
                int mouseY, boolean hovering, float partialTick) {
            // Names are drawn in full here, while NeoForge's rows trim them to the row's width and
            // mark mods that have an update available.
            graphics.drawString(minecraft.font, info.getDisplayName(), left + 3, top + 2, 0xFFFFFF, false);
            graphics.drawString(minecraft.font, info.getVersion().toString(), left + 3, top + 2 + minecraft.font.lineHeight,
                    0xCCCCCC, false);
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            parent.setSelected(this);
            return true;
        }
    }
}
