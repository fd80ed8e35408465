// Plain stand-in for the host's Tier, not the host.
package net.minecraft.world.item;

public interface Tier {
}
