// Plain stand-in for the host's BlockPos, not the host.
package net.minecraft.core;

import java.util.stream.LongStream;

public record BlockPos(int x, int y, int z) {
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }
    public BlockPos above() { return offset(0, 1, 0); }
    public BlockPos below() { return offset(0, -1, 0); }
    public BlockPos relative(Direction d) { return offset(d.stepX, d.stepY, d.stepZ); }
    public BlockPos immutable() { return this; }

    public double distSqr(BlockPos o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** Every position of the box, x fastest, made lazily. */
    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
        int x0 = Math.min(a.x, b.x), y0 = Math.min(a.y, b.y), z0 = Math.min(a.z, b.z);
        int dx = Math.abs(a.x - b.x) + 1, dz = Math.abs(a.z - b.z) + 1;
        long n = (long) dx * dz * (Math.abs(a.y - b.y) + 1);
        // Order is x, then z, then y, with a new object each step; the host goes x, y, z and
        // reuses one mutable position.
        return () -> LongStream.range(0, n).mapToObj(i ->
                new BlockPos(x0 + (int) (i % dx), y0 + (int) (i / dx / dz), z0 + (int) (i / dx % dz))).iterator();
    }
}
