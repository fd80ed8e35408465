/*
 * Checks each melee weapon's on-hit effect by calling hurtEnemy directly with the player as
 * attacker, so no swing or damage roll comes first. hit gives the player a fresh stack in the main
 * hand before each call. Tests with cooldowns advance level.gameTime by hand to step across them.
 * Effects are read back from the target's health, freeze and fire ticks, motion and mob effects,
 * from the blocks left in the level and from the lightning bolts among its entities.
 */
package com.lorrilor.waifucompanion.item;

import static com.lorrilor.waifucompanion.EvoWaifuCompanions.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lorrilor.waifucompanion.ModTestBase;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.registries.DeferredHolder;

import org.junit.jupiter.api.Test;

/** Each melee weapon's effect when the game reports a hit through hurtEnemy. */
class WeaponHitTest extends ModTestBase {

    private LivingEntity target(double x, double y, double z) {
        return spawn(FENRIR_WAIFU.get(), x, y, z);
    }

    /**
     * A new stack per call means nothing stored on the stack survives between hits, so any
     * cooldown seen across calls is not held by the item stack.
     */
    private boolean hit(DeferredHolder<Item, Item> weapon, LivingEntity target) {
        ItemStack stack = new ItemStack(weapon.get());
        player.setItemSlot(EquipmentSlot.MAINHAND, stack);
        return stack.getItem().hurtEnemy(stack, target, player);
    }

    /**
     * The amplifier is the effect level minus one, and the duration is in ticks.
     */
    private static void assertEffect(MobEffectInstance effect, int amplifier, int duration) {
        assertNotNull(effect);
        assertEquals(amplifier, effect.getAmplifier());
        assertEquals(duration, effect.getDuration());
    }

    /** The demon trident burns the target and puts lava at it, at most once in 60 ticks per attacker. */
    @Test
    void demonTridentBurnsAndPlacesLavaOnCooldown() {
        LivingEntity target = target(0.5, 64, 3.5);
        BlockPos at = target.blockPosition();
        assertTrue(hit(DEMON_TRIDENT, target));
        assertEquals(100, target.getRemainingFireTicks());
        assertTrue(level.getBlockState(at).is(Blocks.LAVA));
        // The lava is removed so that a second placement can be seen.
        level.removeBlock(at, false);
        // At 59 ticks after the first hit the cooldown still holds, so no lava appears.
        level.gameTime += 59;
        hit(DEMON_TRIDENT, target);
        assertTrue(level.isEmptyBlock(at));
        // One more tick reaches 60, and the hit places lava again.
        level.gameTime++;
        hit(DEMON_TRIDENT, target);
        assertTrue(level.getBlockState(at).is(Blocks.LAVA));
    }

    /** The Neptune lance deals 4 freeze damage, freezes (capped 80 past the threshold), slows and leaves powder snow. */
    @Test
    void neptuneLanceFreezesSlowsAndLeavesPowderSnow() {
        LivingEntity target = target(0.5, 64, 3.5);
        // One hit deals exactly 4, sets 80 freeze ticks, gives Slowness III for 80 ticks and
        // leaves powder snow in the target's block.
        hit(LANCE_DE_NEPTUNE, target);
        assertEquals(target.getMaxHealth() - 4, target.getHealth());
        assertEquals(80, target.getTicksFrozen());
        assertEffect(target.getEffect(MobEffects.MOVEMENT_SLOWDOWN), 2, 80);
        assertTrue(level.getBlockState(target.blockPosition()).is(Blocks.POWDER_SNOW));
        // Starting from 200 freeze ticks, the hit leaves the freeze threshold plus 80, so the
        // value is capped rather than added to.
        target.setTicksFrozen(200);
        hit(LANCE_DE_NEPTUNE, target);
        assertEquals(target.getTicksRequiredToFreeze() + 80, target.getTicksFrozen());
    }

    /** The Lamia hammer flings the target away from the attacker, or along the attacker's look when straight above. */
    @Test
    void lamiaHammerFlingsTargetAway() {
        LivingEntity east = target(3.5, 64, 0.5);
        hit(LAMIA_HAMMER, east);
        Vec3 v = east.getDeltaMovement();
        // The target is 3 blocks east, so the push is 5 along +x with 0.65 upward and nothing
        // along z.
        assertArrayEquals(new double[] {5, 0.65, 0}, new double[] {v.x, v.y, v.z}, 1e-9);

        // Directly above, the horizontal offset is zero, so the attacker's facing decides. Yaw 90
        // faces -x, giving (-5, 0.65, 0).
        LivingEntity above = target(0.5, 70, 0.5);
        player.setYRot(90);
        hit(LAMIA_HAMMER, above);
        v = above.getDeltaMovement();
        assertArrayEquals(new double[] {-5, 0.65, 0}, new double[] {v.x, v.y, v.z}, 1e-9);
    }

