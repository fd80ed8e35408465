// Plain stand-in for the host's ParticleOptions, not the host.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
