// Plain stand-in for the host's DataComponentType, not the host.
package net.minecraft.core.component;

public final class DataComponentType<T> {
}
