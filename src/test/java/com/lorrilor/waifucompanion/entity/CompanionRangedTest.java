/*
 * Checks ranged companions end to end: after corruption or an ordered target, they must draw,
 * release one projectile of their own class at a set attack-animation tick, and hurt the target.
 * The shot helper scans the level's entities for the first projectile, and each test polls it tick
 * by tick. The second test covers cases where no projectile may appear at all.
 */
package com.lorrilor.waifucompanion.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.lorrilor.waifucompanion.ModTestBase;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.projectile.Projectile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Luna, Kitsune and Freya shoot their own projectile at their target. */
class CompanionRangedTest extends ModTestBase {

    /**
     * Spawns the id plus "_waifu" at (x, 64, 0.5) and returns it, or null if the spawned entity is
     * not a companion.
     */
    private WaifuCompanionEntity companion(String id, double x) {
        return spawn(BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("evowaifucompanion", id + "_waifu")), x, 64, 0.5)
                instanceof WaifuCompanionEntity w ? w : null;
    }

    private Projectile shot() {
        // Returns the first projectile in the level, or null when there is none.
        return level.entities.stream().filter(Projectile.class::isInstance).map(Projectile.class::cast).findFirst().orElse(null);
    }

    /** A corrupted shooter picks the player, draws, and releases her projectile when the release clip starts. */
    @ParameterizedTest
    @CsvSource({"luna, LunaAtomizerBallEntity, 15", "kitsune, GandivaArrowEntity, 18", "freya, ChironArrowEntity, 18"})
    void firesHerProjectileAtTheTarget(String id, String projectile, int releaseTick) {
        WaifuCompanionEntity w = companion(id, 6.5);
        // A null altar corrupts her without any altar block, which is enough to make her hunt the
        // player.
        w.makeCorrupted(null);
        Projectile shot = null;
        // Polls for up to 300 ticks and stops on the first tick a projectile exists.
        for (int i = 0; i < 300 && shot == null; i++) {
            tick(1);
            shot = shot();
        }
        assertNotNull(shot);
        assertEquals(projectile, shot.getClass().getSimpleName());
        assertSame(w, shot.getOwner());
        assertSame(player, w.getTarget());
        // The attack tick at the moment the projectile appears: 15 for Luna, 18 for Kitsune and
        // Freya.
        assertEquals(releaseTick, w.getAttackAnimationTicks());
        // She stands at x 6.5, and the shot must move faster than 1 block per tick towards
        // negative x.
        assertTrue(shot.getDeltaMovement().x < -1.0D);
        tick(6);
        assertTrue(player.getHealth() < 20.0F);
    }

    /** No shot leaves without the weapon, nor when the target dies during the draw; without hers, Luna strikes by hand. */
    @Test
    void noShotWithoutWeaponOrLiveTarget() {
        // Sakura at x 10.5 is the target Kitsune and Luna are ordered at; neither of them has been
        // handed her weapon.
        WaifuCompanionEntity victim = companion("sakura", 10.5);
        WaifuCompanionEntity kitsune = companion("kitsune", 6.5);
        WaifuCompanionEntity luna = companion("luna", 6.5);
        for (WaifuCompanionEntity w : List.of(kitsune, luna)) {
            w.setTame(true, true);
            w.setOwnerUUID(player.getUUID());
            w.setTarget(victim);
        }
        tick(100);
        assertNull(shot());
        // Without Gandiva, Kitsune never even starts a draw.
        assertEquals(0, kitsune.getAttackAnimationTicks());
        assertTrue(victim.getHealth() < victim.getMaxHealth());
        // Both are removed so they neither shoot nor hit during the second part.
        kitsune.discard();
        luna.discard();

        WaifuCompanionEntity freya = companion("freya", -5.5);
        freya.makeCorrupted(null);
        for (int i = 0; i < 300 && freya.getAttackAnimationTicks() == 0; i++) tick(1);
        assertTrue(freya.getAttackAnimationTicks() > 0);
        // Removing the player while Freya is mid-draw leaves her with no live target at release.
        player.discard();
        tick(40);
        assertNull(shot());
    }
}
