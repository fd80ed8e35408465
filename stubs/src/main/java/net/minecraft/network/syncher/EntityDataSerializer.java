// Plain stand-in for the host's EntityDataSerializer, not the host.
package net.minecraft.network.syncher;

/** Only tells the value type apart; nothing is sent. */
public final class EntityDataSerializer<T> {
}
