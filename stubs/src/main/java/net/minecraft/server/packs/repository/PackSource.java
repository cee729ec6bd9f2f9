// Stand-in for where a pack came from.
package net.minecraft.server.packs.repository;

public interface PackSource {
    PackSource BUILT_IN = new PackSource() {
        @Override
        public String toString() {
            return "built-in";
        }
    };
}
