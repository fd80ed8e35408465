// Plain stand-in for the host's SoundEvents, not the host.
package net.minecraft.sounds;

/**
 * These are plain objects that are not registered anywhere, while the host registers each of its
 * sound events.
 */
public final class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_CHIME = new SoundEvent("block.amethyst_block.chime");
    public static final SoundEvent AMETHYST_BLOCK_RESONATE = new SoundEvent("block.amethyst_block.resonate");
    public static final SoundEvent ARROW_SHOOT = new SoundEvent("entity.arrow.shoot");
    public static final SoundEvent BEACON_ACTIVATE = new SoundEvent("block.beacon.activate");
    public static final SoundEvent BEACON_POWER_SELECT = new SoundEvent("block.beacon.power_select");
    public static final SoundEvent CROSSBOW_SHOOT = new SoundEvent("item.crossbow.shoot");
    public static final SoundEvent ENCHANTMENT_TABLE_USE = new SoundEvent("block.enchantment_table.use");
    public static final SoundEvent ENDERMAN_TELEPORT = new SoundEvent("entity.enderman.teleport");
    public static final SoundEvent EVOKER_CAST_SPELL = new SoundEvent("entity.evoker.cast_spell");
    public static final SoundEvent PLAYER_LEVELUP = new SoundEvent("entity.player.levelup");

    private SoundEvents() {
    }
}
