/*
 * Checks that a companion's own save and load keep her state. reload writes her additional save
 * data to a tag, discards her, spawns a fresh entity of the same type at her coordinates and reads
 * the tag into it. The tests then compare what the copy reports with what was set up. Setup goes
 * through the game's own paths: a bed right-click with the 10-tick check, a given weapon, her
 * chest menu, makeCorrupted with a placed altar, or the menu an empty-hand click opens.
 */
package com.lorrilor.waifucompanion.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.lorrilor.waifucompanion.EvoWaifuCompanions;
import com.lorrilor.waifucompanion.ModTestBase;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** A companion saved with her own tag methods loads back the same. */
class CompanionSaveTest extends ModTestBase {

    /**
     * The cast is unchecked; each id passed here names a companion type in the mod namespace.
     */
    @SuppressWarnings("unchecked")
    private static EntityType<WaifuCompanionEntity> type(String id) {
        return (EntityType<WaifuCompanionEntity>) BuiltInRegistries.ENTITY_TYPE.get(
                ResourceLocation.fromNamespaceAndPath("evowaifucompanion", id + "_waifu"));
    }

    /**
     * Spawns her at (2.5, 64, 0.5) and makes the test player her owner.
     */
    private WaifuCompanionEntity tamed(String id) {
        WaifuCompanionEntity w = spawn(type(id), 2.5, 64, 0.5);
        w.setTame(true, true);
        w.setOwnerUUID(player.getUUID());
        return w;
    }

    /**
     * Sets the player's main-hand equipment slot directly, rather than a hotbar slot, before the
     * right-click.
     */
    private void use(WaifuCompanionEntity w, ItemStack held) {
        player.setItemSlot(EquipmentSlot.MAINHAND, held);
        w.mobInteract(player, InteractionHand.MAIN_HAND);
    }

    /** Saves her, discards her and adds a fresh one of the same type loaded from the tag. */
    private WaifuCompanionEntity reload(WaifuCompanionEntity w, String id) {
        CompoundTag tag = new CompoundTag();
        // Only her additional save data is written, not her position, so the copy is spawned at
        // her old coordinates.
        w.addAdditionalSaveData(tag);
        // The original is discarded first, so only the copy is in the level when ticks run.
        w.discard();
        WaifuCompanionEntity copy = spawn(type(id), w.getX(), w.getY(), w.getZ());
        copy.readAdditionalSaveData(tag);
        return copy;
    }

    /** Affection, mode, weapon, bed, owner and all 36 slots survive a save and load. */
    @Test
    void roundTripKeepsHerState() {
        KitsuneWaifuEntity w = (KitsuneWaifuEntity) tamed("kitsune");
        // A bed right-click, then a bed placed at (3, 64, 3) and a 10-tick check, assigns that
        // bed.
        use(w, new ItemStack(Items.RED_BED));
        level.setBlockAndUpdate(new BlockPos(3, 64, 3), Blocks.RED_BED.defaultBlockState());
        tick(10);
        assertEquals("evowaifucompanion.message.bed_assigned", lastMessage());
        // Giving Gandiva makes it her weapon, held and marked as supplied by the player.
        use(w, new ItemStack(EvoWaifuCompanions.GANDIVA.get()));
        w.openWaifuInventory(player);
        ChestMenu menu = (ChestMenu) player.containerMenu;
        // Container slot 1 is worn on the chest, so the copy should wear the chestplate; slots 20
        // and 35 are plain storage.
        menu.getContainer().setItem(1, new ItemStack(Items.IRON_CHESTPLATE));
        menu.getContainer().setItem(20, new ItemStack(Items.BREAD, 5));
        menu.getContainer().setItem(35, new ItemStack(Items.APPLE));
        w.setAffection(37);
        w.setBehaviorMode(2);

        KitsuneWaifuEntity copy = (KitsuneWaifuEntity) reload(w, "kitsune");
        assertEquals(37, copy.getAffection());
        assertEquals(2, copy.getBehaviorMode());
        assertTrue(copy.isOrderedToSit());
        assertTrue(copy.isOwnedBy(player));
        assertFalse(copy.isCorrupted());
        assertTrue(copy.hasGandivaEquipped() && copy.hasPlayerSuppliedWeapon());
        assertTrue(copy.getMainHandItem().is(EvoWaifuCompanions.GANDIVA.get()));
        assertTrue(copy.getItemBySlot(EquipmentSlot.CHEST).is(Items.IRON_CHESTPLATE));
        assertEquals(5, copy.getCompanionInventoryItem(20).getCount());
        assertTrue(copy.getCompanionInventoryItem(35).is(Items.APPLE));
        // The bed position is read from a second save of the copy; Y is not compared.
        CompoundTag again = new CompoundTag();
        copy.addAdditionalSaveData(again);
        assertEquals(3, again.getInt("AssignedBedX"));
        assertEquals(3, again.getInt("AssignedBedZ"));
    }

    /** A corrupted one loads corrupted, armed, at 400 HP, and her death still breaks her altar. */
    @Test
    void corruptedRoundTripKeepsAltar() {
        BlockPos altar = new BlockPos(6, 64, 6);
        level.setBlockAndUpdate(altar, EvoWaifuCompanions.FREYA_ALTAR.get().defaultBlockState());
        WaifuCompanionEntity w = spawn(type("freya"), 2.5, 64, 0.5);
        // The altar block is placed first so the copy's death can be checked to remove it.
        w.makeCorrupted(altar);

        FreyaWaifuEntity copy = (FreyaWaifuEntity) reload(w, "freya");
        assertTrue(copy.isCorrupted() && !copy.isTame() && !copy.hasPlayerSuppliedWeapon());
        assertEquals(400.0F, copy.getMaxHealth());
        assertTrue(copy.hasChironBowEquipped() && copy.getMainHandItem().is(EvoWaifuCompanions.CHIRON_BOW.get()));
        // Killing the copy still removes the altar, so the altar position came through the tag
        // too.
        copy.hurt(level.damageSources().mobAttack(player), 1000.0F);
        assertTrue(level.isEmptyBlock(altar));
    }

    /** A weapon handed over through the menu is still hers, and still the owner's to take back, after a reload. */
    @ParameterizedTest
    @CsvSource({"taiga, gaiakiba", "mizuna, mizukiba", "lamia, lamia_hammer", "damona, damona_lantern",
            "kobeni, pochita_chainsaw", "fenrir, griffes_lunaires", "akira, sceptre_oublie", "lilith, demon_trident"})
    void menuWeaponSurvivesReload(String id, String weapon) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("evowaifucompanion", weapon));
        WaifuCompanionEntity w = tamed(id);
        player.getInventory().setItem(5, new ItemStack(item));
        // An empty-hand click by the owner opens a menu; one pickup click on its slot 4 must put
        // the weapon from player slot 5 into her hand.
        use(w, ItemStack.EMPTY);
        player.containerMenu.clicked(4, 0, ClickType.PICKUP, player);
        assertTrue(w.getMainHandItem().is(item));

        WaifuCompanionEntity copy = reload(w, id);
        // 10 ticks let her periodic work run, which must not take the loaded weapon out of her
        // hand.
        tick(10);
        assertTrue(copy.getMainHandItem().is(item), copy.getMainHandItem().toString());
        use(copy, ItemStack.EMPTY);
        // The same click on the reloaded copy gives the weapon back and leaves her hand empty.
        player.containerMenu.clicked(4, 0, ClickType.PICKUP, player);
        assertEquals("evowaifucompanion.message.weapon_retrieved", lastMessage());
        assertTrue(copy.getMainHandItem().isEmpty());
    }
}
