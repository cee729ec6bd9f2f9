// Stand-in for the loader's early list of discovered mod files, set when ModList is built.
package net.neoforged.fml.loading;

import java.util.Map;

import net.neoforged.neoforgespi.language.IModFileInfo;

public class LoadingModList {
    private static LoadingModList instance;

    private final Map<String, IModFileInfo> files;

    public LoadingModList(Map<String, IModFileInfo> files) {
        this.files = Map.copyOf(files);
    }

    public static void set(LoadingModList list) {
        instance = list;
    }

    /** Null until mods have been discovered. */
    public static LoadingModList get() { return instance; }

    public IModFileInfo getModFileById(String modId) {
        return files.get(modId);
    }
}
