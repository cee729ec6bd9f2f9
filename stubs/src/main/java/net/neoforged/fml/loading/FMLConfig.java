// Stand-in for the loader's own settings file, config/fml.toml in the game folder. Only the
// dependency overrides are read: [dependencyOverrides] with modid = ["-dep", "+dep"].
package net.neoforged.fml.loading;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.config.Toml;

public final class FMLConfig {
    private FMLConfig() {
    }

    /** A dependency of some mod that the user removed ("-id") or made optional ("+id"). */
    public record DependencyOverride(String modId, boolean remove) {
    }

    /** The overrides listed for one mod; empty when fml.toml or the entry is absent. */
    public static List<DependencyOverride> getOverrides(String modId) {
        Path file = FMLPaths.CONFIGDIR.get().resolve("fml.toml");
        List<DependencyOverride> overrides = new ArrayList<>();
        try {
            if (Files.isRegularFile(file)
                    && Toml.read(file).get("dependencyOverrides." + modId) instanceof List<?> entries) {
                for (Object entry : entries) {
                    if (entry instanceof String text && (text.startsWith("-") || text.startsWith("+"))) {
                        overrides.add(new DependencyOverride(text.substring(1), text.startsWith("-")));
                    }
                }
            }
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return overrides;
    }
}
