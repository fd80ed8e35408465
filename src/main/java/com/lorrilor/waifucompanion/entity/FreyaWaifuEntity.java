/*
 * A ranged companion variant that shoots ChironArrowEntity projectiles from a Chiron bow. Bow
 * presence is kept in a synced flag saved as "HasChironBow", next to the inherited player-supplied
 * weapon flag. The owner can hand a bow over or shift-click to take back one they supplied, and
 * corruption forces a bow into the hand. Shooting has two phases. RangedAttackGoal calls
 * performRangedAttack, which only remembers the target, arms a countdown and starts the attack
 * animation. aiStep then counts the draw phase down and fires at the remembered target or the
 * current one. The main animation controller reads the same attack counter, switching from the
 * draw clip to the shoot clip as the arrow is released.
 */
package com.lorrilor.waifucompanion.entity;

import com.lorrilor.waifucompanion.EvoWaifuCompanions;
import com.lorrilor.waifucompanion.entity.projectile.ChironArrowEntity;
import com.lorrilor.waifucompanion.item.ChironBowItem;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;

public class FreyaWaifuEntity extends WaifuCompanionEntity implements RangedAttackMob {
    private static final EntityDataAccessor<Boolean> HAS_CHIRON_BOW =
            SynchedEntityData.defineId(FreyaWaifuEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * The sequence lasts 40 ticks and the arrow leaves when 18 remain, giving a draw phase of 40 -
     * 18 = 22 ticks. If both counters fall by one each tick, the shot lands exactly when the
     * controller switches to "bowshoot".
     */
    private static final int ATTACK_SEQUENCE_TICKS = 40;
    private static final int PROJECTILE_RELEASE_TICK = 18;
    private static final int DRAW_PHASE_TICKS = ATTACK_SEQUENCE_TICKS - PROJECTILE_RELEASE_TICK;

    /**
     * A positive pendingShotTicks means a shot is armed, which also blocks new attacks. A
     * pendingTargetId of -1 means no remembered target. Neither value is saved.
     */
    private int pendingShotTicks;
    private int pendingTargetId = -1;

    public FreyaWaifuEntity(EntityType<? extends FreyaWaifuEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(HAS_CHIRON_BOW, false);
    }

    /**
     * The flag is stored separately from the hand item. The load and resync methods reconcile the
     * two in different ways.
     */
    public boolean hasChironBowEquipped() {
        return entityData.get(HAS_CHIRON_BOW);
    }

    public void setChironBowEquipped(boolean value) {
        this.entityData.set(HAS_CHIRON_BOW, value);
    }

    @Override
    protected boolean keepsMainHandEquipment() {
        return true;
    }

    @Override
    public void makeCorrupted(BlockPos altarPos) {
        super.makeCorrupted(altarPos);
        this.setPlayerSuppliedWeapon(false);
        // The forced bow sets the bow flag but not the supplied flag, so the shift-click removal
        // in mobInteract will never return it to a player.
        this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(EvoWaifuCompanions.CHIRON_BOW.get()));
        this.setChironBowEquipped(true);
    }

    @Override
    public String getWaifuId() {
        return "freya";
    }

    @Override
    public String getWaifuName() {
        return "Freya";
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
        return "jumpup";
    }

    @Override
    protected String getFlyAnimationName() {
        return "jumpdown";
    }

    @Override
    protected String getAttackAnimationName() {
        return "attackR";
    }

    @Override
    protected String getSitAnimationName() {
        return "crouch";
    }

    @Override
    protected String getPoseAnimationName() {
        return "sleepemote";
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
        return "Blink";
    }

    @Override
    protected int getBlinkAnimationDurationTicks() {
        return 7;
    }

    @Override
    protected int getAttackAnimationDurationTicks() {
        return ATTACK_SEQUENCE_TICKS;
    }

    @Override
    protected boolean supportsLayeredRunAnimations() {
        return false;
    }

