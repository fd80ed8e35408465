// Plain stand-in for the host's WorldBorder, not the host.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

/** A square around the origin; size is the full width in blocks. */
public class WorldBorder {
    public double size = 6.0E7;

    public boolean isWithinBounds(BlockPos pos) {
        return Math.abs(pos.getX() + 0.5) < size / 2 && Math.abs(pos.getZ() + 0.5) < size / 2;
    }
}
