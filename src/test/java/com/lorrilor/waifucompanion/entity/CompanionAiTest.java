/*
 * Drives a tamed companion through her server AI in a test world and checks following,
 * teleporting, item pickup, rain shelter, strolling, flight and defending the owner. Each test
 * spawns her with the tamed helper, which ties her to the shared test player. It then sets up
 * blocks or entities, advances the world with tick, and asserts on her position, navigation,
 * inventory or target. Distances are compared squared, so 50.0 means about 7.07 blocks and 12.25
 * means 3.5 blocks.
 */
package com.lorrilor.waifucompanion.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.lorrilor.waifucompanion.ModTestBase;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The companion's goals and server AI steps. */
class CompanionAiTest extends ModTestBase {

    /**
     * Looks the entity type up in the mod namespace by the id plus "_waifu", spawns it at (x, 64,
     * 0.5) and makes the test player her owner, so owner-bound goals have someone to follow and
     * defend.
     */
    private WaifuCompanionEntity tamed(String id, double x) {
        WaifuCompanionEntity w = (WaifuCompanionEntity) spawn(BuiltInRegistries.ENTITY_TYPE.get(
                ResourceLocation.fromNamespaceAndPath("evowaifucompanion", id + "_waifu")), x, 64, 0.5);
        w.setTame(true, true);
        w.setOwnerUUID(player.getUUID());
        return w;
    }

    /**
     * Fills one horizontal layer at height y, over x from x0 to x1 and z from -r to r, both ends
     * inclusive; fill(STONE, 63, -3, 3, 3) lays a 7 by 7 floor whose top face is at y 64.
     */
    private void fill(Block block, int y, int x0, int x1, int r) {
        for (int x = x0; x <= x1; x++) for (int z = -r; z <= r; z++) level.setBlockAndUpdate(new BlockPos(x, y, z), block.defaultBlockState());
    }

    /** She walks after an owner 10 blocks off and teleports to safe ground beside one 45 blocks off. */
    @Test
    void followsOwnerAndTeleportsWhenFar() {
        WaifuCompanionEntity w = tamed("sakura", 10.5);
        tick(10);
        // Starting 10 blocks away, she must be within about 7.07 blocks after 10 ticks, since 50.0
        // is a squared distance.
        assertTrue(w.distanceToSqr(player) < 50.0D);
        // The stone floor gives the teleport a solid spot at y 64 around column 0, 0.
        fill(Blocks.STONE, 63, -3, 3, 3);
        // She is moved 45 blocks off, well past walking range, so the next single tick must
        // teleport her.
        w.setPos(45.5, 64, 0.5);
        tick(1);
        int dx = Math.abs(w.blockPosition().getX()), dz = Math.abs(w.blockPosition().getZ());
        assertEquals(64, w.getY());
        // The landing column must be 2 or 3 blocks from column 0, 0 on its larger axis: (2, 64,
        // -3) passes, while (1, 64, 1) or (4, 64, 0) fails.
        assertTrue(Math.max(dx, dz) >= 2 && Math.max(dx, dz) <= 3, w.blockPosition().toString());
    }

    /** Items nearby go into slots 9-35, topping up a partial stack first; far ones are walked to. */
    @Test
    void picksUpItemsIntoStorageSlots() {
        WaifuCompanionEntity w = tamed("sakura", 3.5);
        // Opening her inventory as a chest menu is how the test reaches her container to seed slot
        // 9.
        w.openWaifuInventory(player);
        ((ChestMenu) player.containerMenu).getContainer().setItem(9, new ItemStack(Items.BREAD, 50));
        // 40 bread against the 50 already in slot 9: 14 fill that slot to 64 and the other 26 must
        // start slot 10.
        ItemEntity near = new ItemEntity(level, 4.5, 64, 0.5, new ItemStack(Items.BREAD, 40));
        // The apple lies about 7 blocks away along z and must end up in slot 11, the next free
        // slot after the bread.
        ItemEntity far = new ItemEntity(level, 3.5, 64, 7.5, new ItemStack(Items.APPLE, 3));
        level.addFreshEntity(near);
        level.addFreshEntity(far);
        tick(40);
        assertTrue(near.isRemoved() && far.isRemoved());
        assertEquals(64, w.getCompanionInventoryItem(9).getCount());
        assertEquals(26, w.getCompanionInventoryItem(10).getCount());
        assertTrue(w.getCompanionInventoryItem(11).is(Items.APPLE));
        // Slots 0 to 8 must stay empty, so pickup never lands in them even though they are free.
        for (int i = 0; i < 9; i++) assertTrue(w.getCompanionInventoryItem(i).isEmpty());
    }

