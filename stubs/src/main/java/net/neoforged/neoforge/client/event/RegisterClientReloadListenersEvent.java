// Stand-in for NeoForge's reload-listener registration event, posted on the mod bus once; the
// launcher keeps what it receives and runs it on every resource load.
package net.neoforged.neoforge.client.event;

import java.util.function.Consumer;

import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;

public class RegisterClientReloadListenersEvent extends Event {
    private final Consumer<PreparableReloadListener> registry;

    public RegisterClientReloadListenersEvent(Consumer<PreparableReloadListener> registry) {
        this.registry = registry;
    }

    public void registerReloadListener(PreparableReloadListener listener) {
        registry.accept(listener);
    }
}
