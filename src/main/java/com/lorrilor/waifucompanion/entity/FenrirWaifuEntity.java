/*
 * A companion variant whose main-hand weapon is a pair of claws. The claws are tracked by their
 * own synced flag, HAS_CLAWS, saved as "HasPlayerSuppliedClaws", alongside the inherited
 * player-supplied weapon flag. makeCorrupted and the load path force claws into the hand and clear
 * ownership, while syncEquipmentFromInventory keeps claws only when the entity is corrupted or the
 * owner supplied them. The class registers its own GeckoLib controllers: a main one that picks
 * between two alternating attack clips and the crouch, sleep, walk and idle clips, and a blink
 * controller driven by the inherited blink counter.
 */
package com.lorrilor.waifucompanion.entity;

import com.lorrilor.waifucompanion.EvoWaifuCompanions;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;

public class FenrirWaifuEntity extends WaifuCompanionEntity {
    /**
     * This is client-synced entity data. Its default of false is registered in defineSynchedData,
     * which must run before the get and set calls below.
     */
    private static final EntityDataAccessor<Boolean> HAS_CLAWS = SynchedEntityData.defineId(FenrirWaifuEntity.class, EntityDataSerializers.BOOLEAN);

    public FenrirWaifuEntity(EntityType<? extends FenrirWaifuEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(HAS_CLAWS, false);
    }

    public boolean hasPlayerSuppliedClaws() {
        return entityData.get(HAS_CLAWS);
    }

    public void setPlayerSuppliedClaws(boolean value) {
        entityData.set(HAS_CLAWS, value);
    }

    /**
     * This checks only the item, not the flag, so shouldShowBuiltInSword shows claws however they
     * got into the hand.
     */
    public boolean hasClawsEquipped() {
        return getMainHandItem().is(EvoWaifuCompanions.GRIFFES_LUNAIRES.get());
    }

    @Override
    public String getWaifuId() {
        return "fenrir";
    }

    @Override
    public String getWaifuName() {
        return "Fenrir";
    }

    @Override
    protected String getIdleAnimationName() {
        return "idle";
    }

    @Override
    protected String getWalkAnimationName() {
        return "walk";
    }

    @Override
    protected String getRunAnimationName() {
        return "walk";
    }

    @Override
    protected String getJumpAnimationName() {
        return "walk";
    }

    @Override
    protected String getFlyAnimationName() {
        return "walk";
    }

    @Override
    protected String getAttackAnimationName() {
        return "attack1";
    }

    @Override
    protected String getPoseAnimationName() {
        return "crouch";
    }

    @Override
    protected String getSitAnimationName() {
        return "sleep";
    }

    /**
     * The main controller below maps behaviour mode 1 to crouch and mode 2 to sleep.
     */
    @Override
    protected int getMaxStaticPoseMode() {
        return 2;
    }

    @Override
    protected boolean supportsBlinkAnimation() {
        return true;
    }

    @Override
    protected String getBlinkAnimationName() {
        return "blink";
    }

    @Override
    protected int getBlinkAnimationDurationTicks() {
        return 8;
    }

    @Override
    protected int getAttackAnimationDurationTicks() {
        return 5;
    }

    @Override
    protected boolean supportsLayeredRunAnimations() {
        return false;
    }

    @Override
    protected boolean keepsMainHandEquipment() {
        return true;
    }

    @Override
    protected boolean canFlyWithOwner() {
        return false;
    }

    @Override
    public boolean shouldShowBuiltInSword() {
        return hasClawsEquipped();
    }

    @Override
    public void makeCorrupted(BlockPos altarPos) {
        super.makeCorrupted(altarPos);
        // Both ownership flags are cleared, so the forced claws never count as the owner's.
        setPlayerSuppliedClaws(false);
        setPlayerSuppliedWeapon(false);
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(EvoWaifuCompanions.GRIFFES_LUNAIRES.get()));
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("HasPlayerSuppliedClaws", hasPlayerSuppliedClaws());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        // The saved flag is applied before the base load, so anything in that load that reads it
        // sees the saved value. It is recomputed below in any case.
        setPlayerSuppliedClaws(tag.getBoolean("HasPlayerSuppliedClaws"));
        super.readAdditionalSaveData(tag);
        if (isCorrupted()) {
            setPlayerSuppliedClaws(false);
            setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(EvoWaifuCompanions.GRIFFES_LUNAIRES.get()));
        } else {
            // The flag stays true only if it was saved true and claws are actually in hand. For
            // example, a saved true with an empty hand yields false.
            setPlayerSuppliedClaws(tag.getBoolean("HasPlayerSuppliedClaws") && getMainHandItem().is(EvoWaifuCompanions.GRIFFES_LUNAIRES.get()));
        }
    }

    @Override
    protected void syncEquipmentFromInventory() {
        ItemStack mainHand = getMainHandItem().copy();
        // The decision uses the pre-sync hand. A corrupted entity with claws keeps them but ends
        // with the claws flag off. A tame owner-supplied pair keeps both the claws and the flag.
        // Any other item is cleared.
        boolean showClaws = (isCorrupted() || hasPlayerSuppliedClaws()) && mainHand.is(EvoWaifuCompanions.GRIFFES_LUNAIRES.get());
        super.syncEquipmentFromInventory();
        setPlayerSuppliedClaws(!isCorrupted() && showClaws);
        setItemSlot(EquipmentSlot.MAINHAND, showClaws ? mainHand : ItemStack.EMPTY);
    }

    /**
     * Client-side animation state that is neither saved nor synced. The first field remembers the
     * computed start of the last attack seen, and the second picks which attack clip plays.
     */
    private int lastAttackStartTick = -1;
    private boolean leftAttack = false;

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "main_controller", 3, state -> {
             if (getAttackAnimationTicks() > 0) {
                // Alternate between the two attack animations each time a new attack starts
                int currentStartTick = this.tickCount + getAttackAnimationTicks();
                if (currentStartTick != lastAttackStartTick) {
                    lastAttackStartTick = currentStartTick;
                    leftAttack = !leftAttack;
                }

                 return state.setAndContinue(playOnceAnimation(leftAttack ? "attack1" : "attack2"));
            }
            // The priority is attack, then crouch in mode 1, then sleep in mode 2 or when ordered
            // to sit, then walk, then idle.
            if (getBehaviorMode() == 1) {
                 return state.setAndContinue(loopAnimation("crouch")); 
            }
            if (getBehaviorMode() == 2 || isOrderedToSit()) {
                return state.setAndContinue(loopAnimation("sleep"));
            }
            if (state.isMoving()) {
                return state.setAndContinue(loopAnimation("walk"));
            }
            return state.setAndContinue(loopAnimation("idle"));
        }));
        // Blinks on the ticks the base class schedules, stopping between blinks.
        controllers.add(new AnimationController<>(this, "blink_controller", 0, state -> {
            if (this.getBlinkAnimationTicks() > 0) {
                return state.setAndContinue(playOnceAnimation("blink"));
            }
            // Stopping lets the blink clip play again from the start at the next blink.
            return PlayState.STOP;
        }));
    }
}