    @Override
    protected double getSitVisualYOffset() {
        return 0.0D;
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack heldItem = player.getItemInHand(hand);
        // The instanceof check accepts any item of the ChironBowItem class, not just one
        // registered item.
        if (isOwnedBy(player) && heldItem.getItem() instanceof ChironBowItem) {
            if (!level().isClientSide) {
                ItemStack previous = getMainHandItem();
                // Only an owner-supplied previous item is given back to the player, and it is
                // dropped at the player's feet if the inventory is full. Each return uses its own
                // copy, because the hand stack itself is replaced just below.
                if (!previous.isEmpty() && hasPlayerSuppliedWeapon() && !player.getInventory().add(previous.copy())) {
                    player.drop(previous.copy(), false);
                }
                // A single bow goes into the hand, and the held stack shrinks by one unless the
                // player is in instabuild mode.
                setItemSlot(EquipmentSlot.MAINHAND, heldItem.copyWithCount(1));
                setChironBowEquipped(true);
                setPlayerSuppliedWeapon(true);
                if (!player.getAbilities().instabuild) {
                    heldItem.shrink(1);
                }
                player.displayClientMessage(Component.translatable("evowaifucompanion.message.equips_named", "Freya", "l'Arc de Chiron"), true);
            }
            return InteractionResult.sidedSuccess(level().isClientSide);
        }
        // All five conditions must hold to take a bow back. Without the supplied flag, for example
        // with a corruption-granted bow, the interaction falls through to the base behaviour.
        if (isOwnedBy(player) && heldItem.isEmpty() && player.isShiftKeyDown() && hasChironBowEquipped() && hasPlayerSuppliedWeapon()) {
            if (!level().isClientSide) {
                ItemStack previous = getMainHandItem().copy();
                setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
                setChironBowEquipped(false);
                setPlayerSuppliedWeapon(false);
                if (!previous.isEmpty() && !player.getInventory().add(previous)) {
                    player.drop(previous, false);
                }
            }
            return InteractionResult.sidedSuccess(level().isClientSide);
        }
        return super.mobInteract(player, hand);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("HasChironBow", hasChironBowEquipped());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // The bow flag is true if either the saved flag is set or a ChironBowItem is in hand. So a
        // saved true with an empty hand still loads as true.
        setChironBowEquipped(tag.getBoolean("HasChironBow") || getMainHandItem().getItem() instanceof ChironBowItem);
    }

