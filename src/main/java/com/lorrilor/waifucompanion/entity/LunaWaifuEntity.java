/*
 * A companion that fights with a ranged atomizer while she holds one and falls back to melee
 * without it; a synced flag mirrors whether she holds it. A shot is delayed rather than instant:
 * performRangedAttack arms a server-side countdown and starts the 42-tick attack timer, and aiStep
 * fires the projectile when that countdown reaches zero. The countdown covers the loading part of
 * the animation, so the projectile leaves as the controller switches to the shooting part. Owners
 * equip or take back the atomizer the same way as the flag-and-stack pattern in corruption,
 * loading and inventory resync. Three GeckoLib controllers drive body, arms and blinking from the
 * attack timer, behavior mode and movement.
 */
package com.lorrilor.waifucompanion.entity;

import com.lorrilor.waifucompanion.EvoWaifuCompanions;
import com.lorrilor.waifucompanion.entity.projectile.LunaAtomizerBallEntity;
import com.lorrilor.waifucompanion.item.LunaAtomizerItem;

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
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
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

public class LunaWaifuEntity extends WaifuCompanionEntity implements RangedAttackMob {
    private static final EntityDataAccessor<Boolean> HAS_ATOMIZER =
            SynchedEntityData.defineId(LunaWaifuEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Full length of the attack timer; the last SHOT_TICK ticks of it play the shooting animation.
     */
    private static final int ATTACK_SEQUENCE_TICKS = 42;
    private static final int SHOT_TICK = 15;

    /**
     * Server ticks left until the delayed shot fires; 0 means none pending. The save methods here
     * do not write it.
     */
    private int pendingShotTicks;
    /**
     * Entity id of the target captured when the shot was armed; -1 means none.
     */
    private int pendingTargetId = -1;

    public LunaWaifuEntity(EntityType<? extends LunaWaifuEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(HAS_ATOMIZER, false);
    }

    @Override
    public String getWaifuId() {
        return "luna";
    }

    @Override
    public String getWaifuName() {
        return "Luna";
    }

    @Override
    protected boolean keepsMainHandEquipment() {
        return true;
    }

    @Override
    protected boolean canFight() {
        return false;
    }

    @Override
    protected boolean canFlyWithOwner() {
        return true;
    }

    @Override
    protected int getMaxStaticPoseMode() {
        return 2;
    }

    @Override
    protected int getAttackAnimationDurationTicks() {
        return ATTACK_SEQUENCE_TICKS;
    }

    @Override
    protected int getBlinkAnimationDurationTicks() {
        return 7;
    }

    public boolean hasAtomizerEquipped() {
        return this.entityData.get(HAS_ATOMIZER);
    }

    public void setAtomizerEquipped(boolean equipped) {
        this.entityData.set(HAS_ATOMIZER, equipped);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // Priority 2, speed 1.05, 55 ticks between shots, range 20. The 55-tick interval is longer
        // than the 42-tick sequence. Used only while the atomizer is equipped, so without it the
        // melee goal below can take the movement flags.
        this.goalSelector.addGoal(2, new RangedAttackGoal(this, 1.05D, 55, 20.0F) {
            @Override
            public boolean canUse() {
                return LunaWaifuEntity.this.hasAtomizerEquipped() && super.canUse();
            }

            @Override
            public boolean canContinueToUse() {
                return LunaWaifuEntity.this.hasAtomizerEquipped() && super.canContinueToUse();
            }
        });
        // Melee at priority 3 runs only without the atomizer, the reverse of the ranged goal's
        // check. At most one of the two can start, and dropping the atomizer mid-fight hands over
        // to melee.
        this.goalSelector.addGoal(3, new MeleeAttackGoal(this, 1.15D, true) {
            @Override
            public boolean canUse() {
                return !LunaWaifuEntity.this.hasAtomizerEquipped() && super.canUse();
            }

            @Override
            public boolean canContinueToUse() {
                return !LunaWaifuEntity.this.hasAtomizerEquipped() && super.canContinueToUse();
            }
        });

        // Players become targets only while corrupted. The arguments are: check interval 10, must
        // see the target, and need not reach it.
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false,
                target -> this.isCorrupted()));
        // Defending the owner comes before helping the owner's attacks, and retaliating against
        // her own attacker comes last.
        this.targetSelector.addGoal(2, new OwnerHurtByTargetGoal(this));
        this.targetSelector.addGoal(3, new OwnerHurtTargetGoal(this));
        this.targetSelector.addGoal(4, new HurtByTargetGoal(this));
    }

    @Override
    public void makeCorrupted(BlockPos altarPos) {
        super.makeCorrupted(altarPos);
        setPlayerSuppliedWeapon(false);
        // Corruption swaps in a fresh atomizer that is not player-supplied, the same as the Lilith
        // trident.
        this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(EvoWaifuCompanions.LUNA_ATOMIZER.get()));
        setAtomizerEquipped(true);
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack heldItem = player.getItemInHand(hand);
        // Unlike the removal branch below, equipping needs no sneak, so any click with an atomizer
        // by the owner lands here.
        if (isOwnedBy(player) && heldItem.getItem() instanceof LunaAtomizerItem) {
            if (!this.level().isClientSide) {
                // Restituisce al proprietario l'arma che aveva fornito in precedenza
                ItemStack oldItem = this.getMainHandItem();
                if (!oldItem.isEmpty() && hasPlayerSuppliedWeapon() && !player.getInventory().add(oldItem.copy())) {
                    player.drop(oldItem.copy(), false);
                }
                this.setItemSlot(EquipmentSlot.MAINHAND, heldItem.copyWithCount(1));
                setAtomizerEquipped(true);
                setPlayerSuppliedWeapon(true);
                if (!player.getAbilities().instabuild) {
                    heldItem.shrink(1);
                }
                player.displayClientMessage(Component.literal(
                        "§bLuna équipe l'Atomiseur Céleste."), true);
            }
            return InteractionResult.sidedSuccess(this.level().isClientSide);
        }
        // Shift+clic a mano vuota: il proprietario riprende l'Atomiseur che aveva fornito
        if (isOwnedBy(player) && heldItem.isEmpty() && player.isShiftKeyDown()
                && hasAtomizerEquipped() && hasPlayerSuppliedWeapon()) {
            if (!this.level().isClientSide) {
                ItemStack oldItem = this.getMainHandItem().copy();
                this.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
                setAtomizerEquipped(false);
                setPlayerSuppliedWeapon(false);

                if (!oldItem.isEmpty() && !player.getInventory().add(oldItem)) {
                    player.drop(oldItem, false);
                }
            }
            return InteractionResult.sidedSuccess(this.level().isClientSide);
        }
        return super.mobInteract(player, hand);
    }

    @Override
    public void performRangedAttack(LivingEntity target, float pullProgress) {
        // The pending check stops a second call from re-arming the countdown or restarting the
        // animation partway through. The 55-tick goal interval already exceeds the 42-tick
        // sequence.
        if (this.level().isClientSide || !hasAtomizerEquipped() || pendingShotTicks > 0 || target == null || !target.isAlive()) {
            return;
        }
        // Il colpo non parte subito: viene sparato in ritardo, in sincronia con l'animazione di attacco
        this.pendingTargetId = target.getId();
        // 42 minus 15 gives 27 ticks of loading before the shot, matching the point where the
        // controller moves from loadR to crossR.
        this.pendingShotTicks = ATTACK_SEQUENCE_TICKS - SHOT_TICK;
        this.setAttackAnimationTicks(ATTACK_SEQUENCE_TICKS);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Only the server counts down and spawns projectiles; the client just plays the animation
        // from the attack timer.
        if (this.level().isClientSide || pendingShotTicks <= 0) {
            return;
        }
        pendingShotTicks--;
        // Firing happens only on the tick the countdown reaches zero, so each armed attack yields
        // at most one projectile.
        if (pendingShotTicks == 0) {
            // Recupera il bersaglio salvato (o quello attuale) e spara il proiettile
            LivingEntity target = null;
            // The id captured at arming time is preferred. If that entity is gone or dead, the
            // current target is used instead, so a target killed during the wind-up can still lead
            // to a shot at a new one.
            if (this.level() instanceof ServerLevel serverLevel) {
                Entity entity = serverLevel.getEntity(pendingTargetId);
                if (entity instanceof LivingEntity living && living.isAlive()) {
                    target = living;
                }
            }
            if (target == null) {
                target = this.getTarget();
            }
            // No shot leaves once the atomizer was taken back during the delay.
            if (target != null && target.isAlive() && hasAtomizerEquipped()) {
                fireAtomizer(target);
            }
            // The id is cleared whether or not a shot left, so a stale id is never reused.
            pendingTargetId = -1;
        }
    }

    /**
     * Spawns the atomizer ball owned by Luna and aims it at the target's vertical midpoint, with
     * extra lift for distance. Example: dx 6 and dz 8 give a horizontal distance of 10, which adds
     * 0.8 to deltaY. The ball flies at speed 1.9 with inaccuracy 0.35.
     */
    private void fireAtomizer(LivingEntity target) {
        LunaAtomizerBallEntity projectile = new LunaAtomizerBallEntity(this.level(), this);
        // Mira al centro del bersaglio, alzata in proporzione alla distanza orizzontale
        double deltaX = target.getX() - this.getX();
        double deltaZ = target.getZ() - this.getZ();
        double horizontal = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
        // The height is measured from the projectile's spawn position rather than from Luna's
        // feet.
        double deltaY = target.getY(0.5D) - projectile.getY() + horizontal * 0.08D;
        projectile.shoot(deltaX, deltaY, deltaZ, 1.9F, 0.35F);
        this.level().addFreshEntity(projectile);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        // Only the flag is written here, with no stack of its own, unlike Lilith.
        compound.putBoolean("HasLunaAtomizer", hasAtomizerEquipped());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        // The flag is set if either the stored boolean is true or the main hand, as it stands
        // after the base load, holds an atomizer.
        boolean fromTag = compound.getBoolean("HasLunaAtomizer");
        boolean hasFromEquipment = getMainHandItem().getItem() instanceof LunaAtomizerItem;
        setAtomizerEquipped(fromTag || hasFromEquipment);
    }

    @Override
    protected void syncEquipmentFromInventory() {
        // Copied before super may replace the main hand. Afterwards only a LunaAtomizerItem is
        // restored, and anything else leaves the hand empty with the flag false.
        ItemStack previousItem = getMainHandItem().copy();
        super.syncEquipmentFromInventory();
        boolean hasAtomizer = !previousItem.isEmpty() && previousItem.getItem() instanceof LunaAtomizerItem;
        setAtomizerEquipped(hasAtomizer);
        setItemSlot(EquipmentSlot.MAINHAND, hasAtomizer ? previousItem : ItemStack.EMPTY);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Branches are checked in priority order: attack, mode 2, sitting or mode 1, rising,
        // falling, flying, moving, idle. The transition blend is 2 ticks.
        controllers.add(new AnimationController<>(this, "main_controller", 2, state -> {
            int attackTicks = this.getAttackAnimationTicks();
            if (attackTicks > 0) {
                // The timer is at its full value only on the first tick of a new attack, so the
                // reset restarts the play-once animation even if the last one was still showing.
                if (attackTicks == ATTACK_SEQUENCE_TICKS) {
                    state.getController().forceAnimationReset();
                }
                // Melee attacks without the atomizer play attackR for the whole timer.
                if (!hasAtomizerEquipped()) {
                    return state.setAndContinue(this.playOnceAnimation("attackR"));
                }
                // Prima il caricamento (loadR), poi negli ultimi SHOT_TICK tick la parte di tiro (crossR)
                return state.setAndContinue(this.playOnceAnimation(attackTicks > SHOT_TICK ? "loadR" : "crossR"));
            }
            if (this.getBehaviorMode() == 2) {
                return state.setAndContinue(this.loopAnimation("gunpose"));
            }
            if (this.isOrderedToSit() || this.getBehaviorMode() == 1) {
                return state.setAndContinue(this.loopAnimation("pose"));
            }
            // The 0.02 margins keep small vertical jitter from switching between rising and
            // falling.
            if (!this.onGround() && this.getDeltaMovement().y > 0.02D) {
                return state.setAndContinue(this.playOnceAnimation("jumpup"));
            }
            if (!this.onGround() && this.getDeltaMovement().y < -0.02D) {
                return state.setAndContinue(this.playOnceAnimation("jumpdown"));
            }
            if (this.isOwnerFlying() || this.shouldForceFlightAnimation()) {
                return state.setAndContinue(this.loopAnimation("fly"));
            }
            if (state.isMoving()) {
                return state.setAndContinue(this.loopAnimation(this.isSprinting() ? "sprint" : "walk"));
            }
            return state.setAndContinue(this.loopAnimation("idle"));
        }));

        // Layers arm motion on top of the body with no blend. It stops during attacks, while
        // sitting, and in any non-zero mode, leaving the arms to the main controller.
        controllers.add(new AnimationController<>(this, "arms_controller", 0, state -> {
            if (this.getAttackAnimationTicks() > 0) {
                return PlayState.STOP;
            }
            if (this.isOrderedToSit() || this.getBehaviorMode() != 0) {
                return PlayState.STOP;
            }
            if (this.isOwnerFlying() || this.shouldForceFlightAnimation()) {
                return state.setAndContinue(this.loopAnimation("wingflap"));
            }
            if (state.isMoving()) {
                return state.setAndContinue(this.loopAnimation(this.isSprinting() ? "sprintarms" : "walkarms"));
            }
            return PlayState.STOP;
        }));

        controllers.add(new AnimationController<>(this, "blink_controller", 0, state -> {
            if (this.getBlinkAnimationTicks() > 0) {
                // The timer equals the full duration only on the first tick of a blink, so the
                // reset restarts the animation for back-to-back blinks.
                if (this.getBlinkAnimationTicks() == this.getBlinkAnimationDurationTicks()) {
                    state.getController().forceAnimationReset();
                }
                return state.setAndContinue(this.playOnceAnimation("blink"));
            }
            return PlayState.STOP;
        }));
    }
}
