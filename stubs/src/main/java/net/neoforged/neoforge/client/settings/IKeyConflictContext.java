// Stand-in for NeoForge's key conflict context: where a key binding is live, and which other
// contexts it competes with for the same key.
package net.neoforged.neoforge.client.settings;

public interface IKeyConflictContext {
    boolean isActive();

    boolean conflicts(IKeyConflictContext other);
}
