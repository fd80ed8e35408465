// Plain stand-in for the host's EntityDataAccessor, not the host.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
