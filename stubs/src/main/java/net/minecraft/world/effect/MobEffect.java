// Plain stand-in for the host's MobEffect, not the host.
package net.minecraft.world.effect;

public record MobEffect(String name) {
}
