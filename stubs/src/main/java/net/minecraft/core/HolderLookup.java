// Plain stand-in for the host's HolderLookup, not the host.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
