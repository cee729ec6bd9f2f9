// Stand-in for the game's shared components: the common button labels and the "caption: ON/OFF" message.
package net.minecraft.network.chat;

public final class CommonComponents {
    public static final Component GUI_DONE = Component.translatable("gui.done");
    public static final Component OPTION_ON = Component.translatable("options.on");
    public static final Component OPTION_OFF = Component.translatable("options.off");

    private CommonComponents() {
    }

    public static MutableComponent optionStatus(Component caption, boolean on) {
        return Component.translatable("options.generic_value", caption, on ? OPTION_ON : OPTION_OFF);
    }
}
