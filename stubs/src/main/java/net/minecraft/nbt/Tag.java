// Plain stand-in for the host's Tag, not the host.
package net.minecraft.nbt;

public interface Tag {
}
