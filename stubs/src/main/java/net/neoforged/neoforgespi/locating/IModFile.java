// Stand-in for the loader's mod file (a jar or a classes folder).
package net.neoforged.neoforgespi.locating;

import java.nio.file.Path;

public interface IModFile {
    /** The path of a resource inside the mod file (it may not exist), or null for a mod with no file. */
    Path findResource(String... path);

    /** The jar or folder the mod was loaded from; for the game and loader, the mod's own source (see Main). */
    Path getFilePath();
}
