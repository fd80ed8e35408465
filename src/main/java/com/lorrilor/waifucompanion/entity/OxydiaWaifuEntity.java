/*
 * Defines the Oxydia companion, whose only weapon is the BRISE_RUINES item. That item gets into
 * her main hand either through corruption, which installs a new one and clears the player-supplied
 * flag, or through the owner, who can give one (setting the flag) or sneak-click with an empty
 * hand to reclaim a supplied one. Inventory sync and save loading then make the hand agree with
 * those sources. After either runs, the item stays only while the entity is corrupted or is tamed
 * with a supplied BRISE_RUINES recorded; otherwise the hand is emptied.
 */
package com.lorrilor.waifucompanion.entity;

import com.lorrilor.waifucompanion.EvoWaifuCompanions;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class OxydiaWaifuEntity extends WaifuCompanionEntity {
    public OxydiaWaifuEntity(EntityType<? extends OxydiaWaifuEntity> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    public String getWaifuId() {
        return "oxydia";
    }

    @Override
    public String getWaifuName() {
        return "Oxydia";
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
    protected String getIdleAnimationName() {
        return "animation.idle";
    }

    @Override
    protected String getWalkAnimationName() {
        return "animation.walk";
    }

    @Override
    protected String getRunAnimationName() {
        return "animation.walk";
    }

    @Override
    protected String getJumpAnimationName() {
        return "animation.walk";
    }

    @Override
    protected String getFlyAnimationName() {
        return "animation.walk";
    }

    @Override
    protected String getAttackAnimationName() {
        return "animation.attack";
    }

    @Override
    protected String getPoseAnimationName() {
        return "animation.pose";
    }

    @Override
    protected String getSitAnimationName() {
        return "animation.sit";
    }

    @Override
    protected String getBlinkAnimationName() {
        return "animation.blink";
    }

    /**
     * Requires BRISE_RUINES in the main hand plus corruption or the supplied flag; a matching item
     * with neither source set does not count.
     */
    public boolean hasWaifuWeaponEquipped() {
        return (isCorrupted() || hasPlayerSuppliedWeapon())
                && this.getMainHandItem().is(EvoWaifuCompanions.BRISE_RUINES.get());
    }

    @Override
    public boolean shouldShowBuiltInSword() {
        // The built-in sword is rendered under exactly the same condition as the weapon being
        // equipped.
        return this.hasWaifuWeaponEquipped();
    }

    @Override
    public void makeCorrupted(BlockPos altarPos) {
        super.makeCorrupted(altarPos);
        // With the flag false, the sneak-click removal below will refuse the corruption weapon.
        this.setPlayerSuppliedWeapon(false);
        this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(EvoWaifuCompanions.BRISE_RUINES.get()));
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Owner-only hand-over. Work is done on the server alone, and both sides report success so
        // the base mobInteract is skipped.
        if (this.isOwnedBy(player) && stack.is(EvoWaifuCompanions.BRISE_RUINES.get())) {
            if (!level().isClientSide) {
                ItemStack previous = this.getMainHandItem().copy();
                // A prior player-supplied weapon is returned, or dropped beside the player when
                // the inventory has no room; a corruption-issued weapon is simply replaced.
                if (this.hasPlayerSuppliedWeapon() && !previous.isEmpty() && !player.getInventory().add(previous)) {
                    player.drop(previous, false);
                }
                // One item goes into the slot; outside creative (instabuild) one is taken from the
                // player's held stack.
                this.setItemSlot(EquipmentSlot.MAINHAND, stack.copyWithCount(1));
                this.setPlayerSuppliedWeapon(true);
                if (!player.getAbilities().instabuild) {
                    stack.shrink(1);
                }
                player.displayClientMessage(Component.translatable("evowaifucompanion.message.equips_weapon", "Oxydia"), true);
            }
            return InteractionResult.sidedSuccess(level().isClientSide);
        }
        // Reclaiming needs an empty hand, sneaking, the supplied flag and BRISE_RUINES still held;
        // corruption weapons fail the flag test and pass on to the base handler.
        if (this.isOwnedBy(player) && stack.isEmpty() && player.isShiftKeyDown() && this.hasPlayerSuppliedWeapon() && this.hasWaifuWeaponEquipped()) {
            if (!level().isClientSide) {
                // Copied before the slot is emptied so the item handed back is not lost with the
                // slot change.
                ItemStack previous = this.getMainHandItem().copy();
                this.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
                this.setPlayerSuppliedWeapon(false);
                if (!player.getInventory().add(previous)) {
                    player.drop(previous, false);
                }
            }
            return InteractionResult.sidedSuccess(level().isClientSide);
        }
        return super.mobInteract(player, hand);
    }

    @Override
    protected void syncEquipmentFromInventory() {
        // Snapshot of hand and flag taken before the base sync; the branches below judge from this
        // earlier state.
        ItemStack currentWeapon = this.getMainHandItem().copy();
        boolean suppliedWeapon = this.hasPlayerSuppliedWeapon();
        super.syncEquipmentFromInventory();
        // Corruption always wins, installing a fresh BRISE_RUINES item.
        if (this.isCorrupted()) {
            this.setPlayerSuppliedWeapon(false);
            this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(EvoWaifuCompanions.BRISE_RUINES.get()));
        } else if (this.isTame() && suppliedWeapon && currentWeapon.is(EvoWaifuCompanions.BRISE_RUINES.get())) {
            // Restoring the snapshot keeps the owner's exact stack rather than a new default item.
            this.setItemSlot(EquipmentSlot.MAINHAND, currentWeapon);
            this.setPlayerSuppliedWeapon(true);
        } else {
            // Anything else clears both the hand and the flag, for example a supplied weapon on an
            // entity that is no longer tame.
            this.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
            this.setPlayerSuppliedWeapon(false);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        // After loading, corruption forces a new weapon; otherwise the regular sync rules decide
        // what the hand keeps.
        if (this.isCorrupted()) {
            this.setPlayerSuppliedWeapon(false);
            this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(EvoWaifuCompanions.BRISE_RUINES.get()));
        } else {
            this.syncEquipmentFromInventory();
        }
    }
}
