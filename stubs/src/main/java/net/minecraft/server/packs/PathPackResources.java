// Stand-in for a pack read from a folder.
package net.minecraft.server.packs;

import java.nio.file.Path;
import net.minecraft.server.packs.repository.Pack;

public class PathPackResources {
    private PathPackResources() {
    }

    /** Supplies the pack folder (holding pack.mcmeta and assets/). */
    public static class PathResourcesSupplier implements Pack.ResourcesSupplier {
        private final Path content;

        public PathResourcesSupplier(Path content) { this.content = content; }

        @Override
        public Path root() { return content; }
    }
}
