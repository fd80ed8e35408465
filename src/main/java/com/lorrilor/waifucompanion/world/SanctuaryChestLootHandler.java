/*
 * Stocks empty containers near shrine blocks with random supplies, once per container. Each server
 * player tick is throttled to one scan every 100 ticks per player, and that scan looks for shrine
 * blocks in a box around the player. For each shrine, fillNearbySanctuaryChests finds empty
 * Container block entities around it. It fills them through fillContainer and randomSanctuaryLoot,
 * then tags them so later scans skip them. The shared RANDOM drives roll counts, slot choice and
 * loot.
 */
package com.lorrilor.waifucompanion.world;

import com.lorrilor.waifucompanion.EvoWaifuCompanions;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "evowaifucompanion")
public final class SanctuaryChestLootHandler {
    /**
     * Unseeded and shared by every fill, so contents differ from run to run.
     */
    private static final Random RANDOM = new Random();
    /**
     * Persistent-data flag marking a block entity as already stocked; it stays set even after the
     * container is emptied again.
     */
    private static final String FILLED_TAG = "EvoWaifuSanctuaryLootFilled";
    private static final int PLAYER_SCAN_INTERVAL = 100;
    private static final int SHRINE_SEARCH_RADIUS_XZ = 48;
    private static final int SHRINE_SEARCH_RADIUS_Y = 32;
    private static final int CHEST_SEARCH_RADIUS_XZ = 32;
    private static final int CHEST_SEARCH_DOWN = 8;
    private static final int CHEST_SEARCH_UP = 24;

    private SanctuaryChestLootHandler() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level)) {
            return;
        }

        // Adding the UUID's low bits spreads players over different ticks. If the low bits equal
        // 137, game time 63 gives 200, a multiple of 100, so that player scans at ticks 63, 163,
        // 263 and so on.
        if (((level.getGameTime() + player.getUUID().getLeastSignificantBits()) % PLAYER_SCAN_INTERVAL) != 0L) {
            return;
        }

        BlockPos playerPos = player.blockPosition();
        // The shrine search box spans 97 by 65 by 97 blocks, about 611,585 block reads per scan.
        BlockPos min = playerPos.offset(-SHRINE_SEARCH_RADIUS_XZ, -SHRINE_SEARCH_RADIUS_Y, -SHRINE_SEARCH_RADIUS_XZ);
        BlockPos max = playerPos.offset(SHRINE_SEARCH_RADIUS_XZ, SHRINE_SEARCH_RADIUS_Y, SHRINE_SEARCH_RADIUS_XZ);
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            if (!level.getBlockState(pos).is(EvoWaifuCompanions.WAIFU_SHRINE.get())) {
                continue;
            }
            // betweenClosed reuses one mutable position, so a copy is passed on. Overlapping
            // shrines can reach the same container, but the tag from the first fill stops a second
            // one.
            fillNearbySanctuaryChests(level, pos.immutable());
        }
    }

    private static void fillNearbySanctuaryChests(ServerLevel level, BlockPos shrinePos) {
        // The box runs 8 below to 24 above the shrine and 32 out on each horizontal side, 65 by 33
        // by 65 positions.
        BlockPos min = shrinePos.offset(-CHEST_SEARCH_RADIUS_XZ, -CHEST_SEARCH_DOWN, -CHEST_SEARCH_RADIUS_XZ);
        BlockPos max = shrinePos.offset(CHEST_SEARCH_RADIUS_XZ, CHEST_SEARCH_UP, CHEST_SEARCH_RADIUS_XZ);
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            BlockEntity be = level.getBlockEntity(pos);
            if (!(be instanceof Container container)) {
                continue;
            }
            // Any empty Container block entity in range qualifies until it carries the tag. One that
            // holds items, such as a chest a player placed, is left as it is.
            if (be.getPersistentData().getBoolean(FILLED_TAG) || !container.isEmpty()) {
                continue;
            }

            container.clearContent();
            fillContainer(container);
            be.getPersistentData().putBoolean(FILLED_TAG, true);
            // Marks the block entity dirty so the new items and the flag are saved.
            be.setChanged();
        }
    }

    private static void fillContainer(Container container) {
        // 5 to 10 rolls, since nextInt(6) gives 0 to 5.
        int rolls = 5 + RANDOM.nextInt(6);
        for (int i = 0; i < rolls; i++) {
            ItemStack item = randomSanctuaryLoot();
            if (item.isEmpty()) {
                continue;
            }

            // Up to 30 random slots are tried for an empty one. If all are taken, this roll's
            // stack is dropped, so a small or crowded container can end with fewer stacks than
            // rolled.
            for (int tries = 0; tries < 30; tries++) {
                int slot = RANDOM.nextInt(container.getContainerSize());
                if (!container.getItem(slot).isEmpty()) {
                    continue;
                }
                container.setItem(slot, item);
                break;
            }
        }
    }

    private static ItemStack randomSanctuaryLoot() {
        // Thresholds are cumulative out of 100, so each band's width is its percent chance: bread
        // 12, apple 8, beef 8, potato 7, torches 10, and so on down to diamond only when r is 99,
        // a 1 in 100 chance.
        int r = RANDOM.nextInt(100);
        if (r < 12) {
            return new ItemStack(Items.BREAD, 2 + RANDOM.nextInt(5));
        }
        if (r < 20) {
            return new ItemStack(Items.APPLE, 1 + RANDOM.nextInt(4));
        }
        if (r < 28) {
            return new ItemStack(Items.COOKED_BEEF, 1 + RANDOM.nextInt(3));
        }
        if (r < 35) {
            return new ItemStack(Items.BAKED_POTATO, 2 + RANDOM.nextInt(5));
        }
        if (r < 45) {
            // Torch stacks range from 8 to 24, since nextInt(17) gives 0 to 16.
            return new ItemStack(Items.TORCH, 8 + RANDOM.nextInt(17));
        }
        if (r < 55) {
            return new ItemStack(Items.COAL, 3 + RANDOM.nextInt(8));
        }
        if (r < 62) {
            return new ItemStack(Items.OAK_LOG, 2 + RANDOM.nextInt(7));
        }
        if (r < 68) {
            return new ItemStack(Items.STRING, 2 + RANDOM.nextInt(5));
        }
        if (r < 73) {
            return new ItemStack(Items.LEATHER, 1 + RANDOM.nextInt(4));
        }
        if (r < 79) {
            return new ItemStack(Items.RAW_IRON, 2 + RANDOM.nextInt(5));
        }
        if (r < 84) {
            return new ItemStack(Items.IRON_INGOT, 1 + RANDOM.nextInt(4));
        }
        if (r < 88) {
            return new ItemStack(Items.RAW_COPPER, 3 + RANDOM.nextInt(7));
        }
        if (r < 91) {
            return new ItemStack(Items.REDSTONE, 2 + RANDOM.nextInt(6));
        }
        if (r < 94) {
            return new ItemStack(Items.LAPIS_LAZULI, 2 + RANDOM.nextInt(5));
        }
        if (r < 96) {
            return new ItemStack(Items.EMERALD, 1 + RANDOM.nextInt(3));
        }
        if (r < 97) {
            return new ItemStack(Items.NAME_TAG, 1);
        }
        if (r < 98) {
            return new ItemStack(Items.SADDLE, 1);
        }
        if (r < 99) {
            return new ItemStack(Items.GOLDEN_APPLE, 1);
        }
        return new ItemStack(Items.DIAMOND, 1);
    }
}
