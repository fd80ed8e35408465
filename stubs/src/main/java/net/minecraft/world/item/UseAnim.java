// Plain stand-in for the host's UseAnim, not the host.
package net.minecraft.world.item;

public enum UseAnim { NONE, BOW }
