package com.chad.tensuramainmenu.client.ui;

import com.chad.tensuramainmenu.mixin.client.FontAccessor;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.resources.ResourceLocation;

/**
 * A re-faced copy of the shared Font instance: the same glyph sources, drawn in
 * a different face. The shared instance is never touched.
 */
public final class FontFaces {
    private FontFaces() {}

    private static final ResourceLocation DEFAULT =
            ResourceLocation.withDefaultNamespace("default");
    private static final ResourceLocation MINI_SANS =
            ResourceLocation.fromNamespaceAndPath("tensura_mainmenu", "sans_8");

    private static Font source; // the instance the cache was built from
    /**
     * The cache is keyed by body face alone and holds only for the instance in source.
     */
    private static final Map<ResourceLocation, Font> FACES = new HashMap<>();

    /**
     * The source instance re-faced onto {@code body}: the default face is
     * swapped for {@code body} and the mini face for the sans mini face; every
     * other glyph source stays as it is. Cached per source instance.
     */
    public static Font body(Font source, ResourceLocation body) {
        // The instance is compared by identity. Faces are built from one source's font sets, so
        // any other instance drops every cached face.
        if (FontFaces.source != source) {
            FontFaces.source = source;
            FACES.clear();
        }
        return FACES.computeIfAbsent(body, face -> {
            Function<ResourceLocation, FontSet> fontSets =
                    ((FontAccessor) source).tensuramainmenu$fontSets();
            // Only the default and mini ids are redirected; every other id reaches the source's
            // font sets unchanged.
            return new Font(id -> fontSets.apply(
                    id.equals(DEFAULT) ? face
                            : id.equals(TextStyles.MINI) ? MINI_SANS : id), false);
        });
    }
}
