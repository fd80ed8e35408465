// Plain stand-in for the host's InteractionHand, not the host.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
