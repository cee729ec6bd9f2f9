package com.chad.tensuramainmenu.client.container;

import com.chad.tensuramainmenu.TensuraInterface;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforgespi.language.IModFileInfo;

/**
 * Registers the menu's theme as a built-in resource pack ({@code resourcepacks/
 * tempest_theme/} in this mod's jar). The pack is contributed as a candidate through
 * {@code AddPackFindersEvent}; it is required and placed at the top of the pack list.
 * If the folder or its {@code pack.mcmeta} is missing or unreadable, nothing is registered.
 */
public final class ThemePack {
    public static final String FOLDER = "resourcepacks";
    public static final String NAME = "tempest_theme";
    public static final String PACK_ID = "tensura_mainmenu/tempest_theme";

    private ThemePack() {
    }

    public static void onAddPackFinders(AddPackFindersEvent event) {
        // Only client resource packs get the theme; data-pack discovery returns here without
        // touching the mod list.
        if (event.getPackType() != PackType.CLIENT_RESOURCES) {
            return;
        }
        try {
            // A null mod file leaves packPath null, so it takes the same not-found path below.
            IModFileInfo self = ModList.get().getModFileById(TensuraInterface.MODID);
            Path packPath = self == null ? null
                    : self.getFile().findResource(FOLDER, NAME);
            // A folder without a pack.mcmeta file is rejected here, before a Pack is built from
            // it.
            if (packPath == null || !Files.isDirectory(packPath) || !Files.isRegularFile(packPath.resolve("pack.mcmeta"))) {
                TensuraInterface.LOG.error(
                        "{}: built-in theme pack {}/{} not found in the jar - container repaints disabled",
                        TensuraInterface.DISPLAY_NAME, FOLDER, NAME);
                return;
            }
            Pack pack = Pack.readMetaAndCreate(
                    new PackLocationInfo(PACK_ID, Component.translatable("tensura_mainmenu.pack.theme"),
                            PackSource.BUILT_IN, Optional.empty()),
                    new PathPackResources.PathResourcesSupplier(packPath),
                    PackType.CLIENT_RESOURCES,
                    // Required, placed at the top, not fixed in position.
                    new PackSelectionConfig(true, Pack.Position.TOP, false));
            // A null Pack is treated as unreadable metadata, and nothing is added to the event.
            if (pack == null) {
                TensuraInterface.LOG.error("{}: built-in theme pack has an unreadable pack.mcmeta - not registered",
                        TensuraInterface.DISPLAY_NAME);
                return;
            }
            // The source hands the same Pack instance to every repository scan.
            event.addRepositorySource(consumer -> consumer.accept(pack));
            TensuraInterface.LOG.info("{}: built-in resource pack '{}' registered (TOP, required, movable)",
                    TensuraInterface.DISPLAY_NAME, PACK_ID);
        } catch (RuntimeException e) {
            // Any runtime failure is logged and swallowed, so the client keeps starting without
            // the theme.
            TensuraInterface.LOG.error("{}: registering the built-in theme pack failed", TensuraInterface.DISPLAY_NAME, e);
        }
    }
}
