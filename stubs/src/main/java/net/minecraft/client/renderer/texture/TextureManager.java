// Stand-in for the game's texture registry: textures by id, loaded from the resources on first use.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TextureManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(TextureManager.class);

    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();
    private final Map<String, Integer> prefixCounters = new HashMap<>();

    /** Registering over an id closes the texture it replaces, as the game does. */
    public void register(ResourceLocation path, AbstractTexture texture) {
        AbstractTexture old = byPath.put(path, texture);
        if (old != null && old != texture) old.close();
    }

    /** Registers under a fresh id minecraft:dynamic/<prefix>_<n> (n counts up per prefix, from 1). */
    public ResourceLocation register(String prefix, DynamicTexture texture) {
        int n = prefixCounters.merge(prefix, 1, Integer::sum);
        ResourceLocation id = ResourceLocation.withDefaultNamespace(String.format(Locale.ROOT, "dynamic/%s_%d", prefix, n));
        register(id, texture);
        return id;
    }

    /**
     * The registered texture; an unregistered id is read as an image from the resources and registered, as
     * the game does. A missing or unreadable one gets the magenta-and-black "missing" checkerboard.
     */
    public AbstractTexture getTexture(ResourceLocation path) {
        AbstractTexture texture = byPath.get(path);
        if (texture == null) {
            NativeImage image;
            try (InputStream in = Minecraft.getInstance().getResourceManager().open(path)) {
                image = NativeImage.read(in);
            } catch (Exception e) {
                LOGGER.warn("Missing texture {}: {}", path, e.toString());
                image = new NativeImage(16, 16, false);
                for (int i = 0; i < 256; i++) {
                    image.setPixelRGBA(i % 16, i / 16, (i % 16 / 8 + i / 128) % 2 == 0 ? 0xFFF800F8 : 0xFF000000);
                }
            }
            texture = new DynamicTexture(image);
            byPath.put(path, texture);
        }
        return texture;
    }

    public void release(ResourceLocation path) {
        AbstractTexture old = byPath.remove(path);
        if (old != null) old.close();
    }
}
