// Stand-in for NeoForge's client tick events, posted on NeoForge.EVENT_BUS around each client tick.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    protected ClientTickEvent() {
    }

    /** Before the tick's work. */
    public static class Pre extends ClientTickEvent {
        public Pre() {
        }
    }

    /** After the tick's work. */
    public static class Post extends ClientTickEvent {
        public Post() {
        }
    }
}
