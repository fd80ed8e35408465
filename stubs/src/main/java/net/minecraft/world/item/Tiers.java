// Plain stand-in for the host's Tiers, not the host.
package net.minecraft.world.item;

public enum Tiers implements Tier { DIAMOND }
