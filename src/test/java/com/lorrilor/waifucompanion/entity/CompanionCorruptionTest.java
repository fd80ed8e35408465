/*
 * Checks what corruption does to a companion and what her death leaves behind. makeCorrupted takes
 * an altar position. The tests then read her taming, owner, health, target and held weapon, or
 * kill her with 1000 damage and collect the item entities and the altar block left in the level. A
 * tamed death is compared with a corrupted one and with a plain untamed one.
 */
package com.lorrilor.waifucompanion.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.lorrilor.waifucompanion.EvoWaifuCompanions;
import com.lorrilor.waifucompanion.ModTestBase;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Corruption and the corrupted companion's death. */
class CompanionCorruptionTest extends ModTestBase {

    /**
     * Spawns the id plus "_waifu" at height 64 and the given x and z, without taming her.
     */
    private WaifuCompanionEntity companion(String id, double x, double z) {
        return (WaifuCompanionEntity) spawn(BuiltInRegistries.ENTITY_TYPE.get(
                ResourceLocation.fromNamespaceAndPath("evowaifucompanion", id + "_waifu")), x, 64, z);
    }

    /**
     * Looks up a mod item by path, e.g. "gandiva", for comparing drops and held weapons.
     */
    private static Item item(String id) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("evowaifucompanion", id));
    }

    /** A tamed companion made corrupted loses her owner, gets 400 HP and her weapon, and hunts players. */
    @ParameterizedTest
    @CsvSource({"luna, luna_atomizer", "sakura, lance_de_neptune", "kitsune, gandiva", "freya, arc_de_chiron",
            "lilith, demon_trident", "molly, molly_syringe", "kobeni, pochita_chainsaw", "damona, damona_lantern",
            "lamia, lamia_hammer", "taiga, gaiakiba", "fenrir, griffes_lunaires", "akira, sceptre_oublie",
            "nerissa, trident_des_bas_fonds", "oxydia, brise_ruines", "mizuna, mizukiba"})
    void corruptionMakesHerAHostileBoss(String id, String weapon) {
        WaifuCompanionEntity w = companion(id, 4.5, 0.5);
        w.setTame(true, true);
        w.setOwnerUUID(player.getUUID());
        // 60 tamed ticks with no target show she does not turn on her owner before corruption.
        tick(60);
        assertNull(w.getTarget());
        // No altar block is placed at this position; only her stats and behaviour are checked.
        w.makeCorrupted(new BlockPos(9, 64, 9));
        assertTrue(w.isCorrupted());
        assertFalse(w.isTame());
        assertNull(w.getOwnerUUID());
        // Both max and current health must be 400 at once, so corruption also brings her to full
        // health.
        assertEquals(400.0F, w.getMaxHealth());
        assertEquals(400.0F, w.getHealth());
        // Polls one tick at a time, for up to 300 ticks, until she picks a target.
        for (int i = 0; i < 300 && w.getTarget() == null; i++) tick(1);
        assertSame(player, w.getTarget());
        tick(20);
        assertTrue(w.getMainHandItem().is(item(weapon)), w.getMainHandItem().toString());
        assertFalse(w.hasPlayerSuppliedWeapon());
    }

    /** A tamed companion's death drops her worn armour, the items she picked up and the weapon the player gave her. */
    @Test
    void tamedDeathDropsHerSlotsAndGivenWeapon() {
        WaifuCompanionEntity luna = companion("luna", 2.5, 0.5);
        // Three right-clicks in turn: the amethyst shard tames Luna, the iron helmet is worn, and
        // the atomizer becomes her weapon.
        for (ItemStack held : List.of(new ItemStack(Items.AMETHYST_SHARD), new ItemStack(Items.IRON_HELMET), new ItemStack(item("luna_atomizer")))) {
            player.setItemSlot(EquipmentSlot.MAINHAND, held);
            luna.mobInteract(player, InteractionHand.MAIN_HAND);
        }
        // The apple is placed one block from her so she picks it up within 5 ticks.
        ItemEntity apple = new ItemEntity(level, 3.5, 64, 0.5, new ItemStack(Items.APPLE));
        level.addFreshEntity(apple);
        tick(5);
        assertTrue(apple.isRemoved());
        luna.hurt(level.damageSources().mobAttack(player), 1000.0F);
        Set<Item> drops = new HashSet<>();
        // Only live item entities go into a set of item kinds, so counts are ignored; the shard
        // used for taming must not appear.
        level.entities.stream().filter(e -> e instanceof ItemEntity && e.isAlive()).forEach(e -> drops.add(((ItemEntity) e).getItem().getItem()));
        assertEquals(Set.of(Items.IRON_HELMET, Items.APPLE, item("luna_atomizer")), drops);
    }

    /** A corrupted death removes her altar and drops only her crystal and weapon, each now and then. */
    @Test
    void corruptedDeathDropsLootAndBreaksAltar() {
        Set<Item> drops = new HashSet<>();
        // Kills 24 corrupted kitsunes one by one. Each has her own altar at z 20, with the altars
        // 4 blocks apart along x.
        for (int i = 0; i < 24; i++) {
            BlockPos altar = new BlockPos(i * 4, 64, 20);
            level.setBlockAndUpdate(altar, EvoWaifuCompanions.KITSUNE_ALTAR.get().defaultBlockState());
            WaifuCompanionEntity w = companion("kitsune", i * 4 + 0.5, 10.5);
            w.makeCorrupted(altar);
            w.hurt(level.damageSources().mobAttack(player), 1000.0F);
            assertTrue(w.isRemoved());
            assertTrue(level.isEmptyBlock(altar));
        }
        level.entities.stream().filter(ItemEntity.class::isInstance).forEach(e -> drops.add(((ItemEntity) e).getItem().getItem()));
        // The pooled set must be exactly the crystal and Gandiva, so each must drop at least once
        // across the 24 deaths and nothing else may drop.
        assertEquals(Set.of(item("cristal_kitsune"), item("gandiva")), drops);

        BlockPos altar = new BlockPos(0, 64, -20);
        level.setBlockAndUpdate(altar, EvoWaifuCompanions.KITSUNE_ALTAR.get().defaultBlockState());
        // Earlier drops are cleared so the check below sees only what this death leaves.
        level.entities.removeIf(ItemEntity.class::isInstance);
        // This kitsune was never corrupted or tied to the altar, so the altar must stay and
        // nothing may drop.
        companion("kitsune", 0.5, -10.5).hurt(level.damageSources().mobAttack(player), 1000.0F);
        assertFalse(level.isEmptyBlock(altar));
        assertTrue(level.entities.stream().noneMatch(ItemEntity.class::isInstance));
    }
}