    /** Having followed a still owner to her spot under open sky, in rain she walks under leaves. */
    @Test
    void sheltersFromRainAfterFollowing() {
        WaifuCompanionEntity w = tamed("sakura", -10.5);
        // The stone floor spans x -15 to 12 and z -12 to 12. The leaves at y 67 roof only x 3 to
        // 12, so shade lies on the positive-x side while she starts in the open at x -10.5.
        fill(Blocks.STONE, 63, -15, 12, 12);
        fill(Blocks.OAK_LEAVES, 67, 3, 12, 12);
        level.raining = true;
        tick(40);
        // She must first reach her owner and stand under open sky before any sheltering is
        // checked.
        assertTrue(level.canSeeSky(w.blockPosition()) && w.distanceToSqr(player) < 12.25D);
        // Ticks one at a time, at most 200 times, and stops as soon as her block no longer sees
        // the sky.
        for (int i = 0; i < 200 && level.canSeeSky(w.blockPosition()); i++) tick(1);
        assertFalse(level.canSeeSky(w.blockPosition()));
    }

    /** She strolls within 10 blocks while her owner is near, and never without an owner present. */
    @Test
    void strollsOnlyNearOwner() {
        WaifuCompanionEntity w = tamed("sakura", 4.5);
        // Ticks until navigation reports a path, at most 1500 ticks.
        for (int i = 0; i < 1500 && w.getNavigation().isDone(); i++) tick(1);
        Vec3 target = w.getNavigation().getTargetPos();
        assertNotNull(target);
        assertTrue(Math.abs(target.x - w.getX()) <= 10.5 && Math.abs(target.z - w.getZ()) <= 10.5);
        // A random UUID names no player in the level, so she keeps an owner id but no owner is
        // present.
        w.setOwnerUUID(UUID.randomUUID());
        // Stopping clears any path left from before, so each later tick must show navigation done.
        w.getNavigation().stop();
        for (int i = 0; i < 1500; i++) {
            tick(1);
            assertTrue(w.getNavigation().isDone());
        }
    }

    /** Luna flies after a flying owner without pathing and regains gravity after landing. */
    @Test
    void fliesAfterFlyingOwner() {
        // The player already flies when she is spawned, so her first tick sees a flying owner.
        player.getAbilities().flying = true;
        WaifuCompanionEntity luna = tamed("luna", 20.5);
        WaifuCompanionEntity kitsune = tamed("kitsune", -3.5);
        tick(1);
        assertTrue(luna.isNoGravity());
        assertEquals(10, luna.getFlightAnimationTicks());
        // Kitsune is tamed by the same player but keeps gravity, so flying is Luna's alone.
        assertFalse(kitsune.isNoGravity());
        tick(60);
        // 4.0 is 2 squared: she must be within 2 blocks of the point her own
        // getOwnerFlightFollowTarget gives for this player.
        assertTrue(luna.position().distanceToSqr(luna.getOwnerFlightFollowTarget(player)) < 4.0D);
        assertTrue(luna.getNavigation().isDone());
        player.getAbilities().flying = false;
        // After the owner stops flying, gravity stays off for 79 more ticks and comes back on the
        // 80th.
        tick(79);
        assertTrue(luna.isNoGravity());
        tick(1);
        assertFalse(luna.isNoGravity());
    }

    /** She takes as target whatever hurt her owner and hits it. */
    @Test
    void attacksWhatHurtsTheOwner() {
        WaifuCompanionEntity w = tamed("sakura", 2.5);
        WaifuCompanionEntity foe = (WaifuCompanionEntity) spawn(BuiltInRegistries.ENTITY_TYPE.get(
                ResourceLocation.fromNamespaceAndPath("evowaifucompanion", "kobeni_waifu")), -4.5, 64, 0.5);
        // The untamed foe, 7 blocks from her, hits the player; her reaction to that hit is what is
        // checked.
        foe.doHurtTarget(player);
        tick(1);
        assertSame(foe, w.getTarget());
        tick(30);
        assertTrue(foe.getHealth() < foe.getMaxHealth());
    }
}
