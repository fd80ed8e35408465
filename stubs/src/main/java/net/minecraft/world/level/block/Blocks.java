// Plain stand-in for the host's Blocks, not the host.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

/** The vanilla blocks the mod names, with a plain collision/replaceable flag each. */
public final class Blocks {
    public static final Block AIR = new Block(Properties.of().noCollission().replaceable());
    public static final Block STONE = new Block(Properties.of());
    /**
     * WATER and LAVA are plain Blocks here, whereas the host builds them as LiquidBlock.
     */
    public static final Block WATER = new Block(Properties.of().noCollission().replaceable());
    public static final Block LAVA = new Block(Properties.of().noCollission().replaceable());
    public static final Block FIRE = new Block(Properties.of().noCollission().replaceable());
    public static final Block SOUL_FIRE = new Block(Properties.of().noCollission().replaceable());
    public static final Block CAMPFIRE = new Block(Properties.of());
    public static final Block LIGHT = new LightBlock(Properties.of().noCollission().replaceable());
    public static final Block POWDER_SNOW = new Block(Properties.of().noCollission());
    public static final Block FROSTED_ICE = new Block(Properties.of());
    public static final Block OAK_LEAVES = new Block(Properties.of());
    public static final Block RED_BED = new BedBlock(Properties.of());

    private Blocks() {}
}
