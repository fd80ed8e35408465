// Plain stand-in for the host's Abilities, not the host.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
    public boolean flying;
}
