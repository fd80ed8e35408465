// Plain stand-in for the host's SimpleParticleType, not the host.
package net.minecraft.core.particles;

public record SimpleParticleType(String name) implements ParticleOptions {
    @Override
    public String toString() {
        return name;
    }
}
