/*
 * Gives the companion the Pochita chainsaw as a weapon and drives its animation controllers. The
 * synced HAS_POCHITA_CHAINSAW flag records that a player supplied the chainsaw.
 * hasPochitaChainsawEquipped counts the chainsaw only when the entity is corrupted or that flag is
 * set, and the main hand really holds it. Corruption, loading and inventory sync each re-derive
 * the flag and the main hand from those conditions, and the result decides whether the built-in
 * weapon is shown.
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

public class KobeniWaifuEntity extends WaifuCompanionEntity {
    /**
     * Kept in synced entity data, so the client evaluates hasPochitaChainsawEquipped from the same
     * value as the server.
     */
    private static final EntityDataAccessor<Boolean> HAS_POCHITA_CHAINSAW = SynchedEntityData.defineId(KobeniWaifuEntity.class, EntityDataSerializers.BOOLEAN);

    public KobeniWaifuEntity(EntityType<? extends KobeniWaifuEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(HAS_POCHITA_CHAINSAW, false);
    }

    public boolean hasPlayerSuppliedPochitaChainsaw() {
        return entityData.get(HAS_POCHITA_CHAINSAW);
    }

    public void setPlayerSuppliedPochitaChainsaw(boolean hasChainsaw) {
        entityData.set(HAS_POCHITA_CHAINSAW, hasChainsaw);
    }

    @Override
    public String getWaifuId() {
        return "kobeni";
    }

    @Override
    public String getWaifuName() {
        return "Kobeni";
    }

    @Override
    protected String getIdleAnimationName() {
        return "chainsaw_idle";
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
        return "chainsaw_swing";
    }

    @Override
    protected String getSitAnimationName() {
        return "chainsaw_extension_idle";
    }

    @Override
    protected String getPoseAnimationName() {
        return "chainsaw_extension_idle";
    }

    /**
     * Only static pose mode 1 is allowed, although the main controller treats modes 1 and 2 alike.
     */
    @Override
    protected int getMaxStaticPoseMode() {
        return 1;
    }

    @Override
    protected boolean canFlyWithOwner() {
        return false;
    }

    @Override
    protected boolean supportsBlinkAnimation() {
        return true;
    }

    @Override
    protected String getBlinkAnimationName() {
        return "Blink";
    }

    @Override
    protected int getBlinkAnimationDurationTicks() {
        return 5;
    }

    @Override
    protected int getAttackAnimationDurationTicks() {
        return 24;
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
    protected double getSitVisualYOffset() {
        return 0.0D; // Pas de décalage visuel pour Kobeni
    }

    /**
     * A chainsaw in hand that comes neither from corruption nor from a player-supplied flag does
     * not count as equipped.
     */
    public boolean hasPochitaChainsawEquipped() {
        return (isCorrupted() || hasPlayerSuppliedPochitaChainsaw())
                && getMainHandItem().is(EvoWaifuCompanions.POCHITA_CHAINSAW.get());
    }

    @Override
    public void makeCorrupted(BlockPos altarPos) {
        super.makeCorrupted(altarPos);
        // The corruption chainsaw is marked as not player supplied; it counts as equipped through
        // isCorrupted alone.
        setPlayerSuppliedPochitaChainsaw(false);
        setPlayerSuppliedWeapon(false);
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(EvoWaifuCompanions.POCHITA_CHAINSAW.get()));
    }

    @Override
    public void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        compound.putBoolean("HasPlayerSuppliedPochitaChainsaw", hasPlayerSuppliedPochitaChainsaw());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        // The flag is applied before the superclass load and recomputed after it. An uncorrupted
        // entity keeps the flag only if the loaded main hand is the chainsaw. A corrupted one
        // loses the flag and is given a fresh chainsaw, which replaces whatever was loaded.
        setPlayerSuppliedPochitaChainsaw(compound.getBoolean("HasPlayerSuppliedPochitaChainsaw"));
        super.readAdditionalSaveData(compound);
        if (!isCorrupted()) {
            setPlayerSuppliedPochitaChainsaw(compound.getBoolean("HasPlayerSuppliedPochitaChainsaw")
                    && getMainHandItem().is(EvoWaifuCompanions.POCHITA_CHAINSAW.get()));
        } else {
            setPlayerSuppliedPochitaChainsaw(false);
            setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(EvoWaifuCompanions.POCHITA_CHAINSAW.get()));
        }
    }

    @Override
    protected void syncEquipmentFromInventory() {
        // Decided from a snapshot taken before the superclass sync runs. For example, an
        // uncorrupted Kobeni with the flag off that holds a chainsaw ends with an empty main hand.
        // A corrupted one keeps the chainsaw, with the flag off.
        ItemStack equipped = getMainHandItem().copy();
        boolean hasChainsaw = (isCorrupted() || hasPlayerSuppliedPochitaChainsaw())
                && equipped.is(EvoWaifuCompanions.POCHITA_CHAINSAW.get());
        super.syncEquipmentFromInventory();
        setPlayerSuppliedPochitaChainsaw(!isCorrupted() && hasChainsaw);
        // Any main-hand item other than a qualifying chainsaw is cleared.
        setItemSlot(EquipmentSlot.MAINHAND, hasChainsaw ? equipped : ItemStack.EMPTY);
    }

    @Override
    public boolean shouldShowBuiltInSword() {
        // The built-in weapon is shown under exactly the same conditions as the equipped check.
        return hasPochitaChainsawEquipped();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Contrôleur principal - animations de base (idle, walk, attaque, pose, sit)
        controllers.add(new AnimationController<>(this, "main_controller", 3, state -> {
            // Action: attaque
            if (getAttackAnimationTicks() > 0) {
                return state.setAndContinue(playOnceAnimation("chainsaw_swing"));
            }
            // Pose / assis
            if (isOrderedToSit() || getBehaviorMode() == 1 || getBehaviorMode() == 2) {
                // Sitting and both static pose modes share the extended-chainsaw idle clip.
                return state.setAndContinue(loopAnimation("chainsaw_extension_idle"));
            }
            // Déplacement
            if (state.isMoving()) {
                return state.setAndContinue(loopAnimation("walk_noL"));
            }
            return state.setAndContinue(loopAnimation("chainsaw_idle"));
        }));

        // The chain clip loops on its own controller in every state, with no transition time.
        controllers.add(new AnimationController<>(this, "chain_controller", 0, state ->
                state.setAndContinue(loopAnimation("chain_spin"))));

        controllers.add(new AnimationController<>(this, "blink_controller", 0, state -> {
            // Blink plays once while its 5-tick counter is positive; otherwise the controller
            // stops.
            if (getBlinkAnimationTicks() > 0) {
                return state.setAndContinue(playOnceAnimation("Blink"));
            }
            return PlayState.STOP;
        }));
    }
}
