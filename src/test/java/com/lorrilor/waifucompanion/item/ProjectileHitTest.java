/*
 * Checks what the mod's projectiles do on impact, mostly by calling onHit directly with an entity
 * or block hit result so no flight is needed. Only the Chiron test fires a real shot and lets it
 * travel. Targets are Fenrir companions, by default at (0.5, 64, 3.5). assertArea checks the 3x3
 * square of blocks a hit leaves at the target's height. Several tests hit twice with one
 * projectile to show its area effect happens only once.
 */
package com.lorrilor.waifucompanion.item;

import static com.lorrilor.waifucompanion.EvoWaifuCompanions.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lorrilor.waifucompanion.ModTestBase;
import com.lorrilor.waifucompanion.entity.projectile.ChironArrowEntity;
import com.lorrilor.waifucompanion.entity.projectile.DemonTridentEntity;
import com.lorrilor.waifucompanion.entity.projectile.GandivaArrowEntity;
import com.lorrilor.waifucompanion.entity.projectile.LunaAtomizerBallEntity;
import com.lorrilor.waifucompanion.entity.projectile.NeptuneLanceEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** What the mod's projectiles do when they hit an entity or a block. */
class ProjectileHitTest extends ModTestBase {

    private LivingEntity target() {
        return spawn(FENRIR_WAIFU.get(), 0.5, 64, 3.5);
    }

    /**
     * Each of the nine positions must hold block exactly when it differs from except, and with
     * except null all nine must. Around (0, 64, 3) with except (1, 64, 4), eight cells must be the
     * block and that corner must not.
     */
    private void assertArea(BlockPos center, Block block, BlockPos except) {
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos pos = center.offset(dx, 0, dz);
                assertEquals(!pos.equals(except), level.getBlockState(pos).is(block), pos.toString());
            }
        }
    }

    /** The arrow of a released Chiron bow flies to the target ahead and deals 18. */
    @Test
    void chironArrowFliesToTargetAndDeals18() {
        // This target stands further along +z, the direction the shot travels in these tests.
        LivingEntity target = spawn(FENRIR_WAIFU.get(), 0.5, 64, 6.5);
        ItemStack bow = new ItemStack(CHIRON_BOW.get());
        player.setItemSlot(EquipmentSlot.MAINHAND, bow);
        bow.getItem().use(level, player, InteractionHand.MAIN_HAND);
        // The last argument is the use time left, so duration - 20 means a 20-tick draw.
        bow.getItem().releaseUsing(bow, level, player, bow.getItem().getUseDuration(bow, player) - 20);
        tick(3);
        assertEquals(target.getMaxHealth() - 18, target.getHealth());
        // After three ticks the arrow has hit for exactly 18 and is gone from the level.
        assertTrue(level.entities.stream().noneMatch(ChironArrowEntity.class::isInstance));
    }

    /** The Gandiva arrow calls one bolt on the first living target it hits, never a second. */
    @Test
    void gandivaArrowCallsOneBoltOnTarget() {
        LivingEntity target = target();
        GandivaArrowEntity arrow = new GandivaArrowEntity(level, player);
        level.addFreshEntity(arrow);
        arrow.onHit(new EntityHitResult(target));
        // A second hit by the same arrow must not call another bolt.
        arrow.onHit(new EntityHitResult(target));
        List<Entity> bolts = level.entities.stream().filter(LightningBolt.class::isInstance).toList();
        assertEquals(1, bolts.size());
        // The single bolt lands exactly on the target's position.
        assertEquals(0, bolts.get(0).position().distanceToSqr(target.position()));
    }

    /** The atomizer ball lifts what it hits: Levitation I for 200 ticks. */
    @Test
    void atomizerBallLevitatesTarget() {
        LivingEntity target = target();
        LunaAtomizerBallEntity ball = new LunaAtomizerBallEntity(level, player);
        level.addFreshEntity(ball);
        ball.onHit(new EntityHitResult(target));
        MobEffectInstance levitation = target.getEffect(MobEffects.LEVITATION);
        // Amplifier 0 is Levitation I.
        assertEquals(0, levitation.getAmplifier());
        assertEquals(200, levitation.getDuration());
    }

    /** The thrown demon trident burns and hurts the target and leaves one 3x3 lava patch, over replaceable blocks only. */
    @Test
    void demonTridentEntityBurnsAndLeavesOneLavaPatch() {
        LivingEntity target = target();
        // Stone at (1, 64, 4) is a corner of the 3x3 around the target's block (0, 64, 3), and
        // lava must not replace it.
        BlockPos stone = new BlockPos(1, 64, 4);
        level.setBlockAndUpdate(stone, Blocks.STONE.defaultBlockState());
        DemonTridentEntity trident = new DemonTridentEntity(level, player, new ItemStack(DEMON_TRIDENT.get()));
        level.addFreshEntity(trident);
        trident.onHit(new EntityHitResult(target));
        assertEquals(100, target.getRemainingFireTicks());
        // The check is at least 18 lower rather than exactly 18.
        assertTrue(target.getHealth() <= target.getMaxHealth() - 18);
        assertArea(target.blockPosition(), Blocks.LAVA, stone);

        BlockPos floor = new BlockPos(10, 63, 10);
        // The trident that already left its patch now hits a block, and nothing may appear above
        // the floor.
        trident.onHit(new BlockHitResult(Vec3.ZERO, Direction.UP, floor, false));
        assertTrue(level.isEmptyBlock(floor.above()));
        // A fresh trident, never added to the level, leaves its patch on the block it hits,
        // centred on floor.above() at (10, 64, 10).
        DemonTridentEntity second = new DemonTridentEntity(level, player, new ItemStack(DEMON_TRIDENT.get()));
        second.onHit(new BlockHitResult(Vec3.ZERO, Direction.UP, floor, false));
        assertArea(floor.above(), Blocks.LAVA, null);
    }

    /** The thrown Neptune lance freezes and slows the target, then one frost burst snows 3x3 and chills all near but the thrower. */
    @Test
    void neptuneLanceEntityFreezesTargetAndBurstsFrostOnce() {
        // The thrower stands one block from the target, inside the burst, to show the thrower is
        // spared.
        player.setPos(0.5, 64, 2.5);
        LivingEntity target = target();
        // The bystander stands two blocks off the target in x and one in z.
        LivingEntity bystander = spawn(FENRIR_WAIFU.get(), 2.5, 64, 4.5);
        NeptuneLanceEntity lance = new NeptuneLanceEntity(level, player, new ItemStack(LANCE_DE_NEPTUNE.get()));
        level.addFreshEntity(lance);
        lance.onHit(new EntityHitResult(target));
        // The struck target gets 160 freeze ticks and at least 24 damage. The bystander takes
        // exactly 6 and Slowness III (amplifier 2).
        assertEquals(160, target.getTicksFrozen());
        assertTrue(target.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertTrue(target.getHealth() <= target.getMaxHealth() - 24);
        assertEquals(bystander.getMaxHealth() - 6, bystander.getHealth());
        assertEquals(2, bystander.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        assertEquals(player.getMaxHealth(), player.getHealth());
        assertFalse(player.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertArea(target.blockPosition(), Blocks.POWDER_SNOW, null);

        // The same lance hitting the bystander must not burst again. (3, 64, 5) lies outside the
        // first patch, which spans x -1 to 1 and z 2 to 4, so snow there would mean a second
        // burst.
        lance.onHit(new EntityHitResult(bystander));
        assertTrue(level.isEmptyBlock(bystander.blockPosition().offset(1, 0, 1)));
    }
}
