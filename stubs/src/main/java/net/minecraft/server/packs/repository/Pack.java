// Stand-in for a resource pack entry: its id and folder, accepted only with a readable pack.mcmeta.
package net.minecraft.server.packs.repository;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Pack {
    private static final Logger LOGGER = LoggerFactory.getLogger(Pack.class);

    private final PackLocationInfo location;
    private final ResourcesSupplier resources;

    private Pack(PackLocationInfo location, ResourcesSupplier resources) {
        this.location = location;
        this.resources = resources;
    }

    /** Null when pack.mcmeta is missing or has no {"pack": {"description": ...}}, as in the game. */
    public static Pack readMetaAndCreate(PackLocationInfo location, ResourcesSupplier resources, PackType type,
                                         PackSelectionConfig selection) {
        try (Reader reader = Files.newBufferedReader(resources.root().resolve("pack.mcmeta"))) {
            if (!JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("pack").has("description")) {
                throw new IOException("pack.mcmeta has no description");
            }
            return new Pack(location, resources);
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Pack {} has no readable pack.mcmeta", location.id(), e);
            return null;
        }
    }

    public String getId() { return location.id(); }

    /** The folder whose assets/ the resource manager reads. */
    public Path root() { return resources.root(); }

    public enum Position {
        TOP
    }

    /** Where a pack's files are. */
    public interface ResourcesSupplier {
        Path root();
    }
}
