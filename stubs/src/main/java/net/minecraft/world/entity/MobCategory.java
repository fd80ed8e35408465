// Plain stand-in for the host's MobCategory, not the host.
package net.minecraft.world.entity;

public enum MobCategory { CREATURE, MISC }
