/*
 * Defines the Sakura companion, which wields any NeptuneLanceItem and alternates between two
 * attack clips. Two synced booleans support this: HAS_LANCE records that a lance is held and is
 * saved under its own key, and ATTACK_VARIANT flips on each server-side attack trigger to pick the
 * clip. Corruption and the owner's hand-over both place a lance in the main hand and set
 * HAS_LANCE, and an empty-handed sneak-click returns a lance the owner supplied. Inventory sync
 * rebuilds HAS_LANCE from the main-hand item, and loading sets it if either the saved flag or the
 * loaded hand says so.
 */
package com.lorrilor.waifucompanion.entity;

import com.lorrilor.waifucompanion.EvoWaifuCompanions;
import com.lorrilor.waifucompanion.item.NeptuneLanceItem;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class SakuraWaifuEntity extends WaifuCompanionEntity {
    /**
     * Synced so clients can read whether a lance is held; defined with default false in
     * defineSynchedData.
     */
    private static final EntityDataAccessor<Boolean> HAS_LANCE =
            SynchedEntityData.defineId(SakuraWaifuEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Selects the attack clip: false maps to staff_atkR1 and true maps to staff_atkR2.
     */
    private static final EntityDataAccessor<Boolean> ATTACK_VARIANT =
            SynchedEntityData.defineId(SakuraWaifuEntity.class, EntityDataSerializers.BOOLEAN);

    public SakuraWaifuEntity(EntityType<? extends SakuraWaifuEntity> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(HAS_LANCE, false);
        builder.define(ATTACK_VARIANT, false);
    }

    @Override
    public String getWaifuId() {
        return "sakura";
    }

    @Override
    public String getWaifuName() {
        return "Sakura";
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
        return this.entityData.get(ATTACK_VARIANT) ? "staff_atkR2" : "staff_atkR1";
    }

    @Override
    protected String getSitAnimationName() {
        return "idle";
    }

    @Override
    protected String getPoseAnimationName() {
        return "pose";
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
        return "blink";
    }

    @Override
    protected int getBlinkAnimationDurationTicks() {
        return 8;
    }

    @Override
    protected int getAttackAnimationDurationTicks() {
        return 27;
    }

    @Override
    protected boolean keepsMainHandEquipment() {
        return true;
    }

    @Override
    public void triggerAttackAnimation() {
        if (!this.level().isClientSide) {
            // Flipped only on the server, before the base trigger, and clients receive the synced
            // value. Starting from false, the first attack shows staff_atkR2, the second
            // staff_atkR1, then R2 again.
            this.entityData.set(ATTACK_VARIANT, !this.entityData.get(ATTACK_VARIANT));
        }
        super.triggerAttackAnimation();
    }

    public boolean hasLanceEquipped() {
        return this.entityData.get(HAS_LANCE);
    }

    public void setLanceEquipped(boolean hasLance) {
        this.entityData.set(HAS_LANCE, hasLance);
    }

    @Override
    public void makeCorrupted(BlockPos altarPos) {
        super.makeCorrupted(altarPos);
        this.setPlayerSuppliedWeapon(false);
        // Corruption installs a fresh lance and marks it held. The player-supplied flag is
        // cleared, so the owner's sneak-click cannot take this lance away.
        this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(EvoWaifuCompanions.LANCE_DE_NEPTUNE.get()));
        this.setLanceEquipped(true);
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        // The check is by class, so any NeptuneLanceItem or subclass item qualifies, not one
        // registered item.
        if (isOwnedBy(player) && held.getItem() instanceof NeptuneLanceItem) {
            if (!this.level().isClientSide) {
                ItemStack previous = this.getMainHandItem();
                // Only a weapon the owner supplied earlier is given back, as a copy, and dropped
                // at the player's feet when the inventory is full; a corruption lance is
                // overwritten.
                if (!previous.isEmpty() && this.hasPlayerSuppliedWeapon() && !player.getInventory().add(previous.copy())) {
                    player.drop(previous.copy(), false);
                }
                this.setItemSlot(EquipmentSlot.MAINHAND, held.copyWithCount(1));
                this.setLanceEquipped(true);
                this.setPlayerSuppliedWeapon(true);
                if (!player.getAbilities().instabuild) {
                    // Creative players keep their lance; anyone else loses one from the held
                    // stack.
                    held.shrink(1);
                }
                player.displayClientMessage(Component.translatable("evowaifucompanion.message.equips_named", "Sakura", "la Lance de Neptune"), true);
            }
            return InteractionResult.sidedSuccess(this.level().isClientSide);
        }
        // Removal needs both HAS_LANCE and the player-supplied flag, so a corruption lance stays
        // put and the click falls through to the base interaction.
        if (isOwnedBy(player) && held.isEmpty() && player.isShiftKeyDown() && this.hasLanceEquipped() && this.hasPlayerSuppliedWeapon()) {
            if (!this.level().isClientSide) {
                ItemStack dropped = this.getMainHandItem().copy();
                this.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
                this.setLanceEquipped(false);
                this.setPlayerSuppliedWeapon(false);
                // An empty copy is skipped, so nothing is added or dropped when the slot was
                // already empty.
                if (!dropped.isEmpty() && !player.getInventory().add(dropped)) {
                    player.drop(dropped, false);
                }
            }
            return InteractionResult.sidedSuccess(this.level().isClientSide);
        }
        return super.mobInteract(player, hand);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        // Stored apart from equipment so loading can restore the flag even when the saved hand
        // item is not a lance.
        compound.putBoolean("HasNeptuneLance", this.hasLanceEquipped());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        // Either source sets the flag: a saved true with an empty hand still loads as true, and a
        // loaded lance with a saved false also gives true.
        this.setLanceEquipped(compound.getBoolean("HasNeptuneLance") || this.getMainHandItem().getItem() instanceof NeptuneLanceItem);
    }

    @Override
    protected void syncEquipmentFromInventory() {
        // Taken before the base sync so the result uses the hand as it was. Any lance is kept
        // whether it came from the owner or from corruption, and every other item is cleared.
        ItemStack currentWeapon = this.getMainHandItem().copy();
        super.syncEquipmentFromInventory();
        boolean hasLance = !currentWeapon.isEmpty() && currentWeapon.getItem() instanceof NeptuneLanceItem;
        this.setLanceEquipped(hasLance);
        this.setItemSlot(EquipmentSlot.MAINHAND, hasLance ? currentWeapon : ItemStack.EMPTY);
    }
}
