// Stand-in for the loader's config-spec contract: what ModContainer.registerConfig accepts.
package net.neoforged.fml.config;

public interface IConfigSpec {
    /**
     * Reads the config's file into this spec's values, writing the file back with defaults when it
     * is missing or a value was invalid; from then on the spec is loaded.
     */
    void load(ModConfig config);
}
