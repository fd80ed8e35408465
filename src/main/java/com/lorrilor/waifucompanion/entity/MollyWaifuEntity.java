/*
 * A companion variant whose main-hand syringe is tracked by a synced boolean, and that boolean
 * decides whether the built-in sword is shown. The flag is set when the entity is corrupted, when
 * the owner hands over or shift-takes a syringe, when data is loaded, and after equipment is
 * synced from the inventory. Owner interactions change state only on the server, while both sides
 * return sidedSuccess. Every movement animation uses the same "fall" clip.
 */
package com.lorrilor.waifucompanion.entity;

import com.lorrilor.waifucompanion.EvoWaifuCompanions;
import com.lorrilor.waifucompanion.item.MollySyringeItem;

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

public class MollyWaifuEntity extends WaifuCompanionEntity {
    /**
     * Synced so that client renderers can read the syringe state through shouldShowBuiltInSword
     * without seeing the server's equipment logic.
     */
    private static final EntityDataAccessor<Boolean> HAS_SYRINGE = SynchedEntityData.defineId(
        MollyWaifuEntity.class,
        EntityDataSerializers.BOOLEAN
    );

    private static final String SYRINGE_TAG = "MollySyringe";

    public MollyWaifuEntity(EntityType<? extends MollyWaifuEntity> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // The accessor gets its default of false here, after the parent's entries, so that
        // hasSyringeEquipped can read it on a freshly spawned entity.
        builder.define(HAS_SYRINGE, false);
    }

    @Override
    public String getWaifuId() {
        return "molly";
    }

    @Override
    public String getWaifuName() {
        return "Molly";
    }

    @Override
    protected String getIdleAnimationName() {
        // Idle, walk, run, jump and both fly states share this clip, which fits
        // shouldAlwaysUseFlyMovementAnimation returning true.
        return "fall";
    }

    @Override
    protected String getWalkAnimationName() {
        return "fall";
    }

    @Override
    protected String getRunAnimationName() {
        return "fall";
    }

    @Override
    protected String getJumpAnimationName() {
        return "fall";
    }

    @Override
    protected String getFlyAnimationName() {
        return "fall";
    }

    @Override
    protected String getStationaryFlyAnimationName() {
        return "fall";
    }

    @Override
    protected String getAttackAnimationName() {
        return "mineR";
    }

    @Override
    protected String getSitAnimationName() {
        return "pose";
    }

    @Override
    protected String getPoseAnimationName() {
        return "pose";
    }

    @Override
    protected int getMaxStaticPoseMode() {
        return 1;
    }

    @Override
    protected boolean canFlyWithOwner() {
        return true;
    }

    @Override
    protected boolean shouldAlwaysUseFlyMovementAnimation() {
        return true;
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
        // Given in ticks, so at 20 ticks per second a blink lasts 0.4 s and an attack (9 ticks)
        // lasts 0.45 s.
        return 8;
    }

    @Override
    protected int getAttackAnimationDurationTicks() {
        return 9;
    }

    @Override
    protected boolean keepsMainHandEquipment() {
        return true;
    }

    public boolean hasSyringeEquipped() {
        return this.entityData.get(HAS_SYRINGE);
    }

    public void setSyringeEquipped(boolean value) {
        this.entityData.set(HAS_SYRINGE, value);
    }

    @Override
    public boolean shouldShowBuiltInSword() {
        // Follows the synced flag rather than checking the held item, so the flag must be kept in
        // step with the main hand.
        return this.hasSyringeEquipped();
    }

    @Override
    public void makeCorrupted(BlockPos altarPos) {
        super.makeCorrupted(altarPos);
        // A corruption-given syringe counts as not player-supplied. The shift-removal path
        // therefore refuses to hand it out, and a later syringe hand-over does not return it to
        // the player.
        this.setPlayerSuppliedWeapon(false);
        this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(EvoWaifuCompanions.MOLLY_SYRINGE.get()));
        this.setSyringeEquipped(true);
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        if (this.isOwnedBy(player)) {
            if (stack.getItem() instanceof MollySyringeItem) {
                // Only the server changes equipment or the player's stack. The client just reports
                // success so the hand swing plays.
                if (!this.level().isClientSide) {
                    ItemStack old = this.getMainHandItem();
                    // The previous item goes back only if a player supplied it. If the inventory
                    // has no room, it drops at the player instead.
                    if (!old.isEmpty() && this.hasPlayerSuppliedWeapon() && !player.getInventory().add(old.copy())) {
                        player.drop(old.copy(), false);
                    }

                    // Exactly one syringe moves to Molly's hand. The player's stack shrinks by one
                    // unless they are in creative (instabuild).
                    this.setItemSlot(EquipmentSlot.MAINHAND, stack.copyWithCount(1));
                    this.setSyringeEquipped(true);
                    this.setPlayerSuppliedWeapon(true);
                    if (!player.getAbilities().instabuild) {
                        stack.shrink(1);
                    }
                    player.displayClientMessage(Component.literal("§dMolly équipe la Seringue Maudite."), true);
                }
                return InteractionResult.sidedSuccess(this.level().isClientSide);
            }

            // Removal needs an empty hand, sneaking, and a syringe that was player-supplied.
            if (stack.isEmpty() && this.hasSyringeEquipped() && this.hasPlayerSuppliedWeapon() && player.isShiftKeyDown()) {
                if (!this.level().isClientSide) {
                    // The stack is copied before the slot is cleared, so the player receives an
                    // independent stack.
                    ItemStack old = this.getMainHandItem().copy();
                    this.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
                    this.setSyringeEquipped(false);
                    this.setPlayerSuppliedWeapon(false);
                    if (!old.isEmpty() && !player.getInventory().add(old)) {
                        player.drop(old, false);
                    }
                    player.displayClientMessage(Component.literal("§dMolly retire la Seringue Maudite."), true);
                }
                return InteractionResult.sidedSuccess(this.level().isClientSide);
            }
        }

        // Non-owners and any other owner interactions fall through to the shared companion
        // behaviour.
        return super.mobInteract(player, hand);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("HasMollySyringe", this.hasSyringeEquipped());
        if (!this.getMainHandItem().isEmpty()) {
            // Any non-empty main-hand item is stored under this key, not only syringes.
            tag.put(SYRINGE_TAG, this.getMainHandItem().save(this.registryAccess()));
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // The saved flag applies first. It is overridden when a stored item parses, so a stored
        // stack that is non-empty sets the flag to true whatever was saved.
        this.setSyringeEquipped(tag.getBoolean("HasMollySyringe"));
        if (tag.contains(SYRINGE_TAG)) {
            ItemStack.parse(this.registryAccess(), tag.getCompound(SYRINGE_TAG))
                .ifPresent(stack -> {
                    this.setItemSlot(EquipmentSlot.MAINHAND, stack);
                    this.setSyringeEquipped(!stack.isEmpty());
                });
        }
    }

    @Override
    protected void syncEquipmentFromInventory() {
        // The main hand is copied before the parent sync, which may replace it. Whatever the
        // parent leaves there is then overwritten.
        ItemStack previousItem = this.getMainHandItem().copy();
        super.syncEquipmentFromInventory();

        // For example, a sword held before the sync leaves the hand empty and the flag false. A
        // syringe held before the sync is put back and the flag becomes true.
        boolean hasSyringe = !previousItem.isEmpty() && previousItem.getItem() instanceof MollySyringeItem;
        this.setSyringeEquipped(hasSyringe);
        this.setItemSlot(EquipmentSlot.MAINHAND, hasSyringe ? previousItem : ItemStack.EMPTY);
    }
}
