// Plain stand-in for the host's ItemInteractionResult, not the host.
package net.minecraft.world;

public enum ItemInteractionResult { SUCCESS, CONSUME, PASS_TO_DEFAULT_BLOCK_INTERACTION, FAIL }
