// Plain stand-in for the host's BedBlock, not the host.
package net.minecraft.world.level.block;

public class BedBlock extends Block {
    public BedBlock(Properties properties) { super(properties); }
}
