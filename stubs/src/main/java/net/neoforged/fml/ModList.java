// Stand-in for the loader's list of loaded mods. The launcher builds it (which also sets
// LoadingModList) before constructing the mod, with this mod, minecraft and neoforge.
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.language.IModInfo;

public class ModList {
    private static ModList instance;

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    public ModList(List<ModContainer> containers) {
        for (ModContainer container : containers) mods.put(container.getModId(), container);
        Map<String, IModFileInfo> files = new LinkedHashMap<>();
        mods.forEach((id, container) -> files.put(id, container.getModFileInfo()));
        LoadingModList.set(new LoadingModList(files));
        instance = this;
    }

    /** Null until the launcher has built the list, as before the loader has. */
    public static ModList get() { return instance; }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    public IModFileInfo getModFileById(String modId) {
        ModContainer container = mods.get(modId);
        return container == null ? null : container.getModFileInfo();
    }

    public List<IModInfo> getMods() { return mods.values().stream().map(ModContainer::getModInfo).toList(); }
}
