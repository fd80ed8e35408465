/*
 * Places a shrine block at (5, 64, 5) and three chests around it, then ticks the level to test the
 * periodic fill. After 100 ticks, the chest 25 blocks away along x holds 1 to 10 stacks, the one
 * 35 away along z stays empty, and the one holding diamonds keeps only them. Later ticks must not
 * refill anything, even a chest loaded from the filled one's saved data.
 */
package com.lorrilor.waifucompanion.world;

import static org.junit.jupiter.api.Assertions.*;

import com.lorrilor.waifucompanion.EvoWaifuCompanions;
import com.lorrilor.waifucompanion.ModTestBase;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.junit.jupiter.api.Test;

/** Containers near a shrine are filled once by the player's periodic scan. */
class SanctuaryChestLootHandlerTest extends ModTestBase {
    /**
     * A 27-slot Container with only size and slot access implemented; it hands BlockEntity a null
     * type and an air block state.
     */
    private static class Chest extends BlockEntity implements Container {
        final ItemStack[] items = new ItemStack[27];

        Chest(BlockPos pos) {
            super(null, pos, Blocks.AIR.defaultBlockState());
            // Slots start as EMPTY rather than null, since filled() calls isEmpty on every slot.
            java.util.Arrays.fill(items, ItemStack.EMPTY);
        }

        @Override public int getContainerSize() { return items.length; }
        @Override public ItemStack getItem(int slot) { return items[slot]; }
        @Override public void setItem(int slot, ItemStack stack) { items[slot] = stack; }

        /**
         * Non-empty stacks in slot order, so whole contents can be compared with assertEquals.
         */
        List<ItemStack> filled() {
            List<ItemStack> out = new ArrayList<>();
            for (ItemStack s : items) if (!s.isEmpty()) out.add(s);
            return out;
        }
    }

    private Chest chest(int x, int z) {
        Chest chest = new Chest(new BlockPos(x, 64, z));
        level.blockEntities.put(chest.getBlockPos(), chest);
        return chest;
    }

    /** Filled on the 100-tick scan, once: the mark survives a save and load of the chest; a player's chest is kept. */
    @Test
    void containersNearAShrineAreFilledOnceEvery100Ticks() {
        level.setBlockAndUpdate(new BlockPos(5, 64, 5), EvoWaifuCompanions.WAIFU_SHRINE.get().defaultBlockState());
        Chest near = chest(30, 5);
        Chest far = chest(5, 40);
        Chest players = chest(20, 5);
        ItemStack diamonds = new ItemStack(Items.DIAMOND, 5);
        players.setItem(3, diamonds);
        tick(100);
        assertEquals(List.of(diamonds), players.filled());
        List<ItemStack> loot = near.filled();
        assertTrue(loot.size() >= 1 && loot.size() <= 10, loot.toString());
        assertTrue(far.filled().isEmpty());
        tick(200);
        assertEquals(loot, near.filled());

        // The new chest takes near's position and starts empty, so its staying empty after more
        // ticks shows the fill mark came through saveWithoutMetadata and loadWithComponents.
        Chest loaded = chest(30, 5);
        loaded.loadWithComponents(near.saveWithoutMetadata(RegistryAccess.EMPTY), RegistryAccess.EMPTY);
        tick(200);
        assertTrue(loaded.filled().isEmpty());
    }
}