    /** Mizukiba slows (II, 100 ticks) and Molly's syringe poisons (V, 100 ticks). */
    @Test
    void mizukibaSlowsAndSyringePoisons() {
        LivingEntity slowed = target(0.5, 64, 3.5), poisoned = target(3.5, 64, 0.5);
        assertTrue(hit(MIZUKIBA, slowed));
        assertTrue(hit(MOLLY_SYRINGE, poisoned));
        // Slowness II and Poison V appear as amplifiers 1 and 4, each for 100 ticks, and neither
        // weapon adds the other's effect.
        assertEffect(slowed.getEffect(MobEffects.MOVEMENT_SLOWDOWN), 1, 100);
        assertEffect(poisoned.getEffect(MobEffects.POISON), 4, 100);
        assertFalse(slowed.hasEffect(MobEffects.POISON) || poisoned.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
    }

    /** Pochita's chainsaw sends the target 18-22 blocks away onto dry ground, then not again for 40 ticks. */
    @Test
    void pochitaChainsawTeleportsTargetThenCoolsDown() {
        // A 55x55 stone floor at y 63 from -27 to 27 covers every landing spot within 23.5 of the
        // target; for example, z 3.5 + 23.5 = 27.
        for (int x = -27; x <= 27; x++) {
            for (int z = -27; z <= 27; z++) level.setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
        }
        // The clock is set to a known value before the first hit, and the later 39 ticks are
        // counted from it.
        level.gameTime = 1000;
        LivingEntity target = target(0.5, 64, 3.5);
        // Up to 40 hits are tried, stopping once the target has moved, because the test does not
        // require every hit to teleport.
        for (int i = 0; i < 40 && target.getZ() == 3.5 && target.getX() == 0.5; i++) hit(POCHITA_CHAINSAW, target);
        double distance = Math.hypot(target.getX() - 0.5, target.getZ() - 3.5);
        // The bounds are a little wider than 18 to 22 on both sides, and y 64 is standing on the
        // stone floor.
        assertTrue(distance > 17 && distance < 23.5, "distance " + distance);
        assertEquals(64, target.getY());

        double x = target.getX(), z = target.getZ();
        // At 39 ticks after the teleport, 40 more hits must all be refused by the 40-tick
        // cooldown.
        level.gameTime += 39;
        for (int i = 0; i < 40; i++) hit(POCHITA_CHAINSAW, target);
        assertEquals(x, target.getX());
        assertEquals(z, target.getZ());
    }

    /** Brise-Ruines calls one bolt on the attacker and eight in a ring of radius 5 at its height. */
    @Test
    void briseRuinesCallsLightningRingRoundAttacker() {
        hit(BRISE_RUINES, target(0.5, 64, 3.5));
        List<LightningBolt> bolts = level.entities.stream()
                .filter(LightningBolt.class::isInstance).map(LightningBolt.class::cast).toList();
        // One bolt strikes the attacker, who stands at (0.5, 64, 0.5), and eight more fall at
        // distance 5 from it at the same height.
        assertEquals(9, bolts.size());
        long ring = bolts.stream().filter(b -> b.getY() == 64
                && Math.abs(Math.hypot(b.getX() - 0.5, b.getZ() - 0.5) - 5) < 1e-9).count();
        assertEquals(8, ring);
        assertTrue(bolts.stream().anyMatch(b -> b.getX() == 0.5 && b.getY() == 64 && b.getZ() == 0.5));
    }

    /** The Griffes Lunaires add nothing to the hit. */
    @Test
    void griffesLunairesAddNothing() {
        LivingEntity target = target(0.5, 64, 3.5);
        int entities = level.entities.size();
        // hurtEnemy returns false here, unlike the weapons above.
        assertFalse(hit(GRIFFES_LUNAIRES, target));
        assertEquals(target.getMaxHealth(), target.getHealth());
        assertEquals(0, target.getRemainingFireTicks());
        assertEquals(0, target.getDeltaMovement().lengthSqr());
        assertFalse(target.hasEffect(MobEffects.MOVEMENT_SLOWDOWN) || target.hasEffect(MobEffects.POISON));
        assertEquals(entities, level.entities.size());
        // level.blocks stays empty, so the hit set no block.
        assertTrue(level.blocks.isEmpty());
    }
}
