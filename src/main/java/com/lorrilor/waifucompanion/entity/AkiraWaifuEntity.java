/*
 * A companion variant that holds a sceptre in its main hand, can fly with its owner, keeps
 * main-hand equipment, and maps the base animation hooks to its own clip names. The sceptre comes
 * from one of two sources. Corruption puts a fresh one in the hand through makeCorrupted,
 * readAdditionalSaveData and syncEquipmentFromInventory, while the owner can hand one over through
 * mobInteract. The inherited player-supplied flag tells the two apart. Only an owner-supplied
 * sceptre is returned to a player, whether it is swapped out or taken back with a shift-click.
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

public class AkiraWaifuEntity extends WaifuCompanionEntity {
    public AkiraWaifuEntity(EntityType<? extends AkiraWaifuEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public String getWaifuId() {
        return "akira";
    }

    @Override
    public String getWaifuName() {
        return "Akira";
    }

    @Override
    protected boolean keepsMainHandEquipment() {
        return true;
    }

    @Override
    protected boolean canFlyWithOwner() {
        return true;
    }

    @Override
    protected String getIdleAnimationName() {
        return "animation.blink";
    }

    @Override
    protected String getWalkAnimationName() {
        return "animation.walk_noL";
    }

    /**
     * Running reuses the walk clip, so there is no separate run animation.
     */
    @Override
    protected String getRunAnimationName() {
        return "animation.walk_noL";
    }

    /**
     * Jumping reuses the fly clip.
     */
    @Override
    protected String getJumpAnimationName() {
        return "animation.fly";
    }

    @Override
    protected String getFlyAnimationName() {
        return "animation.fly";
    }

    @Override
    protected String getStationaryFlyAnimationName() {
        return "animation.fly";
    }

    @Override
    protected String getAttackAnimationName() {
        return "animation.staff_atkR1";
    }

    @Override
    protected String getPoseAnimationName() {
        return "animation.crouch";
    }

    @Override
    protected String getSitAnimationName() {
        return "animation.pose";
    }

    @Override
    protected String getBlinkAnimationName() {
        return "animation.blink";
    }

    /**
     * Both parts must hold. A sceptre in hand with neither corruption nor the supplied flag
     * returns false, and so does the supplied flag with any other item in hand.
     */
    public boolean hasWaifuWeaponEquipped() {
        return (isCorrupted() || hasPlayerSuppliedWeapon())
                && getMainHandItem().is(EvoWaifuCompanions.SCEPTRE_OUBLIE.get());
    }

    @Override
    public boolean shouldShowBuiltInSword() {
        return hasWaifuWeaponEquipped();
    }

    @Override
    public void makeCorrupted(BlockPos altarPos) {
        // The supplied flag is cleared so that the forced sceptre is never treated as the owner's,
        // which means the shift-click branch of mobInteract will not hand it to a player.
        super.makeCorrupted(altarPos);
        setPlayerSuppliedWeapon(false);
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(EvoWaifuCompanions.SCEPTRE_OUBLIE.get()));
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack heldItem = player.getItemInHand(hand);
        if (isOwnedBy(player) && heldItem.is(EvoWaifuCompanions.SCEPTRE_OUBLIE.get())) {
            if (!level().isClientSide) {
                // The copy is taken before the slot is overwritten. It goes back to the player
                // only when the old item was owner-supplied, and it is dropped at the player's
                // feet if the inventory is full.
                ItemStack previous = getMainHandItem().copy();
                if (hasPlayerSuppliedWeapon() && !previous.isEmpty() && !player.getInventory().add(previous)) {
                    player.drop(previous, false);
                }
                // Only one item goes into the hand. For example, a held stack of 3 becomes 2 after
                // the shrink below, unless the player is in instabuild mode.
                setItemSlot(EquipmentSlot.MAINHAND, heldItem.copyWithCount(1));
                setPlayerSuppliedWeapon(true);
                if (!player.getAbilities().instabuild) {
                    heldItem.shrink(1);
                }
                player.displayClientMessage(Component.translatable("evowaifucompanion.message.equips_weapon", "Akira"), true);
            }
            // Both sides report success, but only the server changes the equipment.
            return InteractionResult.sidedSuccess(level().isClientSide);
        }
        // All four conditions must hold for an empty-handed shift-click to take back an
        // owner-supplied sceptre. Otherwise the interaction falls through to the base behaviour.
        if (isOwnedBy(player) && heldItem.isEmpty()
                && player.isShiftKeyDown()
                && hasPlayerSuppliedWeapon()
                && hasWaifuWeaponEquipped()) {
            if (!level().isClientSide) {
                ItemStack previous = getMainHandItem().copy();
                setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
                setPlayerSuppliedWeapon(false);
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
        // The hand and flag are snapshotted before the base resync, which may change them, so the
        // branches below decide from the pre-sync values.
        ItemStack mainHand = getMainHandItem().copy();
        boolean supplied = hasPlayerSuppliedWeapon();
        super.syncEquipmentFromInventory();
        // There are three outcomes. A corrupted entity gets a fresh sceptre with the flag off. A
        // tame entity whose snapshot was an owner-supplied sceptre gets that stack back. Anything
        // else, including whatever the base sync placed in the hand, is replaced by an empty hand.
        if (isCorrupted()) {
            setPlayerSuppliedWeapon(false);
            setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(EvoWaifuCompanions.SCEPTRE_OUBLIE.get()));
        } else if (isTame() && supplied && mainHand.is(EvoWaifuCompanions.SCEPTRE_OUBLIE.get())) {
            setItemSlot(EquipmentSlot.MAINHAND, mainHand);
            setPlayerSuppliedWeapon(true);
        } else {
            setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
            setPlayerSuppliedWeapon(false);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Corruption forces the sceptre directly. Otherwise the same resync runs, so a saved
        // sceptre survives loading only if the entity is tame and the loaded supplied flag is set.
        if (isCorrupted()) {
            setPlayerSuppliedWeapon(false);
            setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(EvoWaifuCompanions.SCEPTRE_OUBLIE.get()));
        } else {
            syncEquipmentFromInventory();
        }
    }
}
