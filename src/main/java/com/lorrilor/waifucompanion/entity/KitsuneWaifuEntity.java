/*
 * Turns the companion into a bow user whose shots are delayed to match a draw animation.
 * RangedAttackGoal calls performRangedAttack, which only arms a timer and a target id. On the
 * server, aiStep counts the timer down and fires an arrow through fireGandivaArrow when it reaches
 * zero. The synced HAS_GANDIVA flag gates shooting, and owner interaction, corruption, loading and
 * inventory sync keep it in line with the main-hand stack. The main animation controller reads the
 * same attack counter to switch from the draw clip to the release clip.
 */
package com.lorrilor.waifucompanion.entity;

import com.lorrilor.waifucompanion.EvoWaifuCompanions;
import com.lorrilor.waifucompanion.entity.projectile.GandivaArrowEntity;
import com.lorrilor.waifucompanion.item.GandivaItem;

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

public class KitsuneWaifuEntity extends WaifuCompanionEntity implements RangedAttackMob {
    /**
     * Kept in synced entity data, so the client reads the same equipped state that the server uses
     * to decide whether a shot may be taken.
     */
    private static final EntityDataAccessor<Boolean> HAS_GANDIVA = SynchedEntityData.defineId(KitsuneWaifuEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Length of the whole attack counter that performRangedAttack starts and the main controller
     * reads.
     */
    private static final int ATTACK_SEQUENCE_TICKS = 40;
    private static final int PROJECTILE_RELEASE_TICK = 18;
    /**
     * The counter starts at 40 and the release clip is chosen once it reaches 18, so the draw clip
     * covers 40 - 18 = 22 ticks if the counter drops by one per tick; this constant delays the
     * arrow by the same 22 ticks.
     */
    private static final int DRAW_PHASE_TICKS = 22;

    /**
     * Server-side countdown to the delayed shot; zero means no shot is pending.
     */
    private int pendingShotTicks;
    /**
     * Entity id of the target captured when the shot was armed; -1 means none.
     */
    private int pendingTargetId = -1;

    public KitsuneWaifuEntity(EntityType<? extends KitsuneWaifuEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(HAS_GANDIVA, false);
    }

    public boolean hasGandivaEquipped() {
        return entityData.get(HAS_GANDIVA);
    }

    public void setGandivaEquipped(boolean hasGandiva) {
        entityData.set(HAS_GANDIVA, hasGandiva);
    }

    @Override
    protected boolean keepsMainHandEquipment() {
        return true;
    }

    /**
     * A corrupted Kitsune gets a fresh Gandiva that is not marked as player supplied. The
     * sneak-click removal branch in mobInteract therefore does not apply to it, and it is not
     * handed back when the owner equips another Gandiva.
     */
    @Override
    public void makeCorrupted(BlockPos altarPos) {
        super.makeCorrupted(altarPos);
        setPlayerSuppliedWeapon(false);
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(EvoWaifuCompanions.GANDIVA.get()));
        setGandivaEquipped(true);
    }

    @Override
    public String getWaifuId() {
        return "kitsune";
    }

    @Override
    public String getWaifuName() {
        return "Kitsune";
    }

    @Override
    protected String getIdleAnimationName() {
        return "idle";
    }

    @Override
    protected String getWalkAnimationName() {
        // The same walking clip is reused for running, jumping and flying.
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
        return "shootR";
    }

    @Override
    protected String getSitAnimationName() {
        return "idle";
    }

    @Override
    protected String getPoseAnimationName() {
        return "pose2";
    }

    /**
     * Static pose modes go up to 2; the main controller plays pose2 for mode 2 and idle for mode
     * 1.
     */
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

