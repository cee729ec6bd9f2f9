package com.chad.tensuramainmenu.config;

import com.chad.tensuramainmenu.TensuraInterface;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

/**
 * One-time copy of the old {@code tensura_interface-*.toml} preferences into the new
 * {@code tensura_mainmenu-*.toml} files.
 *
 * <p>Copies only while the destination does not exist yet; once it exists, the old file is never
 * consulted again. The legacy file is left in place and never written to.
 */
public final class LegacyConfigMigration {
    private LegacyConfigMigration() {}

    public static void copyClient() {
        copy("client");
    }

    public static void copyCommon() {
        copy("common");
    }

    /**
     * side is "client" or "common". For example, tensura_interface-client.toml is copied to
     * tensura_mainmenu-client.toml.
     */
    private static void copy(String side) {
        Path configDir = FMLPaths.CONFIGDIR.get();
        Path legacy = configDir.resolve("tensura_interface-" + side + ".toml");
        Path current = configDir.resolve("tensura_mainmenu-" + side + ".toml");

        // If a new-named config already exists, keep it and ignore the old file.
        if (!Files.exists(current) && Files.exists(legacy)) {
            try {
                // Without copy options, this throws FileAlreadyExistsException if the destination
                // appears after the check. That is an IOException and is logged below.
                Files.copy(legacy, current);
                TensuraInterface.LOG.info("Migrated interface {} preferences to {}",
                        side, current.getFileName());
            } catch (IOException e) {
                // Non-fatal: only logged.
                TensuraInterface.LOG.warn("Could not copy legacy interface settings", e);
            }
        }
    }
}
