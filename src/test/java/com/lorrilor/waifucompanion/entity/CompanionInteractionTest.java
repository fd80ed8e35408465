/*
 * Drives right-clicks on companions through mobInteract and checks taming, feeding, bed
 * assignment, her inventory menu and armour. The click helper puts a stack in a player's selected
 * hotbar slot and right-clicks with the main hand. The tests then read her state, the held stack,
 * the open menu or the last chat message key. Owner and stranger clicks are compared, and some
 * checks wait 10 ticks so her periodic work can run.
 */
package com.lorrilor.waifucompanion.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import com.lorrilor.waifucompanion.EvoWaifuCompanions;
import com.lorrilor.waifucompanion.ModTestBase;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Taming, feeding, bed, inventory and armour through right-clicks on a companion. */
class CompanionInteractionTest extends ModTestBase {
    /**
     * Prefix of the translation keys that lastMessage returns, e.g. MSG + "tamed".
     */
    private static final String MSG = "evowaifucompanion.message.";

    /**
     * Tests keep the stack they pass in and read its count afterwards to see whether the click
     * used an item.
     */
    private void click(Player p, WaifuCompanionEntity w, ItemStack held) {
        p.getInventory().setItem(p.getInventory().selected, held);
        w.mobInteract(p, InteractionHand.MAIN_HAND);
    }

    /**
     * Spawns Luna at x 2.5, tamed by the test player with one amethyst shard, her taming item.
     */
    private WaifuCompanionEntity tamedLuna() {
        WaifuCompanionEntity w = spawn(EvoWaifuCompanions.LUNA_WAIFU.get(), 2.5, 64, 0.5);
        click(player, w, new ItemStack(Items.AMETHYST_SHARD));
        return w;
    }

    /**
     * A second server player, added to the level, who owns nothing; clicks from a non-owner use
     * this player.
     */
    private Player stranger() {
        ServerPlayer p = new ServerPlayer(level);
        level.addFreshEntity(p);
        return p;
    }

    /** Each kind is tamed by her own item only (every kind has her own id in the item table). */
    @Test
    void eachKindIsTamedByHerItemOnly() {
        // Fifteen kinds with their taming items. Luna and Akira share the amethyst shard but are
        // not next to each other, so the wrong-item pick below never hands a kind her own item.
        List<Map.Entry<Supplier<? extends EntityType<? extends WaifuCompanionEntity>>, Item>> kinds = List.of(
                Map.entry(EvoWaifuCompanions.LUNA_WAIFU, Items.AMETHYST_SHARD),
                Map.entry(EvoWaifuCompanions.SAKURA_WAIFU, Items.CHERRY_SAPLING),
                Map.entry(EvoWaifuCompanions.KITSUNE_WAIFU, Items.SWEET_BERRIES),
                Map.entry(EvoWaifuCompanions.FREYA_WAIFU, Items.GOLD_INGOT),
                Map.entry(EvoWaifuCompanions.LILITH_WAIFU, Items.GHAST_TEAR),
                Map.entry(EvoWaifuCompanions.MOLLY_WAIFU, Items.HONEY_BOTTLE),
                Map.entry(EvoWaifuCompanions.KOBENI_WAIFU, Items.COOKIE),
                Map.entry(EvoWaifuCompanions.DAMONA_WAIFU, Items.GLOW_BERRIES),
                Map.entry(EvoWaifuCompanions.LAMIA_WAIFU, Items.GOLDEN_APPLE),
                Map.entry(EvoWaifuCompanions.TAIGA_WAIFU, Items.GOLDEN_CARROT),
                Map.entry(EvoWaifuCompanions.MIZUNA_WAIFU, Items.TROPICAL_FISH),
                Map.entry(EvoWaifuCompanions.AKIRA_WAIFU, Items.AMETHYST_SHARD),
                Map.entry(EvoWaifuCompanions.NERISSA_WAIFU, Items.PRISMARINE_SHARD),
                Map.entry(EvoWaifuCompanions.OXYDIA_WAIFU, Items.COPPER_INGOT),
                Map.entry(EvoWaifuCompanions.FENRIR_WAIFU, Items.COOKED_RABBIT));
        for (int i = 0; i < kinds.size(); i++) {
            WaifuCompanionEntity w = spawn(kinds.get(i).getKey().get(), 2.5, 64, 0.5);
            // The wrong item is the previous kind's, wrapping round: for i = 0, (0 + 15 - 1) % 15
            // = 14 gives Fenrir's cooked rabbit to Luna.
            ItemStack wrong = new ItemStack(kinds.get((i + kinds.size() - 1) % kinds.size()).getValue(), 3);
            click(player, w, wrong);
            assertFalse(w.isTame(), w.getWaifuId());
            // A refused item is not used.
            assertEquals(3, wrong.getCount());
            ItemStack right = new ItemStack(kinds.get(i).getValue(), 3);
            click(player, w, right);
            assertTrue(w.isTame() && w.isOwnedBy(player), w.getWaifuId());
            assertEquals(5, w.getAffection());
            // Taming uses exactly one of the three items and starts affection at 5.
            assertEquals(2, right.getCount());
            assertEquals(MSG + "tamed", lastMessage());
        }
    }