    /**
     * Two owner-only gestures are handled before the default interaction: offering any Gandiva
     * equips one copy of it, and sneak-clicking with an empty hand takes back a player-supplied
     * Gandiva. Both change state only on the server, and both return sidedSuccess so the click
     * also counts as handled on the client.
     */
    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        if (isOwnedBy(player) && held.getItem() instanceof GandivaItem) {
            if (!level().isClientSide) {
                // The previous main-hand item goes back to the player only when it was player
                // supplied, and it is dropped at the player if the inventory has no room. A
                // non-supplied item, such as the corruption Gandiva, is simply overwritten.
                ItemStack currentMainHand = getMainHandItem();
                if (!currentMainHand.isEmpty() && hasPlayerSuppliedWeapon() && !player.getInventory().add(currentMainHand.copy())) {
                    player.drop(currentMainHand.copy(), false);
                }
                // Only one item of the held stack is equipped, and the stack shrinks by one unless
                // the player is in creative mode (instabuild).
                setItemSlot(EquipmentSlot.MAINHAND, held.copyWithCount(1));
                setGandivaEquipped(true);
                setPlayerSuppliedWeapon(true);
                if (!player.getAbilities().instabuild) {
                    held.shrink(1);
                }
                player.displayClientMessage(Component.literal("§dKitsune équipe Gandiva."), true);
            }
            return InteractionResult.sidedSuccess(level().isClientSide);
        }

        if (isOwnedBy(player) && held.isEmpty() && player.isShiftKeyDown() && hasGandivaEquipped() && hasPlayerSuppliedWeapon()) {
            if (!level().isClientSide) {
                // Copied before the slot is emptied, so the stack returned to the player is not
                // the slot's own instance.
                ItemStack currentMainHand = getMainHandItem().copy();
                setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
                setGandivaEquipped(false);
                setPlayerSuppliedWeapon(false);
                if (!currentMainHand.isEmpty() && !player.getInventory().add(currentMainHand)) {
                    player.drop(currentMainHand, false);
                }
            }
            return InteractionResult.sidedSuccess(level().isClientSide);
        }

