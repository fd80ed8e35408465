/*
 * Companion whose Mizukiba counts only when corruption or a synced player-supplied sword flag
 * accounts for it. The flag is saved and reloaded with the entity and recomputed on every
 * equipment sync, so a stray Mizukiba in hand does not count. Corruption clears both supplied
 * flags and hands her a new Mizukiba. Animation picks attack, pose, walk or idle clips from
 * base-class state, with blinking on a second controller.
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

/**
 * Sword-wielding companion, Taiga's twin: she tracks her own player-supplied Mizukiba flag
 * alongside the base supplied-weapon flag.
 */
public class MizunaWaifuEntity extends WaifuCompanionEntity {
    /**
     * Synced so clients know whether to show the sword. It is saved under HasPlayerSuppliedSword.
     */
    private static final EntityDataAccessor<Boolean> HAS_SWORD =
            SynchedEntityData.defineId(MizunaWaifuEntity.class, EntityDataSerializers.BOOLEAN);

    public MizunaWaifuEntity(EntityType<? extends MizunaWaifuEntity> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Defaults to false, so a new uncorrupted Mizuna shows no sword until one is supplied.
        builder.define(HAS_SWORD, false);
    }

    public boolean hasPlayerSuppliedSword() {
        return this.entityData.get(HAS_SWORD);
    }

    public void setPlayerSuppliedSword(boolean hasSword) {
        this.entityData.set(HAS_SWORD, hasSword);
    }

    /**
     * True only if Mizukiba is in the main hand and either corruption or the sword flag accounts
     * for it.
     */
    public boolean hasSwordEquipped() {
        // Corrupted holding Mizukiba gives true; flag set with an empty main hand gives false;
        // neither corrupted nor flagged while holding Mizukiba also gives false.
        return (this.isCorrupted() || this.hasPlayerSuppliedSword())
                && this.getMainHandItem().is(EvoWaifuCompanions.MIZUKIBA.get());
    }

    @Override
    public String getWaifuId() {
        return "mizuna";
    }

    @Override
    public String getWaifuName() {
        return "Mizuna";
    }

    @Override
    protected int getAttackAnimationDurationTicks() {
        return 5;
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
        return this.hasSwordEquipped();
    }

    @Override
    public void makeCorrupted(BlockPos altarPos) {
        // Base corruption runs first, then both flags are cleared so the new sword counts through
        // corruption, not as a player item.
        super.makeCorrupted(altarPos);
        this.setPlayerSuppliedSword(false);
        this.setPlayerSuppliedWeapon(false);
        this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(EvoWaifuCompanions.MIZUKIBA.get()));
    }

    @Override
    public void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        compound.putBoolean("HasPlayerSuppliedSword", this.hasPlayerSuppliedSword());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        // Loaded before the base read so the saved value is in place while base state loads; the
        // branches below then settle it.
        this.setPlayerSuppliedSword(compound.getBoolean("HasPlayerSuppliedSword"));
        super.readAdditionalSaveData(compound);
        // A corrupted Mizuna always ends up with a new Mizukiba and the flag cleared, whatever was
        // saved.
        if (this.isCorrupted()) {
            this.setPlayerSuppliedSword(false);
            this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(EvoWaifuCompanions.MIZUKIBA.get()));
        } else {
            // Otherwise the saved flag survives only if Mizukiba is really in the main hand; a
            // saved true with an empty hand loads as false.
            this.setPlayerSuppliedSword(compound.getBoolean("HasPlayerSuppliedSword") && this.getMainHandItem().is(EvoWaifuCompanions.MIZUKIBA.get()));
        }
    }

    @Override
    protected void syncEquipmentFromInventory() {
        // Snapshot taken before the base sync, so the sword check and the restored item reflect
        // the hand as it was before super ran.
        ItemStack currentWeapon = this.getMainHandItem().copy();
        boolean hasSword = (this.isCorrupted() || this.hasPlayerSuppliedSword()) && currentWeapon.is(EvoWaifuCompanions.MIZUKIBA.get());
        super.syncEquipmentFromInventory();
        // A corrupted Mizuna never keeps the player flag even when her sword stays; the main hand
        // then gets the snapshot back if it qualified, else is emptied.
        this.setPlayerSuppliedSword(!this.isCorrupted() && hasSword);
        this.setItemSlot(EquipmentSlot.MAINHAND, hasSword ? currentWeapon : ItemStack.EMPTY);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Blends over 3 ticks and picks by priority: attack while attack ticks remain, pose1 in
        // behavior mode 1, pose2 in mode 2 or when sitting, walk_noL while moving, else idle.
        controllers.add(new AnimationController<>(this, "main_controller", 3, state -> {
            if (this.getAttackAnimationTicks() > 0) {
                return state.setAndContinue(playOnceAnimation("attackR"));
            }
            if (this.getBehaviorMode() == 1) {
                return state.setAndContinue(loopAnimation("pose1"));
            }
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
            // STOP halts this controller until the blink counter turns positive again.
            return PlayState.STOP;
        }));
    }
}