    @Override
    protected void syncEquipmentFromInventory() {
        ItemStack mainHand = getMainHandItem().copy();
        super.syncEquipmentFromInventory();
        // Unlike the load path, here the flag follows only the pre-sync hand. A bow is kept
        // whoever supplied it, anything else is cleared, and the supplied flag is left unchanged.
        boolean validBow = !mainHand.isEmpty() && mainHand.getItem() instanceof ChironBowItem;
        setChironBowEquipped(validBow);
        setItemSlot(EquipmentSlot.MAINHAND, validBow ? mainHand : ItemStack.EMPTY);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // In vanilla RangedAttackGoal, these arguments mean a speed modifier of 1.1, a 50-tick
        // attack interval and an 18-block range. The interval is longer than the 40-tick sequence,
        // so a new call normally comes after the previous shot has resolved.
        this.goalSelector.addGoal(2, new RangedAttackGoal(this, 1.1D, 50, 18.0F));
        // The predicate lets players be chosen as targets only while the entity is corrupted.
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false, target -> isCorrupted()));
        this.targetSelector.addGoal(2, new OwnerHurtByTargetGoal(this));
        this.targetSelector.addGoal(3, new OwnerHurtTargetGoal(this));
        this.targetSelector.addGoal(4, new HurtByTargetGoal(this));
    }

    @Override
    protected boolean canFight() {
        return false;
    }

    @Override
    public void performRangedAttack(LivingEntity target, float distanceFactor) {
        // The call is ignored on the client, without a bow, while a shot is already pending, or
        // for a missing or dead target. Otherwise it only arms the shot, and aiStep does the
        // firing.
        if (level().isClientSide || !hasChironBowEquipped() || pendingShotTicks > 0 || target == null || !target.isAlive()) {
            return;
        }
        this.pendingTargetId = target.getId();
        this.pendingShotTicks = DRAW_PHASE_TICKS;
        this.setAttackAnimationTicks(ATTACK_SEQUENCE_TICKS);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // The countdown runs only on the server. The arrow is fired on the tick it reaches zero.
        if (!level().isClientSide && pendingShotTicks > 0) {
            pendingShotTicks--;
            if (pendingShotTicks == 0) {
                LivingEntity target = null;
                if (level() instanceof ServerLevel serverLevel) {
                    // The target is looked up again by id, so a target that has died or left the
                    // level is not shot at.
                    Entity entity = serverLevel.getEntity(pendingTargetId);
                    if (entity instanceof LivingEntity livingEntity && livingEntity.isAlive()) {
                        target = livingEntity;
                    }
                }
                // If the original target is gone or dead, the current target is used instead; with
                // neither, or with the bow taken back meanwhile, no arrow is fired.
                if (target == null) {
                    target = getTarget();
                }
                if (target != null && target.isAlive() && hasChironBowEquipped()) {
                    fireChironArrow(target);
                }
                // The id is cleared whether or not an arrow was fired, so the next attack starts
                // fresh.
                pendingTargetId = -1;
            }
        }
    }

    private void fireChironArrow(LivingEntity target) {
        ChironArrowEntity arrow = new ChironArrowEntity(level(), this);
        double deltaX = target.getX() - getX();
        double deltaZ = target.getZ() - getZ();
        // Aim is lifted by 0.12 per block of horizontal distance. For example, a target 10 blocks
        // away is aimed 1.2 above the point at 45% of its height, measured from the arrow's own
        // height.
        double horizontal = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
        double deltaY = target.getY(0.45D) - arrow.getY() + horizontal * 0.12D;
        // The arrow is launched with a speed of 1.75 and an inaccuracy of 0.8.
        arrow.shoot(deltaX, deltaY, deltaZ, 1.75F, 0.8F);
        level().addFreshEntity(arrow);
    }

    public boolean shouldShowChironArrowBone() {
        // The arrow bone is visible for the whole 40-tick sequence, through both the draw and the
        // shoot clips.
        return getAttackAnimationTicks() > 0;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "main_controller", 3, state -> {
            int attackTicks = getAttackAnimationTicks();
            if (attackTicks > 0) {
                // Reset the controller each time a new attack starts
                if (attackTicks == ATTACK_SEQUENCE_TICKS) {
                    state.getController().forceAnimationReset();
                }
                if (attackTicks > PROJECTILE_RELEASE_TICK) {
                    return state.setAndContinue(playOnceAnimation("bowR"));
                }
                return state.setAndContinue(playOnceAnimation("bowshoot"));
            }
            // The priority is attack, then sleep in mode 2, then crouch when sitting or in mode 1,
            // then the airborne clips, then sprint or walk, then idle.
            if (getBehaviorMode() == 2) {
                return state.setAndContinue(loopAnimation("sleepemote"));
            }
            if (isOrderedToSit() || getBehaviorMode() == 1) {
                return state.setAndContinue(loopAnimation("crouch"));
            }
            if (!onGround()) {
                // Rising plays "jumpup" and falling or level motion plays "jumpdown".
                return state.setAndContinue(loopAnimation(getDeltaMovement().y > 0.0D ? "jumpup" : "jumpdown"));
            }
            if (state.isMoving()) {
                return state.setAndContinue(loopAnimation(isSprinting() ? "sprint" : "walk"));
            }
            return state.setAndContinue(loopAnimation("idle"));
        }));

        controllers.add(new AnimationController<>(this, "blink_controller", 0, state -> {
            if (getBlinkAnimationTicks() > 0) {
                // The reset happens when the counter equals the full 7-tick duration, so each new
                // blink restarts the clip.
                if (getBlinkAnimationTicks() == getBlinkAnimationDurationTicks()) {
                    state.getController().forceAnimationReset();
                }
                return state.setAndContinue(playOnceAnimation("Blink"));
            }
            return PlayState.STOP;
        }));
    }
}
