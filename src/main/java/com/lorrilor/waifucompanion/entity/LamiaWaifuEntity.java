/*
 * Gives the companion a hammer and drives its single animation controller. The synced HAS_HAMMER
 * flag marks a hammer supplied by a player. hasHammerEquipped counts the hammer only when the
 * entity is corrupted or that flag is set, and the main hand holds LAMIA_HAMMER. Corruption,
 * loading and inventory sync re-derive the flag and the main hand from those conditions, and the
 * same check decides whether the built-in weapon is shown.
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

public class LamiaWaifuEntity extends WaifuCompanionEntity {
    /**
     * Kept in synced entity data, so the client evaluates hasHammerEquipped from the same value as
     * the server.
     */
    private static final EntityDataAccessor<Boolean> HAS_HAMMER = SynchedEntityData.defineId(LamiaWaifuEntity.class, EntityDataSerializers.BOOLEAN);

    public LamiaWaifuEntity(EntityType<? extends LamiaWaifuEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(HAS_HAMMER, false);
    }

    public boolean hasPlayerSuppliedHammer() {
        return entityData.get(HAS_HAMMER);
    }
    public void setPlayerSuppliedHammer(boolean hasHammer) {
        entityData.set(HAS_HAMMER, hasHammer);
    }

    public boolean hasHammerEquipped() {
        // For example, an uncorrupted Lamia with the flag off that holds the hammer returns false.
        return (isCorrupted() || hasPlayerSuppliedHammer()) && getMainHandItem().is(EvoWaifuCompanions.LAMIA_HAMMER.get());
    }

    @Override
    public String getWaifuId() {
        return "lamia";
    }

    @Override
    public String getWaifuName() {
        return "Lamia";
    }

    @Override
    protected String getIdleAnimationName() {
        return "idling";
    }

    @Override
    protected String getWalkAnimationName() {
        // The same walking clip is reused for running, jumping and flying.
        return "walking";
    }

    @Override
    protected String getRunAnimationName() {
        return "walking";
    }

    @Override
    protected String getJumpAnimationName() {
        return "walking";
    }

    @Override
    protected String getFlyAnimationName() {
        return "walking";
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
     * Static pose modes go up to 2: the controller plays pose1 for mode 1, and pose2 for mode 2
     * and for sitting.
     */
    @Override
    protected int getMaxStaticPoseMode() {
        return 2;
    }

    /**
     * Blink support is off, and no blink controller is registered below.
     */
    @Override
    protected boolean supportsBlinkAnimation() {
        return false;
    }

    @Override
    protected String getBlinkAnimationName() {
        return "tounge";
    }

    @Override
    protected int getBlinkAnimationDurationTicks() {
        return 8;
    }

    /**
     * The attack counter lasts 5 ticks; attackR plays only while it is positive.
     */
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
        return hasHammerEquipped();
    }

    @Override
    public void makeCorrupted(BlockPos altarPos) {
        super.makeCorrupted(altarPos);
        setPlayerSuppliedHammer(false);
        // The corruption hammer is marked as not player supplied; it counts as equipped through
        // isCorrupted alone.
        setPlayerSuppliedWeapon(false);
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(EvoWaifuCompanions.LAMIA_HAMMER.get()));
    }

    @Override
    public void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        compound.putBoolean("HasPlayerSuppliedHammer", hasPlayerSuppliedHammer());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        // The flag is applied before the superclass load and recomputed after it. An uncorrupted
        // entity keeps the flag only if the loaded main hand is the hammer. A corrupted one loses
        // the flag and is given a fresh hammer, which replaces whatever was loaded.
        setPlayerSuppliedHammer(compound.getBoolean("HasPlayerSuppliedHammer"));
        super.readAdditionalSaveData(compound);
        if (!isCorrupted()) {
            setPlayerSuppliedHammer(compound.getBoolean("HasPlayerSuppliedHammer")
                    && getMainHandItem().is(EvoWaifuCompanions.LAMIA_HAMMER.get()));
        } else {
            setPlayerSuppliedHammer(false);
            setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(EvoWaifuCompanions.LAMIA_HAMMER.get()));
        }
    }

    @Override
    protected void syncEquipmentFromInventory() {
        // Decided from a snapshot taken before the superclass sync runs. For example, an
        // uncorrupted Lamia with the flag off that holds the hammer ends with an empty main hand,
        // while a corrupted one keeps the hammer with the flag off.
        ItemStack equipped = getMainHandItem().copy();
        boolean hasHammer = (isCorrupted() || hasPlayerSuppliedHammer())
                && equipped.is(EvoWaifuCompanions.LAMIA_HAMMER.get());
        super.syncEquipmentFromInventory();
        setPlayerSuppliedHammer(!isCorrupted() && hasHammer);
        // Any main-hand item other than a qualifying hammer is cleared.
        setItemSlot(EquipmentSlot.MAINHAND, hasHammer ? equipped : ItemStack.EMPTY);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "main_controller", 3, state -> {
            // Branches are checked in priority order: attack, pose mode 1, sitting or mode 2,
            // moving, then idle; the 3 above is the transition time in ticks.
            if (getAttackAnimationTicks() > 0) {
                return state.setAndContinue(playOnceAnimation("attackR"));
            }
            // Pose statique 1
            if (getBehaviorMode() == 1) {
                return state.setAndContinue(loopAnimation("pose1"));
            }
            // Assise ou pose statique 2
            if (isOrderedToSit() || getBehaviorMode() == 2) {
                return state.setAndContinue(loopAnimation("pose2"));
            }
            // Marche
            if (state.isMoving()) {
                return state.setAndContinue(loopAnimation("walking"));
            }
            return state.setAndContinue(loopAnimation("idling"));
        }));

    }
}
