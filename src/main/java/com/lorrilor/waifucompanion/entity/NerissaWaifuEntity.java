/*
 * Defines the Nerissa companion, whose only weapon is the TRIDENT_DES_BAS_FONDS item. The trident
 * reaches her main hand in two ways: corruption issues a fresh one and clears the player-supplied
 * flag, while the owner can hand one over (setting the flag) or sneak-click with an empty hand to
 * take back a supplied one. syncEquipmentFromInventory and readAdditionalSaveData then make the
 * main hand agree with those two sources. After either runs, the hand holds the trident only if
 * the entity is corrupted or is tamed with a supplied trident on record, and is empty otherwise.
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

public class NerissaWaifuEntity extends WaifuCompanionEntity {
    public NerissaWaifuEntity(EntityType<? extends NerissaWaifuEntity> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    public String getWaifuId() {
        return "nerissa";
    }

    @Override
    public String getWaifuName() {
        return "Nerissa";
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
        return "idle";
    }

    @Override
    protected String getWalkAnimationName() {
        return "walk";
    }

    @Override
    protected String getRunAnimationName() {
        return "sprint";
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
        return "animation.attack";
    }

    @Override
    protected String getPoseAnimationName() {
        return "crouch";
    }

    @Override
    protected String getSitAnimationName() {
        return "pose";
    }

    @Override
    protected String getBlinkAnimationName() {
        return "blink";
    }

    /**
     * True only when the trident is in the main hand and came from corruption or from the owner;
     * any other item, or a trident with neither source set, counts as unarmed.
     */
    public boolean hasWaifuWeaponEquipped() {
        return (isCorrupted() || hasPlayerSuppliedWeapon())
                && this.getMainHandItem().is(EvoWaifuCompanions.TRIDENT_DES_BAS_FONDS.get());
    }

    /**
     * The built-in sword model follows the same rule, so it shows only while that trident is
     * equipped.
     */
    @Override
    public boolean shouldShowBuiltInSword() {
        return this.hasWaifuWeaponEquipped();
    }

    @Override
    public void makeCorrupted(BlockPos altarPos) {
        super.makeCorrupted(altarPos);
        // Cleared so the owner's sneak-click, which requires this flag, cannot remove the trident
        // that corruption issues.
        this.setPlayerSuppliedWeapon(false);
        this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(EvoWaifuCompanions.TRIDENT_DES_BAS_FONDS.get()));
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the owner can hand over a trident. State changes happen on the server only, and
        // both sides return success so the click is consumed instead of reaching the base
        // interaction.
        if (this.isOwnedBy(player) && stack.is(EvoWaifuCompanions.TRIDENT_DES_BAS_FONDS.get())) {
            if (!level().isClientSide) {
                ItemStack previous = this.getMainHandItem().copy();
                // Only a weapon the player supplied earlier goes back, into the inventory or
                // dropped at the player if it is full; a corruption trident is overwritten without
                // being returned.
                if (this.hasPlayerSuppliedWeapon() && !previous.isEmpty() && !player.getInventory().add(previous)) {
                    player.drop(previous, false);
                }
                // Exactly one item is equipped. Creative players (instabuild) keep their stack,
                // while anyone else loses one, so a held count of 1 becomes empty.
                this.setItemSlot(EquipmentSlot.MAINHAND, stack.copyWithCount(1));
                this.setPlayerSuppliedWeapon(true);
                if (!player.getAbilities().instabuild) {
                    stack.shrink(1);
                }
                player.displayClientMessage(Component.translatable("evowaifucompanion.message.equips_weapon", "Nerissa"), true);
            }
            return InteractionResult.sidedSuccess(level().isClientSide);
        }
        // Needs both the supplied flag and the trident still in hand, so a corruption trident
        // fails here and falls through to the base interaction.
        if (this.isOwnedBy(player) && stack.isEmpty() && player.isShiftKeyDown() && this.hasPlayerSuppliedWeapon() && this.hasWaifuWeaponEquipped()) {
            if (!level().isClientSide) {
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
        // Hand item and flag are captured before the base sync so the branches below decide from
        // the state as it was.
        ItemStack currentWeapon = this.getMainHandItem().copy();
        boolean suppliedWeapon = this.hasPlayerSuppliedWeapon();
        super.syncEquipmentFromInventory();
        // Corruption takes priority and always yields a brand-new trident.
        if (this.isCorrupted()) {
            this.setPlayerSuppliedWeapon(false);
            this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(EvoWaifuCompanions.TRIDENT_DES_BAS_FONDS.get()));
        } else if (this.isTame() && suppliedWeapon && currentWeapon.is(EvoWaifuCompanions.TRIDENT_DES_BAS_FONDS.get())) {
            // The captured copy goes back rather than a new item, so the owner's trident keeps its
            // own stack data, such as damage or enchantments.
            this.setItemSlot(EquipmentSlot.MAINHAND, currentWeapon);
            this.setPlayerSuppliedWeapon(true);
        } else {
            // Every other case, including an untamed entity that had a supplied trident, ends with
            // an empty main hand and the flag cleared.
            this.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
            this.setPlayerSuppliedWeapon(false);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        // A corrupted entity gets a fresh trident whatever main-hand item was loaded; otherwise
        // loading reuses the inventory-sync reconciliation.
        if (this.isCorrupted()) {
            this.setPlayerSuppliedWeapon(false);
            this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(EvoWaifuCompanions.TRIDENT_DES_BAS_FONDS.get()));
        } else {
            this.syncEquipmentFromInventory();
        }
    }
}
