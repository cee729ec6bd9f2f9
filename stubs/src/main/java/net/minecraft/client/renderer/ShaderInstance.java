// Stand-in for the game's core shader: loads only when assets/<ns>/shaders/core/<name>.json exists; keeps its uniforms.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance implements AutoCloseable {
    private final String name;
    private final Map<String, Uniform> uniforms = new HashMap<>();

    /**
     * Reads the shader's JSON and its declared uniforms. The GLSL programs it names are not compiled: the
     * stand-in draws nothing. A missing or malformed JSON throws IOException, so callers take their fallbacks.
     */
    public ShaderInstance(ResourceProvider provider, ResourceLocation name, VertexFormat format) throws IOException {
        this.name = name.toString();
        ResourceLocation json = name.withPath("shaders/core/" + name.getPath() + ".json");
        Resource resource = provider.getResource(json)
                .orElseThrow(() -> new FileNotFoundException("Shader " + json + " not found"));
        try (Reader reader = resource.openAsReader()) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            if (root.has("uniforms")) {
                for (JsonElement element : root.getAsJsonArray("uniforms")) {
                    JsonObject uniform = element.getAsJsonObject();
                    String id = uniform.get("name").getAsString();
                    int count = uniform.has("count") ? uniform.get("count").getAsInt()
                            : uniform.getAsJsonArray("values").size();
                    uniforms.put(id, new Uniform(count));
                }
            }
        } catch (RuntimeException e) {
            throw new IOException("Malformed shader " + json, e);
        }
    }

    /** The declared uniform, or null when the JSON declares none by that name. */
    public Uniform getUniform(String name) { return uniforms.get(name); }

    @Override
    public String toString() { return "ShaderInstance[" + name + "]"; }

    @Override
    public void close() { uniforms.clear(); }
}
