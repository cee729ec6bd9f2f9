// Stand-in for the game's saved multiplayer server entry: name, address and the last status shown for it.
package net.minecraft.client.multiplayer;

import net.minecraft.network.chat.Component;

public class ServerData {
    public String name;
    public String ip;
    public Component motd = Component.empty();
    public Component status = Component.empty();
    /** Round-trip time in ms of the last status query; -1 while unknown. */
    public long ping = -1L;
    private State state = State.INITIAL;

    public ServerData(String name, String ip) {
        this.name = name;
        this.ip = ip;
    }

    public State state() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public enum State {
        INITIAL, UNREACHABLE, INCOMPATIBLE, SUCCESSFUL
    }
}
