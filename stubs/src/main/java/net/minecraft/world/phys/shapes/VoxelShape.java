// Plain stand-in for the host's VoxelShape, not the host.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

/** A plain list of boxes in block units. */
public record VoxelShape(List<AABB> boxes) {
    public boolean isEmpty() { return boxes.isEmpty(); }
}
