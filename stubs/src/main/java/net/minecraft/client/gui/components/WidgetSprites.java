// Stand-in for the game's widget sprite set: which sprite a widget shows for its state.
package net.minecraft.client.gui.components;

import net.minecraft.resources.ResourceLocation;

public record WidgetSprites(ResourceLocation enabled, ResourceLocation disabled, ResourceLocation enabledFocused) {
    public ResourceLocation get(boolean enabled, boolean focused) {
        return !enabled ? disabled : focused ? enabledFocused : this.enabled;
    }
}
