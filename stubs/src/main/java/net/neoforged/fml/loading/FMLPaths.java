// Stand-in for the loader's well-known folders, rooted at the game folder named by the system
// property tensura.gameDir (default run/ under the working directory), the same folder Minecraft uses.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""),
    MODSDIR("mods"),
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /** The folder, created on first use as the loader creates them at start-up. */
    public Path get() {
        Path path = Path.of(System.getProperty("tensura.gameDir", "run")).toAbsolutePath().resolve(relative);
        try {
            return Files.createDirectories(path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
