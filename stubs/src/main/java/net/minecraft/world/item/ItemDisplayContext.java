// Plain stand-in for the host's ItemDisplayContext, not the host.
package net.minecraft.world.item;

public enum ItemDisplayContext { GROUND, THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND }
