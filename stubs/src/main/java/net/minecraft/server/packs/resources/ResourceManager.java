// Stand-in for the game's resource manager interface: lookup by id and listing by folder.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager extends ResourceProvider {
    /** Every resource under assets/<any namespace>/<directory>/ whose id passes the filter, sorted by id. */
    Map<ResourceLocation, Resource> listResources(String directory, Predicate<ResourceLocation> filter);
}
