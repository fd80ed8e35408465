// Plain stand-in for the host's RenderShape, not the host.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE, MODEL
}
