package com.chad.tensuramainmenu.client.ui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Remaps {@code tensura_mainmenu:*} font resources to the scale-tuned sibling
 * ({@code _g2}/{@code _g3}) matching the current GUI scale or smooth-text
 * oversample factor, when both siblings exist.
 */
public final class FontScale {
    private FontScale() {}

    /** id -> {@code [id_g2, id_g3]}, or {@link #NONE} when no siblings ship. */
    private static final Map<ResourceLocation, ResourceLocation[]> VARIANTS =
            new ConcurrentHashMap<>();
    /**
     * This is cached in place of a result when siblings are missing and compared by identity, so
     * each id is looked up only once.
     */
    private static final ResourceLocation[] NONE = new ResourceLocation[0];

    /** The resource to render {@code id} with at the current GUI scale. */
    public static ResourceLocation forScale(ResourceLocation id) {
        if (id == null || !"tensura_mainmenu".equals(id.getNamespace())) return id;
        if (SmoothText.active()) {
            // Smooth mode picks the sibling by its oversample factor; 0 keeps
            // the base font.
            int factor = SmoothText.oversample();
            if (factor == 0) return id;
            // Any factor other than 0 must be 2 or 3: index 0 is the _g2 sibling and index 1 is
            // the _g3.
            ResourceLocation[] variants = VARIANTS.computeIfAbsent(id, FontScale::lookup);
            return variants == NONE ? id : variants[factor - 2];
        }
        int scale = scale();
        // Only scales 2 and 3 have siblings. No window (0), scale 1 and scales of 4 and up keep
        // the base font.
        if (scale != 2 && scale != 3) return id;
        ResourceLocation[] variants = VARIANTS.computeIfAbsent(id, FontScale::lookup);
        return variants == NONE ? id : variants[scale - 2];
    }

    /** The raw integer GUI scale (1..N), 0 when there is no window. */
    private static int scale() {
        Minecraft mc = Minecraft.getInstance();
        return mc == null || mc.getWindow() == null
                ? 0 : (int) Math.round(mc.getWindow().getGuiScale());
    }

    private static ResourceLocation[] lookup(ResourceLocation id) {
        String path = id.getPath();
        // Already a sibling's own id.
        if (path.endsWith("_g2") || path.endsWith("_g3")) return NONE;
        ResourceLocation g2 = ResourceLocation.fromNamespaceAndPath(id.getNamespace(), path + "_g2");
        ResourceLocation g3 = ResourceLocation.fromNamespaceAndPath(id.getNamespace(), path + "_g3");
        try {
            ResourceManager rm = Minecraft.getInstance().getResourceManager();
            // Both siblings must exist under font/<path>.json; one alone counts as none.
            boolean both = rm.getResource(g2.withPath(p -> "font/" + p + ".json")).isPresent()
                    && rm.getResource(g3.withPath(p -> "font/" + p + ".json")).isPresent();
            return both ? new ResourceLocation[] {g2, g3} : NONE;
        } catch (RuntimeException ignored) {
            return NONE;
        }
    }
}
