/*
 * Defines the Taiga companion, which fights with the GAIAKIBA item and drives its animations from
 * its own GeckoLib controllers. A synced HAS_AXE flag, separate from the base player-supplied
 * weapon flag, marks a GAIAKIBA the player supplied and is saved under its own key. The weapon
 * counts as equipped only while GAIAKIBA is in the main hand and the entity is corrupted or
 * HAS_AXE is set. Corruption, loading and inventory sync each reset the hand and this flag to
 * match that rule. registerControllers picks one clip per frame from attack ticks, behavior mode,
 * sitting and movement, with blinking on a second controller.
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

public class TaigaWaifuEntity extends WaifuCompanionEntity {
    /**
     * Set only for a player-supplied GAIAKIBA; every corruption path below clears it.
     */
    private static final EntityDataAccessor<Boolean> HAS_AXE =
            SynchedEntityData.defineId(TaigaWaifuEntity.class, EntityDataSerializers.BOOLEAN);

    public TaigaWaifuEntity(EntityType<? extends TaigaWaifuEntity> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(HAS_AXE, false);
    }

    public boolean hasPlayerSuppliedAxe() {
        return this.entityData.get(HAS_AXE);
    }

    public void setPlayerSuppliedAxe(boolean hasAxe) {
        this.entityData.set(HAS_AXE, hasAxe);
    }

    public boolean hasAxeEquipped() {
        // Corruption or the flag is not enough alone; the GAIAKIBA item must also be in the main
        // hand.
        return (this.isCorrupted() || this.hasPlayerSuppliedAxe())
                && this.getMainHandItem().is(EvoWaifuCompanions.GAIAKIBA.get());
    }

    @Override
    public String getWaifuId() {
        return "taiga";
    }

    @Override
    public String getWaifuName() {
        return "Taiga";
    }

    @Override
    protected String getIdleAnimationName() {
        return "idle";
    }

    @Override
    protected String getWalkAnimationName() {
        return "walk_noL";
    }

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

    @Override
    protected int getMaxStaticPoseMode() {
        // main_controller maps behavior mode 1 to pose1 and mode 2 to pose2.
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
        // main_controller shows attackR once while getAttackAnimationTicks is above zero.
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
        return this.hasAxeEquipped();
    }

    @Override
    public void makeCorrupted(BlockPos altarPos) {
        super.makeCorrupted(altarPos);
        // Both flags are cleared, so the GAIAKIBA held after corruption is tied to corruption
        // alone.
        this.setPlayerSuppliedAxe(false);
        this.setPlayerSuppliedWeapon(false);
        this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(EvoWaifuCompanions.GAIAKIBA.get()));
    }

    @Override
    public void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        compound.putBoolean("HasPlayerSuppliedAxe", this.hasPlayerSuppliedAxe());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        // Restored before the base load so hasPlayerSuppliedAxe already returns the saved value
        // while that load runs.
        this.setPlayerSuppliedAxe(compound.getBoolean("HasPlayerSuppliedAxe"));
        super.readAdditionalSaveData(compound);
        if (this.isCorrupted()) {
            this.setPlayerSuppliedAxe(false);
            this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(EvoWaifuCompanions.GAIAKIBA.get()));
        } else {
            // The saved flag is kept only if GAIAKIBA actually came back in the main hand; for
            // example, a saved true with an empty hand loads as false.
            this.setPlayerSuppliedAxe(compound.getBoolean("HasPlayerSuppliedAxe") && this.getMainHandItem().is(EvoWaifuCompanions.GAIAKIBA.get()));
        }
    }

    @Override
    protected void syncEquipmentFromInventory() {
        ItemStack currentWeapon = this.getMainHandItem().copy();
        // Computed before the base sync, from the hand and flags as they were.
        boolean hasAxe = (this.isCorrupted() || this.hasPlayerSuppliedAxe()) && currentWeapon.is(EvoWaifuCompanions.GAIAKIBA.get());
        super.syncEquipmentFromInventory();
        // A corrupted entity never keeps the player flag. It keeps the captured item only if that
        // item was GAIAKIBA, so a corrupted entity with an empty hand stays empty here.
        this.setPlayerSuppliedAxe(!this.isCorrupted() && hasAxe);
        this.setItemSlot(EquipmentSlot.MAINHAND, hasAxe ? currentWeapon : ItemStack.EMPTY);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Uses three-tick transitions. Branches are checked in order, so an attack overrides every
        // pose, mode 1 overrides mode 2 and sitting, and any pose overrides walking or idle.
        controllers.add(new AnimationController<>(this, "main_controller", 3, state -> {
            if (this.getAttackAnimationTicks() > 0) {
                return state.setAndContinue(playOnceAnimation("attackR"));
            }
            if (this.getBehaviorMode() == 1) {
                return state.setAndContinue(loopAnimation("pose1"));
            }
            // Sitting shares the pose2 clip with behavior mode 2, the same clip
            // getSitAnimationName returns.
            if (this.getBehaviorMode() == 2 || this.isOrderedToSit()) {
                return state.setAndContinue(loopAnimation("pose2"));
            }
            if (state.isMoving()) {
                return state.setAndContinue(loopAnimation("walk_noL"));
            }
            return state.setAndContinue(loopAnimation("idle"));
        }));
        // Blinks on the ticks the base class schedules, stopping between blinks.
        controllers.add(new AnimationController<>(this, "blink_controller", 0, state -> {
            if (this.getBlinkAnimationTicks() > 0) {
                return state.setAndContinue(playOnceAnimation("blink"));
            }
            return PlayState.STOP;
        }));
    }
}
