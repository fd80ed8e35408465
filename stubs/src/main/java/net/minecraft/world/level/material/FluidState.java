// Plain stand-in for the host's FluidState, not the host.
package net.minecraft.world.level.material;

public record FluidState(boolean isEmpty) {
}