        return super.mobInteract(player, hand);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("HasGandiva", hasGandivaEquipped());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing key reads as false, so a save without it still gets the flag when the loaded
        // main hand is a Gandiva.
        setGandivaEquipped(tag.getBoolean("HasGandiva") || getMainHandItem().getItem() instanceof GandivaItem);
    }

    @Override
    protected void syncEquipmentFromInventory() {
        // The snapshot is taken before the superclass sync runs, and the main hand is then set
        // from it rather than from whatever the sync left there. A Gandiva is kept, anything else
        // leaves the hand empty, and the flag matches the result.
        ItemStack bow = getMainHandItem().copy();
        super.syncEquipmentFromInventory();
        boolean hasGandiva = !bow.isEmpty() && bow.getItem() instanceof GandivaItem;
        setGandivaEquipped(hasGandiva);
        setItemSlot(EquipmentSlot.MAINHAND, hasGandiva ? bow : ItemStack.EMPTY);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // Moves at 1.1 times normal speed, calls performRangedAttack at a 50-tick interval and
        // attacks within 18 blocks. Because 50 is longer than the 22-tick draw, a new call
        // normally comes after the previous arrow has left.
        goalSelector.addGoal(2, new RangedAttackGoal(this, 1.1D, 50, 18.0F));
        // Targets players only while corrupted, since the predicate ignores which player it is
        // given; it rechecks with a random interval of 10 and requires line of sight.
        targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false,
                target -> isCorrupted()));
        targetSelector.addGoal(2, new OwnerHurtByTargetGoal(this));
        targetSelector.addGoal(3, new OwnerHurtTargetGoal(this));
        targetSelector.addGoal(4, new HurtByTargetGoal(this));
    }

    @Override
    protected boolean canFight() {
        return false;
    }

    @Override
    public void performRangedAttack(LivingEntity target, float velocity) {
        // Returns early on the client, without a Gandiva, or while a shot is still pending, so a
        // repeated call never restarts a running timer.
        if (level().isClientSide || !hasGandivaEquipped() || pendingShotTicks > 0) {
            return;
        }
        if (target == null || !target.isAlive()) {
            return;
        }
        // Le tir est différé : la flèche part à la fin de la phase de bandage de l'arc
        pendingTargetId = target.getId();
        // For example, the arrow leaves on the 22nd server aiStep after this call, while the
        // animation counter set just below starts at 40.
        pendingShotTicks = DRAW_PHASE_TICKS;
        setAttackAnimationTicks(ATTACK_SEQUENCE_TICKS);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (level().isClientSide || pendingShotTicks <= 0) {
            return;
        }
        // This runs on the server only. When the timer reaches zero, the stored target is resolved
        // by id. If that entity is gone or dead, the current target is used instead. If neither is
        // alive, or the Gandiva was taken back meanwhile, the shot is dropped. The id is cleared
        // in every case.
        pendingShotTicks--;
        if (pendingShotTicks == 0) {
            LivingEntity target = null;
            if (level() instanceof ServerLevel serverLevel) {
                Entity resolved = serverLevel.getEntity(pendingTargetId);
                if (resolved instanceof LivingEntity living && living.isAlive()) {
                    target = living;
                }
            }
            if (target == null) {
                target = getTarget();
            }
            if (target != null && target.isAlive() && hasGandivaEquipped()) {
                fireGandivaArrow(target);
            }
            pendingTargetId = -1;
        }
    }

    /**
     * Aims at 45% of the target's height, measured from the arrow's starting height, and raises
     * the aim by 0.12 per block of horizontal distance. For a target 10 blocks away the aim rises
     * by 1.2 blocks. The shot then uses velocity 1.75 and inaccuracy 0.8.
     */
    private void fireGandivaArrow(LivingEntity target) {
        GandivaArrowEntity arrow = new GandivaArrowEntity(level(), this);
        double dx = target.getX() - getX();
        double dz = target.getZ() - getZ();
        double horizontalDistance = Math.sqrt(dx * dx + dz * dz);
        double dy = target.getY(0.45D) - arrow.getY() + (horizontalDistance * 0.12D);
        arrow.shoot(dx, dy, dz, 1.75F, 0.8F);
        // Runs only on the server, because aiStep returns before the countdown on the client.
        level().addFreshEntity(arrow);
    }

    /**
     * True for the whole attack counter, both before and after the release tick.
     */
    public boolean shouldShowGandivaArrowBone() {
        return getAttackAnimationTicks() > 0;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Contrôleur principal - animations de base (idle, walk, attaque, pose)
        controllers.add(new AnimationController<>(this, "main_controller", 3, state -> {
            // Branches are checked in priority order: attack, pose mode 2, sitting or mode 1,
            // moving, then idle; the 3 passed above is the transition time in ticks.
            int attackTicks = getAttackAnimationTicks();
            if (attackTicks > 0) {
                // The reset happens only on the first tick of the counter, so each new shot
                // restarts the draw clip even though the previous sequence ended on shootR.
                if (attackTicks == ATTACK_SEQUENCE_TICKS) {
                    state.getController().forceAnimationReset();
                }
                // Counter values 40 down to 19 play the draw clip bowR, and 18 and below play the
                // release clip shootR.
                if (attackTicks > PROJECTILE_RELEASE_TICK) {
                    return state.setAndContinue(playOnceAnimation("bowR"));
                }
                return state.setAndContinue(playOnceAnimation("shootR"));
            }
            if (getBehaviorMode() == 2) {
                return state.setAndContinue(loopAnimation("pose2"));
            }
            if (isOrderedToSit() || getBehaviorMode() == 1) {
                return state.setAndContinue(loopAnimation("idle"));
            }
            if (state.isMoving()) {
                return state.setAndContinue(loopAnimation("walk_noL"));
            }
            return state.setAndContinue(loopAnimation("idle"));
        }));

        // Contrôleur de clignement des yeux
        controllers.add(new AnimationController<>(this, "blink_controller", 0, state -> {
            if (getBlinkAnimationTicks() > 0) {
                // Resetting at the full 7-tick duration replays each blink from its start; once
                // the counter is zero the controller stops.
                if (getBlinkAnimationTicks() == getBlinkAnimationDurationTicks()) {
                    state.getController().forceAnimationReset();
                }
                return state.setAndContinue(playOnceAnimation("blink"));
            }
            return PlayState.STOP;
        }));
    }
}
