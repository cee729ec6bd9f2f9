// Stand-in for the loader's registered config: a spec bound to a file in the config folder.
package net.neoforged.fml.config;

import java.nio.file.Path;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLPaths;

public final class ModConfig {
    public enum Type {
        CLIENT
    }

    private final IConfigSpec spec;
    private final ModContainer container;
    private final String fileName;

    public ModConfig(Type type, IConfigSpec spec, ModContainer container, String fileName) {
        this.spec = spec;
        this.container = container;
        this.fileName = fileName;
    }

    public IConfigSpec getSpec() { return spec; }
    public ModContainer getContainer() { return container; }
    public Path getFullPath() { return FMLPaths.CONFIGDIR.get().resolve(fileName); }
}
