/*
 * A companion that can hold a demon trident in its main hand. A synced boolean tracks whether she
 * holds it, and shouldShowBuiltInSword reads that flag. Corruption, owner clicks, save loading and
 * inventory resync each set the flag and the main-hand stack together. Owners equip her by using a
 * trident on her, and take one they supplied back with an empty-hand sneak-click. The base class
 * hooks get fixed animation names and tick lengths.
 */
package com.lorrilor.waifucompanion.entity;

import com.lorrilor.waifucompanion.EvoWaifuCompanions;
import com.lorrilor.waifucompanion.item.DemonTridentItem;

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

public class LilithWaifuEntity extends WaifuCompanionEntity {
    /**
     * Synced to clients so rendering on their side can react to the trident; it starts false in
     * defineSynchedData.
     */
    private static final EntityDataAccessor<Boolean> HAS_TRIDENT =
            SynchedEntityData.defineId(LilithWaifuEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * NBT key for the saved main-hand stack, whatever item that stack is.
     */
    private static final String TRIDENT_TAG = "DemonTrident";

    public LilithWaifuEntity(EntityType<? extends LilithWaifuEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Registered after super so the accessor has an entry; reading or writing an undefined
        // data id fails at runtime.
        builder.define(HAS_TRIDENT, false);
    }

    @Override
    public String getWaifuId() {
        return "lilith";
    }

    @Override
    public String getWaifuName() {
        return "Lilith";
    }

    @Override
    protected String getIdleAnimationName() {
        return "idle";
    }

    @Override
    protected String getWalkAnimationName() {
        return "walk";
    }

    /**
     * Running and jumping reuse the walk animation, and flying and posing both reuse "swim".
     */
    @Override
    protected String getRunAnimationName() {
        return "walk";
    }

    @Override
    protected String getJumpAnimationName() {
        return "walk";
    }

    @Override
    protected String getFlyAnimationName() {
        return "swim";
    }

    @Override
    protected String getAttackAnimationName() {
        return "attackR";
    }

    @Override
    protected String getSitAnimationName() {
        return "weaponstance";
    }

    @Override
    protected String getPoseAnimationName() {
        return "swim";
    }

    @Override
    protected int getMaxStaticPoseMode() {
        return 2;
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
        return 10;
    }

    @Override
    protected boolean keepsMainHandEquipment() {
        return true;
    }

    public boolean hasTridentEquipped() {
        return entityData.get(HAS_TRIDENT);
    }

    public void setTridentEquipped(boolean equipped) {
        entityData.set(HAS_TRIDENT, equipped);
    }

    /**
     * The built-in sword model shows exactly when the trident flag is set, not when any main-hand
     * item exists.
     */
    @Override
    public boolean shouldShowBuiltInSword() {
        return hasTridentEquipped();
    }

    /**
     * Gives a fresh trident marked as not player-supplied, so a later sneak-click cannot take it
     * and equipping another trident does not return it to a player.
     */
    @Override
    public void makeCorrupted(BlockPos altarPos) {
        super.makeCorrupted(altarPos);
        setPlayerSuppliedWeapon(false);
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(EvoWaifuCompanions.DEMON_TRIDENT.get()));
        setTridentEquipped(true);
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack heldItem = player.getItemInHand(hand);
        if (isOwnedBy(player)) {
            if (heldItem.getItem() instanceof DemonTridentItem) {
                if (!level().isClientSide) {
                    ItemStack oldItem = getMainHandItem();
                    // The old weapon goes back only if a player supplied it: first into the
                    // inventory, and dropped at the player's feet if that is full. A weapon that
                    // was not player-supplied, such as the corruption trident, is overwritten.
                    if (!oldItem.isEmpty() && hasPlayerSuppliedWeapon() && !player.getInventory().add(oldItem.copy())) {
                        player.drop(oldItem.copy(), false);
                    }
                    // Only one trident is taken from the held stack, and the stack is not shrunk
                    // in creative mode.
                    setItemSlot(EquipmentSlot.MAINHAND, heldItem.copyWithCount(1));
                    setTridentEquipped(true);
                    setPlayerSuppliedWeapon(true);
                    if (!player.getAbilities().instabuild) {
                        heldItem.shrink(1);
                    }
                    player.displayClientMessage(Component.literal("§5Lilith équipe le Demon Trident."), true);
                }
                // Client gets SUCCESS so the arm swings, server gets CONSUME; either way the base
                // interaction is skipped.
                return InteractionResult.sidedSuccess(level().isClientSide);
            }

            // All four checks must hold; a trident given by corruption fails the player-supplied
            // check and falls through to the base interaction.
            if (heldItem.isEmpty() && hasTridentEquipped() && hasPlayerSuppliedWeapon() && player.isShiftKeyDown()) {
                if (!level().isClientSide) {
                    // Copied before the slot is cleared, because the copy is what the player
                    // receives.
                    ItemStack oldItem = getMainHandItem().copy();
                    setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
                    setTridentEquipped(false);
                    setPlayerSuppliedWeapon(false);
                    if (!oldItem.isEmpty() && !player.getInventory().add(oldItem)) {
                        player.drop(oldItem, false);
                    }
                    player.displayClientMessage(Component.literal("§5Lilith retire le Demon Trident."), true);
                }
                return InteractionResult.sidedSuccess(level().isClientSide);
            }
        }
        return super.mobInteract(player, hand);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        // Saved apart from the stack, so the flag survives even when the main hand is empty.
        compound.putBoolean("HasDemonTrident", hasTridentEquipped());
        if (!getMainHandItem().isEmpty()) {
            compound.put(TRIDENT_TAG, getMainHandItem().save(registryAccess()));
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        // The stored flag applies first; a stack that parses overrides it, while a failed parse
        // leaves the stored flag in place.
        setTridentEquipped(compound.getBoolean("HasDemonTrident"));
        if (compound.contains(TRIDENT_TAG)) {
            ItemStack.parse(registryAccess(), compound.getCompound(TRIDENT_TAG)).ifPresent(stack -> {
                setItemSlot(EquipmentSlot.MAINHAND, stack);
                setTridentEquipped(!stack.isEmpty());
            });
        }
    }

    @Override
    protected void syncEquipmentFromInventory() {
        // Copied before super, which may replace the main hand from inventory. Afterwards only a
        // DemonTridentItem is put back, and anything else, a sword for example, leaves the hand
        // empty with the flag false.
        ItemStack previousTrident = getMainHandItem().copy();
        super.syncEquipmentFromInventory();
        boolean hasTrident = !previousTrident.isEmpty() && previousTrident.getItem() instanceof DemonTridentItem;
        setTridentEquipped(hasTrident);
        setItemSlot(EquipmentSlot.MAINHAND, hasTrident ? previousTrident : ItemStack.EMPTY);
    }
}
