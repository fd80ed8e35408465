/*
 * Checks which clip each GeckoLib controller on a companion picks for a given state. The helpers
 * spawn an untamed companion and fetch a named controller from her animatable instance cache. They
 * run one process pass and read the first stage name of the current raw animation, or "-" when
 * nothing plays. The parameterized test turns space-separated words into state changes before that
 * pass. The second test advances ticks to show that the attack and blink clips force a reset only
 * on the tick they begin.
 */
package com.lorrilor.waifucompanion.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.lorrilor.waifucompanion.ModTestBase;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.RawAnimation;

/** Each controller's predicate picks the animation for her state. */
class CompanionAnimationTest extends ModTestBase {

    /**
     * The id is the full registry path with no suffix added, so rows name "waifu_companion" or
     * "luna_waifu" as written.
     */
    private WaifuCompanionEntity companion(String id) {
        return (WaifuCompanionEntity) spawn(BuiltInRegistries.ENTITY_TYPE.get(
                ResourceLocation.fromNamespaceAndPath("evowaifucompanion", id)), 3.5, 64, 0.5);
    }

    /**
     * Controllers are keyed by the given name plus "_controller" in the manager for this entity's
     * id, so "main" reaches "main_controller".
     */
    private AnimationController<WaifuCompanionEntity> controller(WaifuCompanionEntity w, String name) {
        return w.getAnimatableInstanceCache().<WaifuCompanionEntity>getManagerForId(w.getId())
                .getAnimationControllers().get(name + "_controller");
    }

    private String anim(WaifuCompanionEntity w, String name, boolean moving) {
        AnimationController<WaifuCompanionEntity> c = controller(w, name);
        // One process pass, with the moving flag the caller set, makes the controller choose its
        // clip for the current state.
        c.process(new AnimationState<>(w, moving));
        RawAnimation a = c.getCurrentRawAnimation();
        // Only the first stage's name is compared.
        return a == null ? "-" : a.getAnimationStages().get(0).animationName();
    }

    /** Sets up the listed state words, then reads what the controller plays. */
    @ParameterizedTest(name = "{0} {1} {2} -> {3}")
    @CsvSource({
            "waifu_companion, -, main, idle", "waifu_companion, walk, main, walk", "waifu_companion, run, main, run",
            "waifu_companion, jump, main, jump", "waifu_companion, attack fly, main, attack", "waifu_companion, sit, main, sit",
            "waifu_companion, mode2, main, lay", "waifu_companion, fly, main, fly", "waifu_companion, fly sit, main, sit",
            "waifu_companion, blink, blink, blink", "waifu_companion, -, blink, -", "waifu_companion, run, right_run_arm, -",
            "luna_waifu, armed attack, main, loadR", "luna_waifu, armed release, main, crossR", "luna_waifu, attack, main, attackR",
            "luna_waifu, sit, main, pose", "luna_waifu, mode2 sit, main, gunpose", "luna_waifu, jump fly, main, jumpup",
            "luna_waifu, fly, main, fly", "luna_waifu, fly, arms, wingflap", "luna_waifu, walk, arms, walkarms",
            "luna_waifu, walk sit, arms, -", "luna_waifu, -, arms, -",
            "kitsune_waifu, attack, main, bowR", "kitsune_waifu, release, main, shootR", "kitsune_waifu, sit, main, idle",
            "kitsune_waifu, mode2 sit, main, pose2", "kitsune_waifu, walk, main, walk_noL",
            "freya_waifu, attack, main, bowR", "freya_waifu, release, main, bowshoot", "freya_waifu, sit, main, crouch",
            "freya_waifu, mode2 sit, main, sleepemote", "freya_waifu, jump, main, jumpup", "freya_waifu, blink, blink, Blink",
            "mizuna_waifu, attack, main, attackR", "mizuna_waifu, mode1, main, pose1", "mizuna_waifu, sit, main, pose2",
            "mizuna_waifu, walk, main, walk_noL", "mizuna_waifu, -, main, idle",
            "kobeni_waifu, -, main, chainsaw_idle", "kobeni_waifu, sit, main, chainsaw_extension_idle", "kobeni_waifu, -, chain, chain_spin",
            "fenrir_waifu, attack, main, attack1", "fenrir_waifu, mode1, main, crouch", "fenrir_waifu, sit, main, sleep",
            "lamia_waifu, walk, main, walking", "lamia_waifu, -, main, idling", "damona_waifu, mode1, main, pose1",
            "sakura_waifu, mode2, main, pose", "sakura_waifu, walk, main, walk_noL"})
    void controllerPicksAnimationForState(String id, String setup, String name, String expected) {
        WaifuCompanionEntity w = companion(id);
        boolean moving = false;
        // Words apply in order, so "fly sit" sets flight first and then sitting, and that row
        // expects sit to win. "-" matches no case and leaves the fresh state.
        for (String word : setup.split(" ")) {
            switch (word) {
                // Walk and run differ only in horizontal speed, 0.1 against 0.3, which is what
                // separates the walk and run rows; only these two words set moving.
                case "walk" -> { w.setDeltaMovement(0.1, 0, 0); moving = true; }
                case "run" -> { w.setDeltaMovement(0.3, 0, 0); moving = true; }
                // Being off the ground with upward speed is the jump state.
                case "jump" -> { w.setOnGround(false); w.setDeltaMovement(0, 0.1, 0); }
                case "attack" -> w.triggerAttackAnimation();
                // In these rows, 15 attack ticks stands for the release phase, giving crossR,
                // shootR or bowshoot instead of the draw clip.
                case "release" -> w.setAttackAnimationTicks(15);
                case "sit" -> w.setOrderedToSit(true);
                case "mode1" -> w.setBehaviorMode(1);
                case "mode2" -> w.setBehaviorMode(2);
                case "blink" -> w.setBlinkAnimationTicks(3);
                // Casts to LunaWaifuEntity, so "armed" appears only in luna rows.
                case "armed" -> ((LunaWaifuEntity) w).setAtomizerEquipped(true);
                case "fly" -> {
                    // Flight needs a tamed companion whose owner flies, so "fly" makes the test
                    // player her owner and sets that player flying.
                    w.setTame(true, true);
                    w.setOwnerUUID(player.getUUID());
                    player.getAbilities().flying = true;
                }
                default -> { }
            }
        }
        assertEquals(expected, anim(w, name, moving));
    }

    /** A landed hit and the scheduled blink start their clips from the first frame, once. */
    @Test
    void attackAndBlinkRestartOnTheirFirstTick() {
        WaifuCompanionEntity w = companion("waifu_companion");
        // doHurtTarget returns true for a landed hit, which starts the attack state before any
        // tick runs.
        assertTrue(w.doHurtTarget(player));
        assertEquals("attack", anim(w, "main", false));
        // A forced reset restarts the clip from its first frame.
        assertTrue(controller(w, "main").isResetForced());
        tick(1);
        assertEquals("attack", anim(w, "main", false));
        // One tick later the clip still plays but the reset flag is cleared, so it does not
        // restart on every tick.
        assertFalse(controller(w, "main").isResetForced());
        // Waits up to 100 ticks for her own ticking to schedule a blink.
        for (int i = 0; i < 100 && w.getBlinkAnimationTicks() == 0; i++) tick(1);
        assertEquals("blink", anim(w, "blink", false));
        assertTrue(controller(w, "blink").isResetForced());
        tick(8);
        // 8 ticks later the blink is over and the blink controller plays nothing.
        assertEquals("-", anim(w, "blink", false));
    }
}
