/*
 * Gives the Damona companion a lantern in the main hand, tracked by a synced flag that records
 * whether a player supplied it. The lantern counts as equipped only while the main hand holds the
 * lantern item and the entity is either corrupted or has that flag set. Corruption, loading and
 * inventory sync each reset the main hand and the flag to match this rule. The flag is written to
 * and read from save data under one key. Two animation controllers pick the body and blink
 * animations each frame from attack ticks, behavior mode, sitting and movement.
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

public class DamonaWaifuEntity extends WaifuCompanionEntity {

    /**
     * Synced boolean that is true only when a non-corrupted Damona holds a lantern a player gave
     * her; corrupted entities keep it false.
     */
    private static final EntityDataAccessor<Boolean> HAS_LANTERN = SynchedEntityData.defineId(DamonaWaifuEntity.class, EntityDataSerializers.BOOLEAN);

    public DamonaWaifuEntity(EntityType<? extends DamonaWaifuEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(HAS_LANTERN, false);
    }

    public boolean hasPlayerSuppliedLantern() {
        return entityData.get(HAS_LANTERN);
    }

    public void setPlayerSuppliedLantern(boolean hasLantern) {
        this.entityData.set(HAS_LANTERN, hasLantern);
    }

    /**
     * Both parts must hold: corrupted or player-supplied, and the main hand item must be the
     * lantern item.
     */
    public boolean hasLanternEquipped() {
        return (this.isCorrupted() || this.hasPlayerSuppliedLantern()) && this.getMainHandItem().is(EvoWaifuCompanions.DAMONA_LANTERN.get());
    }

    @Override
    public String getWaifuId() {
        return "damona";
    }

    @Override
    public String getWaifuName() {
        return "Damona";
    }

    @Override
    protected String getIdleAnimationName() {
        return "idle";
    }

    @Override
    protected String getWalkAnimationName() {
        return "walk_noL";
    }

    /**
     * Running, jumping and flying reuse the walk animation, so the entity has one movement loop.
     */
    @Override
    protected String getRunAnimationName() {
        return "walk_noL";
    }

    @Override
    protected String getJumpAnimationName() {
        return "walk_noL";
    }

    @Override
    protected String getFlyAnimationName() {
        return "walk_noL";
    }

    @Override
    protected String getAttackAnimationName() {
        return "attackR";
    }

    @Override
    protected String getPoseAnimationName() {
        return "pose1";
    }

    @Override
    protected String getSitAnimationName() {
        return "pose2";
    }

    /**
     * Modes 1 and 2 match the pose1 and pose2 branches in the main controller.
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
        return 7;
    }

    @Override
    protected int getAttackAnimationDurationTicks() {
        return 10;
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

    /**
     * The lantern takes the place of the built-in sword, so it is drawn only while
     * hasLanternEquipped holds.
     */
    @Override
    public boolean shouldShowBuiltInSword() {
        return this.hasLanternEquipped();
    }

    @Override
    public void makeCorrupted(BlockPos altarPos) {
        super.makeCorrupted(altarPos);
        // A corrupted lantern is not player-supplied, so both supplied flags are cleared before
        // the lantern is forced into the main hand.
        this.setPlayerSuppliedLantern(false);
        this.setPlayerSuppliedWeapon(false);
        this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(EvoWaifuCompanions.DAMONA_LANTERN.get()));
    }

    @Override
    public void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        compound.putBoolean("HasPlayerSuppliedLantern", this.hasPlayerSuppliedLantern());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        // Set before the parent load runs, so parent code that reads the flag during loading sees
        // the saved value.
        this.setPlayerSuppliedLantern(compound.getBoolean("HasPlayerSuppliedLantern"));
        super.readAdditionalSaveData(compound);
        // A corrupted entity always gets a fresh lantern and a cleared flag, whatever was saved.
        if (this.isCorrupted()) {
            this.setPlayerSuppliedLantern(false);
            this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(EvoWaifuCompanions.DAMONA_LANTERN.get()));
            return;
        }

        // The saved flag survives only if the loaded main hand really holds the lantern, which
        // keeps the flag and the item in step.
        this.setPlayerSuppliedLantern(
                compound.getBoolean("HasPlayerSuppliedLantern")
                        && this.getMainHandItem().is(EvoWaifuCompanions.DAMONA_LANTERN.get()));
    }

    @Override
    protected void syncEquipmentFromInventory() {
        // Captured before the parent sync, which may replace the main hand item.
        final ItemStack equippedItem = this.getMainHandItem().copy();
        final boolean hasLantern = (this.isCorrupted() || this.hasPlayerSuppliedLantern())
                && equippedItem.is(EvoWaifuCompanions.DAMONA_LANTERN.get());
        super.syncEquipmentFromInventory();
        // Corruption keeps the flag false even when a lantern is held.
        this.setPlayerSuppliedLantern(!this.isCorrupted() && hasLantern);
        // Example: not corrupted, flag true, holding the lantern, so the lantern copy is restored.
        // With a sword in hand and the flag true, hasLantern is false, so the flag clears and the
        // main hand is emptied.
        this.setItemSlot(EquipmentSlot.MAINHAND, hasLantern ? equippedItem : ItemStack.EMPTY);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Checked in priority order: attack, pose1, pose2 or sitting, walking, then idle. The
        // value 3 is the transition length.
        controllers.add(new AnimationController<>(this, "main_controller", 3, state -> {
            if (this.getAttackAnimationTicks() > 0) {
                return state.setAndContinue(this.playOnceAnimation("attackR"));
            }

            if (this.getBehaviorMode() == 1) {
                return state.setAndContinue(this.loopAnimation("pose1"));
            }

            if (this.getBehaviorMode() == 2 || this.isOrderedToSit()) {
                return state.setAndContinue(this.loopAnimation("pose2"));
            }

            if (state.isMoving()) {
                return state.setAndContinue(this.loopAnimation("walk_noL"));
            }

            return state.setAndContinue(this.loopAnimation("idle"));
        }));

        controllers.add(new AnimationController<>(this, "blink_controller", 0, state -> {
            if (this.getBlinkAnimationTicks() > 0) {
                return state.setAndContinue(this.playOnceAnimation("blink"));
            }

            // Stopping between blinks lets the blink play once per countdown instead of looping.
            return PlayState.STOP;
        }));
    }
}
