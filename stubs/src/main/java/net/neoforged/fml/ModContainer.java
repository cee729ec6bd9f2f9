// Stand-in for the loader's per-mod container: the mod's metadata and file, its mod bus, its
// registered configs and extension points. The launcher builds one per known mod.
package net.neoforged.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.language.IModInfo;
import net.neoforged.neoforgespi.locating.IModFile;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

public class ModContainer {
    private final IModInfo info;
    private final ModFile file;
    private final IEventBus modBus;
    private final Map<Class<?>, IExtensionPoint> extensions = new HashMap<>();
    private final List<ModConfig> configs = new ArrayList<>();

    /**
     * @param source the jar or classes folder the mod comes from; the launcher (Main) passes the mod's
     *               own source to every container, the game and loader included, as they have no
     *               file of their own here
     * @param modBus the mod's own event bus (lifecycle and config events), supplied by the launcher
     */
    public ModContainer(String modId, String displayName, String version, Path source, IEventBus modBus) {
        this.info = new Info(modId, displayName, new DefaultArtifactVersion(version));
        this.file = new ModFile(source);
        this.modBus = modBus;
    }

    public String getModId() { return info.getModId(); }
    public IModInfo getModInfo() { return info; }
    public IModFileInfo getModFileInfo() { return file; }
    public IEventBus getEventBus() { return modBus; }

    /** The configs registered so far, in registration order. */
    public List<ModConfig> getConfigs() { return List.copyOf(configs); }

    /** Records the config; the loader loads it once the mod is constructed (see loadConfigs). */
    public void registerConfig(ModConfig.Type type, IConfigSpec spec, String fileName) {
        configs.add(new ModConfig(type, spec, this, fileName));
    }

    /**
     * Loads each registered config's file from the config folder (creating it with defaults, correcting invalid
     * values) and posts ModConfigEvent.Loading on the mod bus, as the loader does after construction.
     */
    public void loadConfigs() {
        for (ModConfig config : configs) {
            config.getSpec().load(config);
            modBus.post(new ModConfigEvent.Loading(config));
        }
    }

    public <T extends IExtensionPoint> void registerExtensionPoint(Class<T> point, T extension) {
        extensions.put(point, extension);
    }

    public <T extends IExtensionPoint> Optional<T> getCustomExtension(Class<T> point) {
        return Optional.ofNullable(point.cast(extensions.get(point)));
    }

    private record Info(String getModId, String getDisplayName, ArtifactVersion getVersion) implements IModInfo {
    }

    /** A folder is read in place; a jar is opened once as a zip file system. */
    private static final class ModFile implements IModFileInfo, IModFile {
        private final Path path;
        private Path root;

        ModFile(Path path) {
            this.path = path;
        }

        @Override
        public IModFile getFile() { return this; }

        @Override
        public Path getFilePath() { return path; }

        @Override
        public synchronized Path findResource(String... parts) {
            if (path == null) return null;
            if (root == null) {
                try {
                    root = Files.isDirectory(path) ? path : FileSystems.newFileSystem(path).getPath("/");
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            Path resource = root;
            for (String part : parts) resource = resource.resolve(part);
            return resource;
        }
    }
}