    /** The owner's feeding heals 6 and adds 2 affection up to 100; a stranger's does nothing. */
    @Test
    void ownerFeedingHealsAndRaisesAffection() {
        WaifuCompanionEntity w = tamedLuna();
        w.setHealth(50);
        click(stranger(), w, new ItemStack(Items.AMETHYST_SHARD));
        assertEquals(50, w.getHealth());
        assertEquals(5, w.getAffection());
        click(player, w, new ItemStack(Items.AMETHYST_SHARD));
        // Owner feeding gives 50 + 6 = 56 health and 5 + 2 = 7 affection.
        assertEquals(56, w.getHealth());
        assertEquals(7, w.getAffection());
        assertEquals(MSG + "affection", lastMessage());
        w.setAffection(99);
        click(player, w, new ItemStack(Items.AMETHYST_SHARD));
        // 99 + 2 is capped at 100.
        assertEquals(100, w.getAffection());
    }

    /** After a bed right-click, only a bed within reach of the owner is assigned and saved. */
    @Test
    void bedNearOwnerIsAssignedOnTheTenTickCheck() {
        WaifuCompanionEntity w = tamedLuna();
        // Clicking with a bed item places nothing; it asks for a bed and starts the check.
        click(player, w, new ItemStack(Items.RED_BED));
        assertEquals(MSG + "place_bed", lastMessage());
        // This bed is 20 blocks off along x, out of reach, so after the 10-tick check the prompt
        // is still the last message.
        level.setBlockAndUpdate(new BlockPos(20, 64, 0), Blocks.RED_BED.defaultBlockState());
        tick(10);
        assertEquals(MSG + "place_bed", lastMessage());
        level.setBlockAndUpdate(new BlockPos(3, 65, -2), Blocks.RED_BED.defaultBlockState());
        // The next check finds the bed at (3, 65, -2) and assigns it.
        tick(10);
        assertEquals(MSG + "bed_assigned", lastMessage());
        CompoundTag tag = new CompoundTag();
        w.addAdditionalSaveData(tag);
        assertEquals(List.of(3, 65, -2), List.of(tag.getInt("AssignedBedX"), tag.getInt("AssignedBedY"), tag.getInt("AssignedBedZ")));
    }

    /** The owner's sneak-click opens her 36 slots; armour put in slot 0 is worn after the sync. */
    @Test
    void sneakClickOpensHerInventoryAndArmourThereIsWornAfterSync() {
        WaifuCompanionEntity w = tamedLuna();
        Player other = stranger();
        other.setShiftKeyDown(true);
        // A stranger's sneak-click must open no menu.
        click(other, w, ItemStack.EMPTY);
        assertNull(other.containerMenu);
        player.setShiftKeyDown(true);
        click(player, w, ItemStack.EMPTY);
        ChestMenu menu = assertInstanceOf(ChestMenu.class, player.containerMenu);
        assertSame(MenuType.GENERIC_9x4, menu.getType());
        assertEquals(36, menu.getContainer().getContainerSize());
        player.getInventory().setItem(9, new ItemStack(Items.IRON_HELMET));
        // In a chest menu the container slots come first, so menu slot 36 is the player's
        // inventory slot 9 and 37 is slot 10. Each pair of clicks picks a piece up there and drops
        // it into her slot 0 or 1.
        menu.clicked(36, 0, ClickType.PICKUP, player);
        menu.clicked(0, 0, ClickType.PICKUP, player);
        player.getInventory().setItem(10, new ItemStack(Items.IRON_CHESTPLATE));
        menu.clicked(37, 0, ClickType.PICKUP, player);
        menu.clicked(1, 0, ClickType.PICKUP, player);
        assertTrue(menu.getContainer().getItem(0).is(Items.IRON_HELMET));
        tick(10);
        // After 10 ticks, container slot 0 is worn on the head and slot 1 on the chest.
        assertTrue(w.getItemBySlot(EquipmentSlot.HEAD).is(Items.IRON_HELMET));
        assertTrue(w.getItemBySlot(EquipmentSlot.CHEST).is(Items.IRON_CHESTPLATE));
    }

    /** Armour from the owner is worn, keeps its wear, and the old piece is handed back; other items are not equipped. */
    @Test
    void ownerArmourIsWornAndTheOldPieceReturned() {
        WaifuCompanionEntity w = tamedLuna();
        ItemStack old = new ItemStack(Items.IRON_HELMET);
        old.setDamageValue(7);
        // The held helmet with 7 damage is taken whole, which leaves the held stack empty.
        click(player, w, old);
        assertEquals(MSG + "armor_equipped", lastMessage());
        assertEquals(7, w.getItemBySlot(EquipmentSlot.HEAD).getDamageValue());
        assertTrue(old.isEmpty());
        // A fresh helmet replaces it, and the old one comes back to player slot 0 with its 7
        // damage.
        click(player, w, new ItemStack(Items.IRON_HELMET));
        assertEquals(0, w.getItemBySlot(EquipmentSlot.HEAD).getDamageValue());
        assertEquals(7, player.getInventory().getItem(0).getDamageValue());
        w.getItemBySlot(EquipmentSlot.HEAD).setDamageValue(3);
        // 10 ticks of sync must not undo wear on the piece she wears, so the damage stays 3.
        tick(10);
        assertEquals(3, w.getItemBySlot(EquipmentSlot.HEAD).getDamageValue());
        int messages = player.messages.size();
        ItemStack diamond = new ItemStack(Items.DIAMOND);
        // A non-armour item is neither used nor answered with a message.
        click(player, w, diamond);
        assertEquals(1, diamond.getCount());
        assertEquals(messages, player.messages.size());
    }
}
