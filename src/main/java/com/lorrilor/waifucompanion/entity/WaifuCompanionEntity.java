/*
 * Defines a tamable companion mob with GeckoLib animations. A per-id item tames or feeds her, and
 * her owner can assign a bed, open her 36-slot inventory, equip armor or open a menu. Goals,
 * together with catch-up code in aiStep, keep her near the owner by walking, flying alongside or
 * teleporting, and she picks up loose items into storage slots 9 to 35. Server-side logic writes
 * synced counters (attack, flight, blink) and flags (mode, corrupted) that the client-side
 * animation controllers read. makeCorrupted turns her into a hostile, stronger mob whose death
 * drops bonus loot and breaks her altar. Equipment is derived from inventory slots 0 to 3, so
 * syncEquipmentFromInventory must run after any change to those slots.
 */
package com.lorrilor.waifucompanion.entity;

import com.lorrilor.waifucompanion.EvoWaifuCompanions;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BedItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class WaifuCompanionEntity extends TamableAnimal implements GeoEntity {
    /**
     * Affection, kept between 0 and 100 by setAffection. It starts at 5 when tamed and gains 2 per
     * feeding.
     */
    private static final EntityDataAccessor<Integer> AFFECTION = SynchedEntityData.defineId(WaifuCompanionEntity.class, EntityDataSerializers.INT);
    /**
     * 0 means the companion follows her owner; any other value is a static pose, clamped to
     * 0..getMaxStaticPoseMode(). While it is nonzero, aiStep keeps her sitting with no target.
     */
    private static final EntityDataAccessor<Integer> BEHAVIOR_MODE = SynchedEntityData.defineId(WaifuCompanionEntity.class, EntityDataSerializers.INT);
    /**
     * Counts down once per aiStep. A successful hit sets it to the attack duration, and the
     * animation controller restarts the clip when it sees that exact value.
     */
    private static final EntityDataAccessor<Integer> ATTACK_TICKS = SynchedEntityData.defineId(WaifuCompanionEntity.class, EntityDataSerializers.INT);
    /**
     * Refreshed to 10 each tick while she flies with her owner (20 after a long-range warp), so
     * the fly animation lingers about half a second after flight ends.
     */
    private static final EntityDataAccessor<Integer> FLIGHT_TICKS = SynchedEntityData.defineId(WaifuCompanionEntity.class, EntityDataSerializers.INT);
    /**
     * Set to the blink duration when the server's blink cooldown runs out, then counts down so the
     * blink controller can play the clip.
     */
    private static final EntityDataAccessor<Integer> BLINK_TICKS = SynchedEntityData.defineId(WaifuCompanionEntity.class, EntityDataSerializers.INT);
    /**
     * Once set, mobInteract ignores players, the first target goal starts picking players, and
     * death drops bonus loot.
     */
    private static final EntityDataAccessor<Boolean> CORRUPTED = SynchedEntityData.defineId(WaifuCompanionEntity.class, EntityDataSerializers.BOOLEAN);
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Slots 0 to 3 hold head, chest, legs and feet armor. The storage helpers below use only slots
     * 9 to 35; the chest menu exposes all 36.
     */
    private final SimpleContainer inventory = new SimpleContainer(36);
    /**
     * Set when a bed is found near the owner during a pending bed assignment, and written to and
     * read from save data.
     */
    private BlockPos assignedBedPos = null;
    /**
     * Remaining search budget for a bed after the owner uses a bed item. It is reduced by 10 on
     * each 10-tick check, so 1200 gives about a minute.
     */
    private int pendingBedTicks = 0;
    /**
     * Grace period after flight during which fall distance is zeroed, fall damage is cancelled and
     * steep descents are slowed.
     */
    private int flightFallSafetyTicks = 0;
    /**
     * Server-only delay before the next blink. It starts at 80 and is then rerolled to 60..159
     * after each blink.
     */
    private int blinkCooldownTicks = 80;
    /**
     * Altar block tied to corruption. It is destroyed when the corrupted companion dies.
     */
    private BlockPos corruptedAltarPos = null;
    /**
     * Plain copy of the weapon flag used for saving. hasPlayerSuppliedWeapon reads the synced
     * value instead.
     */
    private boolean playerSuppliedWeapon = false;
    /**
     * Synced copy of the weapon flag, so both sides can read it. setPlayerSuppliedWeapon writes
     * this and the field together.
     */
    private static final EntityDataAccessor<Boolean> PLAYER_WEAPON_SYNC = SynchedEntityData.defineId(WaifuCompanionEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * The id selects the taming item, the corrupted crystal drop and the per-id bonus loot. The
     * hooks below can be overridden to change animation names and abilities.
     */
    public String getWaifuId() { return "luna"; }
    public String getWaifuName() { return "Luna"; }
    protected String getIdleAnimationName() { return "idle"; }
    protected String getWalkAnimationName() { return "walk"; }
    protected String getRunAnimationName() { return "run"; }
    protected String getJumpAnimationName() { return "jump"; }
    protected String getFlyAnimationName() { return "fly"; }
    protected String getStationaryFlyAnimationName() { return getFlyAnimationName(); }
    protected boolean keepsMainHandEquipment() { return false; }
    public boolean shouldShowBuiltInSword() { return false; }
    protected String getAttackAnimationName() { return "attack"; }
    protected String getSitAnimationName() { return "sit"; }
    protected String getPoseAnimationName() { return "lay"; }
    protected int getMaxStaticPoseMode() { return 2; }
    protected boolean canFight() { return true; }
    protected boolean canUseOwnerLookControl() { return true; }
    protected boolean canFlyWithOwner() { return true; }
    protected boolean supportsBlinkAnimation() { return true; }
    protected String getBlinkAnimationName() { return "blink"; }
    protected boolean supportsLayeredRunAnimations() { return false; }
    protected String getRightRunArmAnimationName() { return ""; }
    protected String getLeftRunArmAnimationName() { return ""; }
    protected double getSitVisualYOffset() { return 0.0D; }
    /**
     * A vertical render offset that applies only while she sits or holds a pose mode; otherwise it
     * is zero.
     */
    public double getVisualYOffset() { return isOrderedToSit() || getBehaviorMode() != 0 ? getSitVisualYOffset() : 0.0D; }
    /**
     * Arm layers play only while she runs in follow mode. The 0.035 squared horizontal speed
     * threshold is the one the main controller uses to choose run over walk.
     */
    protected boolean shouldPlayLayeredRunAnimations() {
        return supportsLayeredRunAnimations()
                && getAttackAnimationTicks() <= 0
                && getBehaviorMode() == 0
                && !isOrderedToSit()
                && !shouldForceFlightAnimation()
                && getDeltaMovement().horizontalDistanceSqr() > 0.035D;
    }
    protected boolean shouldAlwaysUseFlyMovementAnimation() { return false; }
    /**
     * Mode 2 maps to the pose clip. Every other mode, including 1, maps to the sit clip.
     */
    protected String getStaticAnimationForMode(int mode) { return mode == 2 ? getPoseAnimationName() : getSitAnimationName(); }
    /**
     * A player owner counts as flying in creative flight or with an elytra; any other owner counts
     * only with an elytra. A missing owner gives false.
     */
    protected boolean isOwnerFlying() {
        LivingEntity owner = getOwner();
        if (owner instanceof Player player) {
            return player.getAbilities().flying || player.isFallFlying();
        }
        return owner != null && owner.isFallFlying();
    }
    /**
     * Loop clips repeat for as long as the controller keeps returning them. Play-once clips run a
     * single time until the controller is reset.
     */
    protected RawAnimation loopAnimation(String animationName) { return RawAnimation.begin().thenLoop(animationName); }
    protected RawAnimation playOnceAnimation(String animationName) { return RawAnimation.begin().thenPlay(animationName); }
    /**
     * Also the value that marks the first tick of an attack: when the counter equals it, the
     * controller restarts the clip.
     */
    protected int getAttackAnimationDurationTicks() { return 14; }
    public WaifuCompanionEntity(EntityType<? extends WaifuCompanionEntity> type, Level level) { super(type, level); }
    /**
     * Base stats for a normal companion. makeCorrupted later raises the health, damage, armor and
     * speed base values.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 100.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.30D)
                .add(Attributes.ATTACK_DAMAGE, 5.0D)
                .add(Attributes.ARMOR, 2.0D)
                .add(Attributes.FOLLOW_RANGE, 36.0D);
    }
    /**
     * Every accessor declared above gets its default value here. The getters and setters in this
     * class only work on accessors defined in this builder.
     */
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { super.defineSynchedData(builder); builder.define(AFFECTION, 0); builder.define(BEHAVIOR_MODE, 0); builder.define(ATTACK_TICKS, 0); builder.define(FLIGHT_TICKS, 0); builder.define(BLINK_TICKS, 0); builder.define(CORRUPTED, false); builder.define(PLAYER_WEAPON_SYNC, false); }

    @Override
    protected void registerGoals() {
        // Lower numbers win when goals share the MOVE or LOOK flags. Melee at 3 therefore preempts
        // item pickup at 4 and following at 5, and sitting at 2 preempts all of them.
        goalSelector.addGoal(1, new FloatGoal(this));
        goalSelector.addGoal(2, new SitWhenOrderedToGoal(this));
        // Non-fighting subclasses get neither the melee goal nor any target goals, so they never
        // pick targets on their own.
        if (canFight()) {
            goalSelector.addGoal(3, new MeleeAttackGoal(this, 1.15D, true));
        }
        goalSelector.addGoal(4, new WaifuPickupItemGoal(this, 1.25D));
        goalSelector.addGoal(5, new WaifuFollowOwnerGoal(this, 1.45D, 7.0D, 42.0D));
        goalSelector.addGoal(6, new WaifuWeatherShelterGoal(this, 1.10D));
        goalSelector.addGoal(7, new OwnerAwareRandomStrollGoal(this, 0.75D));
        // Both look goals are skipped when owner look control is disabled, which leaves only
        // random looking around.
        if (canUseOwnerLookControl()) {
            goalSelector.addGoal(8, new WaifuLookAtOwnerGoal(this));
            goalSelector.addGoal(9, new LookAtPlayerGoal(this, Player.class, 8.0F));
        }
        goalSelector.addGoal(10, new RandomLookAroundGoal(this));

        if (canFight()) {
            // The predicate returns isCorrupted(), so this goal selects players only after
            // corruption. It has top target priority, ahead of the owner-driven goals.
            targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false, target -> isCorrupted()));
            targetSelector.addGoal(2, new OwnerHurtByTargetGoal(this));
            targetSelector.addGoal(3, new OwnerHurtTargetGoal(this));
            targetSelector.addGoal(4, new HurtByTargetGoal(this));
        }
    }

    private Item getTamingItem() {
        // The id picks the item: "luna" and "akira" share amethyst shards, and an unknown id falls
        // back to cookies. The same item tames, feeds, and counts as food through isFood.
        return switch (getWaifuId()) {
            case "luna" -> Items.AMETHYST_SHARD;
            case "sakura" -> Items.CHERRY_SAPLING;
            case "kitsune" -> Items.SWEET_BERRIES;
            case "freya" -> Items.GOLD_INGOT;
            case "lilith" -> Items.GHAST_TEAR;
            case "molly" -> Items.HONEY_BOTTLE;
            case "kobeni" -> Items.COOKIE;
            case "damona" -> Items.GLOW_BERRIES;
            case "lamia" -> Items.GOLDEN_APPLE;
            case "taiga" -> Items.GOLDEN_CARROT;
            case "mizuna" -> Items.TROPICAL_FISH;
            case "akira" -> Items.AMETHYST_SHARD;
            case "nerissa" -> Items.PRISMARINE_SHARD;
            case "oxydia" -> Items.COPPER_INGOT;
            case "fenrir" -> Items.COOKED_RABBIT;
            default -> Items.COOKIE;
        };
    }

    /**
     * Checks run in a fixed order. A corrupted companion passes every interaction. An untamed one
     * accepts the taming item. For the owner, the taming item feeds, a bed item starts a bed
     * search, sneaking opens the inventory, another held item tries an armor equip, and an empty
     * hand opens the menu. Anyone else falls through to the superclass.
     */
    @Override public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (isCorrupted()) {
            return InteractionResult.PASS;
        }

        // The client only returns success so the hand swings; all state changes happen on the
        // server.
        if (!isTame() && stack.is(getTamingItem())) {
            if (!level().isClientSide) {
                if (!player.getAbilities().instabuild) stack.shrink(1);
                tame(player);
                // Clears both hands right away and applies any armor already in slots 0 to 3.
                syncEquipmentFromInventory();
                setOwnerUUID(player.getUUID());
                setOrderedToSit(false);
                setBehaviorMode(0);
                setPersistenceRequired();
                // A new owner starts at affection 5, which feeding then raises by 2 per item.
                setAffection(5);
                level().broadcastEntityEvent(this, (byte)7);
                player.displayClientMessage(Component.translatable("evowaifucompanion.message.tamed", getWaifuName()), true);
                getNavigation().stop();
                getNavigation().moveTo(player, 1.35D);
            }
            return InteractionResult.sidedSuccess(level().isClientSide);
        }

        if (isOwnedBy(player)) {
            // Feeding runs on both sides. It consumes one item outside creative, heals 6 health
            // and adds 2 affection up to 100, so 99 becomes 100. The chat message is shown only on
            // the server.
            if (stack.is(getTamingItem())) {
                if (!player.getAbilities().instabuild) stack.shrink(1);
                heal(6.0F);
                setAffection(Math.min(100, getAffection() + 2));
                level().broadcastEntityEvent(this, (byte)7);
                if (!level().isClientSide) player.displayClientMessage(Component.translatable("evowaifucompanion.message.affection", getAffection()), true);
                return InteractionResult.sidedSuccess(level().isClientSide);
            }

            // Starts a fresh search: the budget of 1200 is drained by 10 every 10 ticks, so a
            // placed bed near the owner is picked up within about a minute.
            if (stack.getItem() instanceof BedItem) {
                if (!level().isClientSide) {
                    pendingBedTicks = 1200;
                    assignedBedPos = null;
                    player.displayClientMessage(Component.translatable("evowaifucompanion.message.place_bed"), true);
                }
                return InteractionResult.sidedSuccess(level().isClientSide);
            }

            // Sneaking is checked after the taming item and bed item, so sneaking with either of
            // those still feeds or starts the bed search.
            if (player.isShiftKeyDown()) {
                if (!level().isClientSide) openWaifuInventory(player);
                return InteractionResult.sidedSuccess(level().isClientSide);
            }

            // The equip attempt runs only on the server. On the client, and on the server when the
            // item is not armor, the call falls through to the superclass.
            if (!stack.isEmpty()) {
                if (!level().isClientSide && tryEquipFromPlayer(player, hand, stack)) {
                    player.displayClientMessage(Component.translatable("evowaifucompanion.message.armor_equipped", getWaifuName()), true);
                    // Passing false gives the server-side result, because this branch is reached
                    // only on the server.
                    return InteractionResult.sidedSuccess(false);
                }
                return super.mobInteract(player, hand);
            }

            // Reached only with an empty hand, since every path of the branch above returns.
            if (stack.isEmpty()) {
                if (!level().isClientSide) openRacialMenu(player);
                return InteractionResult.sidedSuccess(level().isClientSide);
            }
        }
        return super.mobInteract(player, hand);
    }

    /**
     * Four rows of nine give exactly 36 slots, so the menu maps onto the whole inventory, armor
     * slots included. Armor changed there is worn after the next 10-tick sync.
     */
    public void openWaifuInventory(Player player) {
        player.openMenu(new SimpleMenuProvider((containerId, playerInventory, viewer) ->
                new ChestMenu(MenuType.GENERIC_9x4, containerId, playerInventory, inventory, 4),
                Component.translatable("evowaifucompanion.ui.inventory_title", getWaifuName())));
    }

    public void openRacialMenu(Player player) {
        player.openMenu(new SimpleMenuProvider((containerId, playerInventory, viewer) ->
                new WaifuRacialMenu(containerId, playerInventory, this),
                Component.translatable("evowaifucompanion.ui.menu")));
    }

    /**
     * Called every 10 ticks from aiStep. The budget shrinks even when the owner is missing or in
     * another level, so the search window still closes. The search covers 12 blocks horizontally
     * around the owner.
     */
    private void tickPendingBedAssignment() {
        if (pendingBedTicks > 0 && isTame()) {
            pendingBedTicks -= 10;
            LivingEntity owner = getOwner();
            if (owner == null || owner.level() != level()) return;
            BlockPos found = findNearestBed(owner.blockPosition(), 12);
            if (found != null) {
                assignedBedPos = found.immutable();
                pendingBedTicks = 0;
                if (owner instanceof Player player) {
                    player.displayClientMessage(Component.translatable("evowaifucompanion.message.bed_assigned"), true);
                }
            }
        }
    }

    /**
     * Scans a box of radius blocks horizontally and 4 blocks vertically: for radius 12 that is 25
     * by 25 by 9, or 5625 block lookups. The strict comparison keeps the first bed found when two
     * are the same distance away.
     */
    private BlockPos findNearestBed(BlockPos center, int radius) {
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-radius, -4, -radius), center.offset(radius, 4, radius))) {
            if (level().getBlockState(pos).getBlock() instanceof BedBlock) {
                double dist = pos.distSqr(center);
                if (dist < bestDist) {
                    bestDist = dist;
                    // Positions from betweenClosed are reused between iterations, so the winner
                    // has to be copied before it is kept.
                    best = pos.immutable();
                }
            }
        }
        return best;
    }

    /**
     * Places a single copy of the held armor into its slot and applies equipment at once. Outside
     * creative, one item is taken from the held stack and the replaced piece goes back to the
     * player, or is dropped if the inventory is full. In creative the held stack is not consumed
     * and the replaced piece is not returned.
     */
    private boolean tryEquipFromPlayer(Player player, InteractionHand hand, ItemStack stack) {
        int slot = getEquipmentInventorySlot(stack);
        if (slot < 0) {
            return false;
        }
        ItemStack toEquip = stack.copy();
        toEquip.setCount(1);
        ItemStack old = inventory.getItem(slot).copy();
        inventory.setItem(slot, toEquip);
        syncEquipmentFromInventory();
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
            if (!old.isEmpty() && !player.getInventory().add(old)) {
                player.drop(old, false);
            }
        }
        return true;
    }

    /**
     * Maps armor to inventory slots 0 to 3. Non-armor items, and armor for any other equipment
     * slot, return -1, which makes tryEquipFromPlayer refuse the item.
     */
    private int getEquipmentInventorySlot(ItemStack stack) {
        if (stack.getItem() instanceof ArmorItem armor) {
            return switch (armor.getEquipmentSlot()) {
                case HEAD -> 0;
                case CHEST -> 1;
                case LEGS -> 2;
                case FEET -> 3;
                default -> -1;
            };
        }
        return -1;
    }

    @Override
    public void aiStep() {
        // Item pickup runs every 5 ticks, before the superclass step, and does its own server and
        // state checks.
        if (!level().isClientSide && tickCount % 5 == 0) {
            pickupNearbyItems();
        }
        super.aiStep();
        // All three animation counters decrease by one per tick and stop at 0 because the setters
        // clamp.
        if (getAttackAnimationTicks() > 0) setAttackAnimationTicks(getAttackAnimationTicks() - 1);
        if (getFlightAnimationTicks() > 0) {
            setFlightAnimationTicks(getFlightAnimationTicks() - 1);
        }
        if (getBlinkAnimationTicks() > 0) {
            setBlinkAnimationTicks(getBlinkAnimationTicks() - 1);
        }
        // Blink timing is decided on the server only; clients see the synced counter. The first
        // blink comes after 80 ticks, and later gaps are 60 to 159 ticks.
        if (!level().isClientSide && supportsBlinkAnimation()) {
            if (blinkCooldownTicks > 0) {
                blinkCooldownTicks--;
            } else {
                setBlinkAnimationTicks(getBlinkAnimationDurationTicks());
                blinkCooldownTicks = getNextBlinkDelayTicks();
            }
        }
        // Keeps fall distance at zero during the post-flight grace period, so landing afterwards
        // does no damage.
        if (flightFallSafetyTicks > 0) {
            flightFallSafetyTicks--;
            fallDistance = 0.0F;
        }
        // Every 10 ticks equipment is re-read from slots 0 to 3, and any pending bed search gets
        // one check.
        if (!level().isClientSide && tickCount % 10 == 0) {
            syncEquipmentFromInventory();
            tickPendingBedAssignment();
        }
        if (!level().isClientSide && isTame()) {
            tickOwnerFlightFollow();
        }
        // Every 5 ticks a pose mode forces sitting, drops the target, stops navigation and
        // restores gravity, so a mode set through the menu holds even mid-flight.
        if (!level().isClientSide && isTame() && tickCount % 5 == 0) {
            if (getBehaviorMode() != 0) {
                if (!isOrderedToSit()) {
                    setOrderedToSit(true);
                }
                setTarget(null);
                getNavigation().stop();
                setNoGravity(false);
            }
            LivingEntity owner = getOwner();
            if (owner != null && owner.isAlive() && owner.level() == level()) {
                double distance = distanceToSqr(owner);
                // Within 12 blocks and with no target, she turns toward the owner. Within 4 blocks
                // while standing, she aims at the owner's eye height instead.
                if (canUseOwnerLookControl() && distance < 144.0D && tickCount % 5 == 0 && getTarget() == null) {
                    getLookControl().setLookAt(owner, 35.0F, 35.0F);
                    if (distance < 16.0D && !isOrderedToSit()) {
                        getLookControl().setLookAt(owner.getX(), owner.getEyeY(), owner.getZ(), 35.0F, 35.0F);
                    }
                }
                // A catch-up that runs beside the follow goal and uses squared distances. Beyond
                // 50 blocks (2500) she teleports; beyond 25 blocks (625) she paths straight to the
                // owner at 1.75.
                if (!isOrderedToSit() && getBehaviorMode() == 0) {
                    if (distance > 2500.0D) {
                        teleportCloseToOwner(owner);
                    } else if (distance > 625.0D) {
                        getNavigation().stop();
                        getNavigation().moveTo(owner, distance > 400.0D ? 1.75D : 1.35D);
                    }
                }
            }
        }
    }

    /**
     * Flight is steered by setting velocity directly with gravity off, not by pathfinding. When
     * flying should stop, gravity comes back only after the grace period ends; until then any
     * descent faster than 0.18 per tick is slowed to 0.08.
     */
    private void tickOwnerFlightFollow() {
        LivingEntity owner = getOwner();
        if (owner == null || !owner.isAlive() || owner.level() != level()) {
            if (flightFallSafetyTicks <= 0) {
                setNoGravity(false);
            }
            return;
        }

        boolean shouldFly = canFlyWithOwner()
                && getBehaviorMode() == 0
                && !isOrderedToSit()
                && isOwnerFlying();

        if (!shouldFly) {
            if (flightFallSafetyTicks > 0) {
                fallDistance = 0.0F;
                if (getDeltaMovement().y < -0.18D) {
                    setDeltaMovement(getDeltaMovement().x, -0.08D, getDeltaMovement().z);
                }
            } else {
                setNoGravity(false);
            }
            return;
        }

        // Each flying tick refreshes the animation counter, resets the grace period to 80 ticks
        // and stops ground navigation so it cannot fight the velocity steering.
        setFlightAnimationTicks(10);
        flightFallSafetyTicks = 80;
        fallDistance = 0.0F;
        setNoGravity(true);
        getNavigation().stop();

        Vec3 targetPos = getOwnerFlightFollowTarget(owner);
        Vec3 direction = targetPos.subtract(position());
        double len = direction.length();

        // If she is more than 64 blocks from the trailing point, she warps onto the owner with a
        // longer animation and grace period.
        if (len > 64.0D) {
            teleportTo(owner.getX(), owner.getY(), owner.getZ());
            setDeltaMovement(Vec3.ZERO);
            setFlightAnimationTicks(20);
            flightFallSafetyTicks = 100;
            fallDistance = 0.0F;
            return;
        }

        // Speed grows with the gap and is capped. A 10-block gap gives 0.18 + 0.5 = 0.68; 20
        // blocks gives 1.18, capped to 1.05. Within 0.25 blocks the wanted motion is zero.
        double speed = Math.min(1.05D, 0.18D + len * 0.05D);
        Vec3 desired = len > 0.25D ? direction.normalize().scale(speed) : Vec3.ZERO;
        // Under 2 blocks the speed is cut to 15%: at 1.5 blocks, 0.255 becomes about 0.038, so she
        // settles instead of overshooting.
        if (len < 2.0D) {
            desired = desired.scale(0.15D);
        }

        // Blends 35% of the old horizontal velocity with 65% of the wanted one, and 30% with 70%
        // vertically, which smooths direction changes.
        Vec3 current = getDeltaMovement();
        setDeltaMovement(
                current.x * 0.35D + desired.x * 0.65D,
                current.y * 0.30D + desired.y * 0.70D,
                current.z * 0.35D + desired.z * 0.65D
        );
    }

    /**
     * The trailing point sits 5.8 blocks behind the owner, plus or minus 1.15, along the owner's
     * flattened look direction. It is also 2.25 blocks to one side and 1.45 plus or minus 0.55
     * blocks up. Even and odd entity ids choose opposite sides, and id-based phase offsets keep
     * several companions from bobbing in step.
     */
    protected Vec3 getOwnerFlightFollowTarget(LivingEntity owner) {
        Vec3 look = owner.getLookAngle();
        Vec3 flatLook = new Vec3(look.x, 0.0D, look.z);
        // Looking almost straight up or down leaves almost no horizontal look component, so the
        // yaw gives the heading instead.
        if (flatLook.lengthSqr() < 0.001D) {
            flatLook = Vec3.directionFromRotation(0.0F, owner.getYRot());
        }
        flatLook = flatLook.normalize();
        // The heading turned a quarter turn in the horizontal plane, which gives the sideways
        // axis.
        Vec3 side = new Vec3(-flatLook.z, 0.0D, flatLook.x);
        double sideOffset = (getId() & 1) == 0 ? 2.25D : -2.25D;
        double orbit = Math.sin((tickCount + getId() * 17) * 0.045D) * 1.15D;
        double height = 1.45D + Math.cos((tickCount + getId() * 11) * 0.035D) * 0.55D;
        return owner.position()
                .subtract(flatLook.scale(5.8D + orbit))
                .add(side.scale(sideOffset))
                .add(0.0D, height, 0.0D);
    }

    /**
     * Tries up to 24 random column offsets within 3 blocks of the owner. It skips the middle 3 by
     * 3 so the landing spot is at least 2 blocks away on one axis. Each column is lifted to its
     * top surface and checked. If no column passes, she lands on the owner's exact position, so
     * the method returns true in every case.
     */
    public boolean teleportCloseToOwner(LivingEntity owner) {
        getNavigation().stop();
        for (int attempt = 0; attempt < 24; attempt++) {
            int dx = random.nextInt(7) - 3;
            int dz = random.nextInt(7) - 3;
            if (Math.abs(dx) < 2 && Math.abs(dz) < 2) {
                continue;
            }
            BlockPos base = owner.blockPosition().offset(dx, 0, dz);
            BlockPos target = level().getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, base);
            if (isSafeTeleportPosition(target)) {
                teleportTo(target.getX() + 0.5D, target.getY(), target.getZ() + 0.5D);
                setYRot(owner.getYRot());
                setDeltaMovement(Vec3.ZERO);
                getNavigation().stop();
                return true;
            }
        }
        teleportTo(owner.getX(), owner.getY(), owner.getZ());
        setYRot(owner.getYRot());
        setDeltaMovement(Vec3.ZERO);
        getNavigation().stop();
        return true;
    }

    /**
     * A spot must be inside the world border, have a solid block below, have empty collision at
     * feet and head height, and leave the entity's bounding box free of collisions.
     */
    private boolean isSafeTeleportPosition(BlockPos pos) {
        if (!level().getWorldBorder().isWithinBounds(pos)) {
            return false;
        }
        if (!level().getBlockState(pos.below()).isSolid()) {
            return false;
        }
        if (!level().getBlockState(pos).getCollisionShape(level(), pos).isEmpty()) {
            return false;
        }
        if (!level().getBlockState(pos.above()).getCollisionShape(level(), pos.above()).isEmpty()) {
            return false;
        }
        // Moves the current bounding box so it is centred on the candidate block before testing
        // for collisions.
        return level().noCollision(this, getBoundingBox().move(pos.getX() + 0.5D - getX(), pos.getY() - getY(), pos.getZ() + 0.5D - getZ()));
    }

    /**
     * Samples 40 random columns within the radius. It returns the first surface spot that cannot
     * see the sky and passes the teleport safety checks, or null. Because this heightmap ignores
     * leaves, ground under tree cover can qualify.
     */
    private BlockPos findNearbyShelter(int radius) {
        BlockPos origin = blockPosition();
        for (int attempt = 0; attempt < 40; attempt++) {
            int dx = random.nextInt(radius * 2 + 1) - radius;
            int dz = random.nextInt(radius * 2 + 1) - radius;
            BlockPos pos = origin.offset(dx, 0, dz);
            BlockPos ground = level().getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos);
            if (!level().canSeeSky(ground) && isSafeTeleportPosition(ground)) {
                return ground;
            }
        }
        return null;
    }

    /**
     * Scans a box radius blocks wide and one block above and below her, returning true at the
     * first lava, fire, campfire or soul fire block.
     */
    private boolean isNearDangerBlock(int radius) {
        BlockPos center = blockPosition();
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-radius, -1, -radius), center.offset(radius, 1, radius))) {
            BlockState state = level().getBlockState(pos);
            if (state.is(Blocks.LAVA)
                    || state.is(Blocks.FIRE)
                    || state.is(Blocks.CAMPFIRE)
                    || state.is(Blocks.SOUL_FIRE)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps her head turned to her owner while the owner is within 12 blocks in the same level and
     * she has no target. It uses only the LOOK flag, so it does not block movement goals.
     */
    private static class WaifuLookAtOwnerGoal extends Goal {
        private final WaifuCompanionEntity waifu;

        private WaifuLookAtOwnerGoal(WaifuCompanionEntity waifu) {
            this.waifu = waifu;
            this.setFlags(EnumSet.of(Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity owner = waifu.getOwner();
            return waifu.isTame()
                    && owner != null
                    && owner.isAlive()
                    && owner.level() == waifu.level()
                    && waifu.distanceToSqr(owner) < 144.0D
                    && waifu.getTarget() == null;
        }

        @Override
        public void tick() {
            LivingEntity owner = waifu.getOwner();
            if (owner != null) {
                waifu.getLookControl().setLookAt(owner.getX(), owner.getEyeY(), owner.getZ(), 35.0F, 35.0F);
            }
        }
    }

    /**
     * Picks up items within 3 blocks on the server. It runs only when she is tame, standing, in
     * follow mode, without a target and not flying with her owner. Full or partial pickups are
     * written back to the item entity; when nothing fits, the item is left unchanged.
     */
    private void pickupNearbyItems() {
        if (level().isClientSide
                || !isTame()
                || isOrderedToSit()
                || getBehaviorMode() != 0
                || getTarget() != null
                || isOwnerFlying()) {
            return;
        }
        for (ItemEntity item : level().getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(2.0D, 1.5D, 2.0D))) {
            if (!item.isAlive() || item.getItem().isEmpty() || distanceToSqr(item) > 9.0D) {
                continue;
            }
            ItemStack remaining = addItemStackToWaifuInventory(item.getItem());
            if (remaining.isEmpty()) {
                item.discard();
            } else if (remaining.getCount() != item.getItem().getCount()) {
                item.setItem(remaining);
            }
        }
    }

    /**
     * Walks to the closest storable item. The item must lie within 8 blocks horizontally and 3
     * vertically of her and within 30 blocks of the owner, and she must be within 25 blocks of the
     * owner. The goal collects within 2 blocks; the every-5-ticks pickup in aiStep can take the
     * same item from 3 blocks.
     */
    private static class WaifuPickupItemGoal extends Goal {
        private final WaifuCompanionEntity waifu;
        private final double speed;
        private ItemEntity targetItem;

        private WaifuPickupItemGoal(WaifuCompanionEntity waifu, double speed) {
            this.waifu = waifu;
            this.speed = speed;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            if (!waifu.isTame()
                    || waifu.isOrderedToSit()
                    || waifu.getBehaviorMode() != 0
                    || waifu.getTarget() != null
                    || waifu.isOwnerFlying()) {
                return false;
            }
            LivingEntity owner = waifu.getOwner();
            if (owner == null || !owner.isAlive() || owner.level() != waifu.level()) {
                return false;
            }
            if (waifu.distanceToSqr(owner) > 625.0D) {
                return false;
            }

            ItemEntity best = null;
            double bestDist = Double.MAX_VALUE;
            AABB box = waifu.getBoundingBox().inflate(8.0D, 3.0D, 8.0D);
            for (ItemEntity item : waifu.level().getEntitiesOfClass(ItemEntity.class, box)) {
                // Items that would not fit anywhere in slots 9 to 35 are skipped, so she does not
                // walk to items she cannot carry.
                if (!item.isAlive() || item.getItem().isEmpty() || !waifu.canStoreItemStack(item.getItem())) {
                    continue;
                }
                // 900 is 30 squared, which keeps her from chasing items far from the owner.
                if (item.distanceToSqr(owner) > 900.0D) {
                    continue;
                }
                double dist = item.distanceToSqr(waifu);
                if (dist < bestDist) {
                    bestDist = dist;
                    best = item;
                }
            }
            targetItem = best;
            return targetItem != null;
        }

        @Override
        public boolean canContinueToUse() {
            if (targetItem == null || !targetItem.isAlive() || targetItem.getItem().isEmpty()) {
                return false;
            }
            if (waifu.isOrderedToSit()
                    || waifu.getBehaviorMode() != 0
                    || waifu.getTarget() != null
                    || waifu.isOwnerFlying()) {
                return false;
            }
            LivingEntity owner = waifu.getOwner();
            if (owner == null || owner.level() != waifu.level()) {
                return false;
            }
            if (waifu.distanceToSqr(owner) > 625.0D) {
                return false;
            }
            // Stops as soon as the target stack no longer fits, for example after other pickups
            // fill the storage.
            return waifu.canStoreItemStack(targetItem.getItem());
        }

        @Override
        public void start() {
            if (targetItem != null) {
                waifu.getNavigation().moveTo(targetItem, speed);
            }
        }

        @Override
        public void stop() {
            targetItem = null;
            waifu.getNavigation().stop();
        }

        @Override
        public void tick() {
            if (targetItem == null) {
                return;
            }
            LivingEntity owner = waifu.getOwner();
            if (owner != null) {
                waifu.getLookControl().setLookAt(targetItem, 25.0F, 25.0F);
            }
            double dist = waifu.distanceToSqr(targetItem);
            // Beyond 2 blocks (4 squared) she keeps moving. She repaths every 10 ticks or when the
            // path ends, and falls back to moving straight at the item when no path exists.
            if (dist > 4.0D) {
                if (waifu.tickCount % 10 == 0 || waifu.getNavigation().isDone()) {
                    boolean hasPath = waifu.getNavigation().moveTo(targetItem, speed);
                    if (!hasPath) {
                        waifu.getMoveControl().setWantedPosition(targetItem.getX(), targetItem.getY(), targetItem.getZ(), speed);
                    }
                }
                return;
            }
            // Within 2 blocks the stack goes into storage. Any leftover stays on the item entity,
            // and the next canContinueToUse check ends the goal if nothing more fits.
            ItemStack remaining = waifu.addItemStackToWaifuInventory(targetItem.getItem());
            if (remaining.isEmpty()) {
                targetItem.discard();
            } else {
                targetItem.setItem(remaining);
            }
        }
    }

    /**
     * In rain, while exposed to the sky and not sitting or fighting, she walks to a covered spot
     * within 12 blocks. The check runs only once every 80 ticks to limit the random shelter
     * sampling.
     */
    private static class WaifuWeatherShelterGoal extends Goal {
        private final WaifuCompanionEntity waifu;
        private final double speed;
        private BlockPos shelter;

        private WaifuWeatherShelterGoal(WaifuCompanionEntity waifu, double speed) {
            this.waifu = waifu;
            this.speed = speed;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            if (waifu.tickCount % 80 != 0) return false;
            if (waifu.isOrderedToSit() || waifu.getTarget() != null) return false;
            if (!waifu.level().isRaining() || !waifu.level().canSeeSky(waifu.blockPosition())) return false;
            shelter = waifu.findNearbyShelter(12);
            return shelter != null;
        }

        @Override
        public void start() {
            if (shelter != null) {
                waifu.getNavigation().moveTo(shelter.getX() + 0.5D, shelter.getY(), shelter.getZ() + 0.5D, speed);
            }
        }

        @Override
        public boolean canContinueToUse() {
            // Ends when the path finishes, the rain stops or she is no longer under open sky.
            return shelter != null && !waifu.getNavigation().isDone() && waifu.level().isRaining() && waifu.level().canSeeSky(waifu.blockPosition());
        }
    }

    /**
     * Vanilla water-avoiding strolling with extra limits. It is blocked while sitting, fighting or
     * standing in rain under open sky, and for a tame companion it needs the owner in the same
     * level within getExploreDistanceSq.
     */
    private static class OwnerAwareRandomStrollGoal extends WaterAvoidingRandomStrollGoal {
        private final WaifuCompanionEntity waifu;

        private OwnerAwareRandomStrollGoal(WaifuCompanionEntity waifu, double speed) {
            super(waifu, speed);
            this.waifu = waifu;
        }

        @Override
        public boolean canUse() {
            if (waifu.isOrderedToSit() || waifu.getTarget() != null) return false;
            if (waifu.level().isRaining() && waifu.level().canSeeSky(waifu.blockPosition())) return false;
            LivingEntity owner = waifu.getOwner();
            if (waifu.isTame()) {
                if (owner == null || owner.level() != waifu.level()) return false;
                if (waifu.distanceToSqr(owner) > waifu.getExploreDistanceSq()) return false;
            }
            return super.canUse();
        }

        @Override
        public boolean canContinueToUse() {
            if (waifu.isOrderedToSit() || waifu.getTarget() != null) return false;
            LivingEntity owner = waifu.getOwner();
            if (waifu.isTame()) {
                if (owner == null || owner.level() != waifu.level()) return false;
                if (waifu.distanceToSqr(owner) > waifu.getExploreDistanceSq()) return false;
            }
            return super.canContinueToUse();
        }
    }

    /**
     * Walks after the owner once she is 7 or more blocks away. It teleports her at 42 blocks or
     * when she is stuck, and hands control to the flight steering while the owner flies. The goal
     * aims for a trailing spot behind the owner rather than the owner's own position.
     */
    private static class WaifuFollowOwnerGoal extends Goal {
        private final WaifuCompanionEntity waifu;
        private final double speed;
        private final double startDistanceSq;
        private final double teleportDistanceSq;
        private LivingEntity owner;
        private Vec3 lastPosition = Vec3.ZERO;
        private int stuckTicks = 0;
        private double lastOwnerDistance = Double.MAX_VALUE;

        private WaifuFollowOwnerGoal(WaifuCompanionEntity waifu, double speed, double startDistance, double teleportDistance) {
            this.waifu = waifu;
            this.speed = speed;
            // Both distances are squared once here: 7 becomes 49 and 42 becomes 1764, to compare
            // against distanceToSqr without square roots.
            this.startDistanceSq = startDistance * startDistance;
            this.teleportDistanceSq = teleportDistance * teleportDistance;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            if (!waifu.isTame() || waifu.isOrderedToSit()) return false;
            LivingEntity possibleOwner = waifu.getOwner();
            if (possibleOwner == null || !possibleOwner.isAlive() || possibleOwner.level() != waifu.level()) return false;
            if (waifu.distanceToSqr(possibleOwner) < startDistanceSq) return false;
            owner = possibleOwner;
            return true;
        }

        @Override
        public boolean canContinueToUse() {
            // Following stops within 6.5 blocks for flyers and 3.5 blocks for others, just past the
            // trailing spot (about 6.06 and 2.97 blocks away). Following only starts at 7 blocks,
            // so the gap keeps the goal from toggling on and off.
            return owner != null && owner.isAlive() && owner.level() == waifu.level() && waifu.isTame() && !waifu.isOrderedToSit() && waifu.distanceToSqr(owner) > (waifu.canFlyWithOwner() ? 42.25D : 12.25D);
        }

        @Override
        public void start() {
            // Clears any earlier path and resets stuck tracking and the last distance, so a new
            // run does not inherit old values.
            waifu.getNavigation().stop();
            lastPosition = waifu.position();
            lastOwnerDistance = Double.MAX_VALUE;
            stuckTicks = 0;
        }

        @Override
        public void stop() {
            owner = null;
            stuckTicks = 0;
            lastOwnerDistance = Double.MAX_VALUE;
            waifu.getNavigation().stop();
        }

        @Override
        public void tick() {
            if (owner == null) return;
            double distance = waifu.distanceToSqr(owner);
            if (waifu.canUseOwnerLookControl()) {
                waifu.getLookControl().setLookAt(owner, 30.0F, 30.0F);
            }

            // Beyond 42 blocks she teleports at once, before any flying or stuck checks.
            if (distance >= teleportDistanceSq) {
                waifu.teleportCloseToOwner(owner);
                return;
            }

            // While the owner flies, ground navigation is stopped so tickOwnerFlightFollow can
            // steer her by velocity.
            if (waifu.canFlyWithOwner() && waifu.isOwnerFlying()) {
                waifu.getNavigation().stop();
                return;
            }

            double moved = waifu.position().distanceToSqr(lastPosition);
            // Moving under 0.05 blocks since the last tick (0.0025 squared) while more than 8
            // blocks away with an active path counts as stuck, adding 5; otherwise the count drops
            // by 2.
            if (moved < 0.0025D && distance > 64.0D && !waifu.getNavigation().isDone()) {
                stuckTicks += 5;
            } else if (stuckTicks > 0) {
                stuckTicks -= 2;
            }
            lastPosition = waifu.position();

            // 12 stuck ticks in a row reach 60, which passes 55 and teleports her if she is more
            // than 10 blocks away; 11 ticks reach only 55.
            if (stuckTicks > 55 && distance > 100.0D) {
                waifu.teleportCloseToOwner(owner);
                stuckTicks = 0;
                return;
            }

            // Speed rises with distance. With the registered base of 1.45, she moves at 2.0 beyond
            // 15 blocks, 1.75 beyond 8 blocks, and 1.45 otherwise.
            double followSpeed = distance > 225.0D ? speed + 0.55D : distance > 64.0D ? speed + 0.30D : speed;
            Vec3 look = owner.getLookAngle();
            Vec3 flatLook = new Vec3(look.x, 0.0D, look.z);
            if (flatLook.lengthSqr() < 0.001D) {
                flatLook = Vec3.directionFromRotation(0.0F, owner.getYRot());
            }
            flatLook = flatLook.normalize();

            Vec3 side = new Vec3(-flatLook.z, 0.0D, flatLook.x);
            double sideOffset = (waifu.getId() & 1) == 0 ? 1.75D : -1.75D;
            // Fliers trail 5.8 blocks back, matching the flight trailing point, and walkers trail
            // 2.4. Even and odd entity ids stand 1.75 blocks to opposite sides.
            double backDistance = waifu.canFlyWithOwner() ? 5.8D : 2.4D;
            Vec3 desired = owner.position()
                    .subtract(flatLook.scale(backDistance))
                    .add(side.scale(sideOffset));

            // Repaths when the path ends, every 4 ticks, on every tick beyond 12 blocks, or when
            // the squared distance grew by more than 4 since the last tick, as when the owner
            // sprints away.
            if (waifu.getNavigation().isDone()
                    || waifu.tickCount % 4 == 0
                    || distance > 144.0D
                    || distance > lastOwnerDistance + 4.0D) {
                // Uses the owner's height rather than the computed point, whose height is the
                // owner's as well.
                waifu.getNavigation().moveTo(desired.x, owner.getY(), desired.z, followSpeed);
            }
            lastOwnerDistance = distance;
        }
    }

    /**
     * Reports whether storage slots 9 to 35 have an empty slot or a matching stack with room. It
     * returns at the first such slot and gives false for an empty input.
     */
    private boolean canStoreItemStack(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        for (int i = 9; i < inventory.getContainerSize(); i++) {
            ItemStack existing = inventory.getItem(i);
            if (existing.isEmpty()) {
                return true;
            }
            if (ItemStack.isSameItemSameComponents(existing, stack) && existing.getCount() < existing.getMaxStackSize()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works on a copy and returns what is left, so callers write the result back to the item
     * entity. A first pass tops up matching stacks and a second fills empty slots. Example: 70
     * cobblestone with 60 in slot 9 and slots 10 and 11 empty puts 4 into slot 9, 64 into slot 10
     * and 2 into slot 11, then returns empty.
     */
    private ItemStack addItemStackToWaifuInventory(ItemStack stack) {
        if (stack.isEmpty()) return ItemStack.EMPTY;
        ItemStack remaining = stack.copy();
        for (int i = 9; i < inventory.getContainerSize(); i++) {
            if (remaining.isEmpty()) return ItemStack.EMPTY;
            ItemStack existing = inventory.getItem(i);
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, remaining)) {
                int canMove = Math.min(remaining.getCount(), existing.getMaxStackSize() - existing.getCount());
                if (canMove > 0) {
                    existing.grow(canMove);
                    remaining.shrink(canMove);
                    inventory.setItem(i, existing);
                }
            }
        }
        for (int i = 9; i < inventory.getContainerSize(); i++) {
            if (remaining.isEmpty()) return ItemStack.EMPTY;
            ItemStack existing = inventory.getItem(i);
            if (existing.isEmpty()) {
                int move = Math.min(remaining.getCount(), remaining.getMaxStackSize());
                ItemStack placed = remaining.copy();
                placed.setCount(move);
                inventory.setItem(i, placed);
                remaining.shrink(move);
            }
        }
        return remaining;
    }

    /**
     * Returns the stored stack itself, so changing it changes the slot.
     */
    protected ItemStack getCompanionInventoryItem(int slot) {
        return inventory.getItem(slot);
    }

    /**
     * Worn items are the inventory stacks themselves, so wear and breakage of a worn piece stay in
     * its slot and the next sync does not restore it. The main hand is cleared unless a subclass
     * keeps it, and the off hand is always cleared.
     */
    protected void syncEquipmentFromInventory() {
        setItemSlot(EquipmentSlot.HEAD, inventory.getItem(0));
        setItemSlot(EquipmentSlot.CHEST, inventory.getItem(1));
        setItemSlot(EquipmentSlot.LEGS, inventory.getItem(2));
        setItemSlot(EquipmentSlot.FEET, inventory.getItem(3));
        if (!keepsMainHandEquipment()) {
            setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        }
        setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
    }

    /**
     * Together with the custom persistence flag, this stops the companion from despawning when
     * players are far away.
     */
    @Override public boolean removeWhenFarAway(double distanceToClosestPlayer) { return false; }
    @Override public boolean requiresCustomPersistence() { return true; }
    @Override public boolean hurt(DamageSource source, float amount) { return super.hurt(source, amount); }
    /**
     * The attack animation starts only on a hit that landed, and only for fighting subclasses.
     */
    @Override public boolean doHurtTarget(Entity target) {
        boolean result = super.doHurtTarget(target);
        if (result && canFight()) triggerAttackAnimation();
        return result;
    }

    /**
     * No fall damage during the flight grace period or while the owner flies, and the fall
     * distance is reset so it does not build up for later.
     */
    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        if (flightFallSafetyTicks > 0 || isOwnerFlying()) {
            this.fallDistance = 0.0F;
            return false;
        }
        return super.causeFallDamage(fallDistance, multiplier, source);
    }
    /**
     * Makes the taming item count as food for the inherited animal logic.
     */
    @Override public boolean isFood(ItemStack stack) { return stack.is(getTamingItem()); }

    public int getAttackAnimationTicks() { return entityData.get(ATTACK_TICKS); }
    /**
     * The animation counter setters clamp at 0, so the per-tick decrements in aiStep never go
     * negative.
     */
    public void setAttackAnimationTicks(int ticks) { entityData.set(ATTACK_TICKS, Math.max(0, ticks)); }
    public void triggerAttackAnimation() { setAttackAnimationTicks(getAttackAnimationDurationTicks()); }

    public int getFlightAnimationTicks() { return entityData.get(FLIGHT_TICKS); }
    public void setFlightAnimationTicks(int ticks) { entityData.set(FLIGHT_TICKS, Math.max(0, ticks)); }
    /**
     * The fly animation is forced when a subclass always wants it. For a companion that can fly
     * with her owner, it is also forced while the owner flies or the flight counter is still
     * running.
     */
    protected boolean shouldForceFlightAnimation() {
        return shouldAlwaysUseFlyMovementAnimation()
                || (canFlyWithOwner() && (getFlightAnimationTicks() > 0 || isOwnerFlying()));
    }

    public int getBlinkAnimationTicks() { return entityData.get(BLINK_TICKS); }
    public void setBlinkAnimationTicks(int ticks) { entityData.set(BLINK_TICKS, Math.max(0, ticks)); }
    protected int getBlinkAnimationDurationTicks() { return 8; }
    /**
     * 60 plus a random value from 0 to 99, giving gaps of 60 to 159 ticks.
     */
    protected int getNextBlinkDelayTicks() { return 60 + random.nextInt(100); }

    public int getBehaviorMode() { return entityData.get(BEHAVIOR_MODE); }
    /**
     * Clamps to 0..getMaxStaticPoseMode(): with the default maximum of 2, mode 5 becomes 2 and -1
     * becomes 0.
     */
    public void setBehaviorMode(int mode) { entityData.set(BEHAVIOR_MODE, Math.max(0, Math.min(getMaxStaticPoseMode(), mode))); }
    /**
     * Modes 1 and 2 get pose labels; mode 0, and any other value, gets the default label.
     */
    public String getBehaviorModeName() {
        return switch (getBehaviorMode()) {
            case 1 -> "Pose 1";
            case 2 -> "Pose 2";
            default -> "Suivre";
        };
    }
    /**
     * 625 is 25 squared, the stroll leash for a tame companion.
     */
    public double getExploreDistanceSq() {
        return 25.0D * 25.0D;
    }

    public boolean isCorrupted() {
        return entityData.get(CORRUPTED);
    }

    /**
     * Drops tameness, owner and sitting, and marks her persistent. It raises base health to 400,
     * damage to 16, armor to 8 and speed to 0.34, heals to full and shows a name tag.
     * readAdditionalSaveData calls it again to reapply this state after loading.
     */
    public void makeCorrupted(BlockPos altarPos) {
        entityData.set(CORRUPTED, true);
        corruptedAltarPos = altarPos;
        setTame(false, false);
        setOwnerUUID(null);
        setOrderedToSit(false);
        setPersistenceRequired();
        // Each attribute is checked before use, so a mob type without one of them skips it.
        if (getAttribute(Attributes.MAX_HEALTH) != null) getAttribute(Attributes.MAX_HEALTH).setBaseValue(400.0D);
        if (getAttribute(Attributes.ATTACK_DAMAGE) != null) getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(16.0D);
        if (getAttribute(Attributes.ARMOR) != null) getAttribute(Attributes.ARMOR).setBaseValue(8.0D);
        if (getAttribute(Attributes.MOVEMENT_SPEED) != null) getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.34D);
        setHealth(getMaxHealth());
        setCustomName(Component.literal("§c" + getWaifuName() + " Corrompue"));
        setCustomNameVisible(true);
    }

    /**
     * Each known id maps to its own crystal item, and an unknown id gives an empty stack.
     */
    private ItemStack getCorruptedCrystalDrop() {
        return switch (getWaifuId()) {
            case "sakura" -> new ItemStack(EvoWaifuCompanions.CRISTAL_SAKURA.get());
            case "kitsune" -> new ItemStack(EvoWaifuCompanions.CRISTAL_KITSUNE.get());
            case "freya" -> new ItemStack(EvoWaifuCompanions.CRISTAL_FREYA.get());
            case "lilith" -> new ItemStack(EvoWaifuCompanions.CRISTAL_LILITH.get());
            case "molly" -> new ItemStack(EvoWaifuCompanions.CRISTAL_MOLLY.get());
            case "kobeni" -> new ItemStack(EvoWaifuCompanions.CRISTAL_KOBENI.get());
            case "damona" -> new ItemStack(EvoWaifuCompanions.CRISTAL_DAMONA.get());
            case "lamia" -> new ItemStack(EvoWaifuCompanions.CRISTAL_LAMIA.get());
            case "taiga" -> new ItemStack(EvoWaifuCompanions.CRISTAL_TAIGA.get());
            case "akira" -> new ItemStack(EvoWaifuCompanions.CRISTAL_AKIRA.get());
            case "nerissa" -> new ItemStack(EvoWaifuCompanions.CRISTAL_NERISSA.get());
            case "oxydia" -> new ItemStack(EvoWaifuCompanions.CRISTAL_OXYDIA.get());
            case "fenrir" -> new ItemStack(EvoWaifuCompanions.CRISTAL_FENRIR.get());
            case "mizuna" -> new ItemStack(EvoWaifuCompanions.CRISTAL_MIZUNA.get());
            case "luna" -> new ItemStack(EvoWaifuCompanions.CRISTAL_LUNA.get());
            default -> ItemStack.EMPTY;
        };
    }

    /**
     * On the server her 36 slots and a weapon the player gave her fall where she dies. Bonus loot
     * and altar removal happen only on the server and only for corrupted companions. Each roll is
     * an independent 50% chance.
     */
    @Override
    public void die(DamageSource damageSource) {
        // Captured before super.die, whose effects could otherwise change what these calls return.
        boolean wasCorrupted = isCorrupted();
        BlockPos altarPos = corruptedAltarPos;
        super.die(damageSource);
        if (!level().isClientSide) {
            // Every slot, armor included, is dropped and the container is then cleared.
            for (int i = 0; i < inventory.getContainerSize(); i++) {
                spawnAtLocation(inventory.getItem(i));
            }
            inventory.clearContent();
            // The main-hand item drops only when the synced flag says the player supplied it.
            if (hasPlayerSuppliedWeapon()) {
                spawnAtLocation(getMainHandItem());
            }
        }
        if (!level().isClientSide && wasCorrupted) {
            // The crystal roll applies to every id; the roll below is made only for the matching
            // id.
            if (random.nextFloat() < 0.5F) {
                spawnAtLocation(getCorruptedCrystalDrop());
            }
            if ("lilith".equals(getWaifuId()) && random.nextFloat() < 0.5F) {
                spawnAtLocation(new ItemStack(EvoWaifuCompanions.DEMON_TRIDENT.get()));
            }
            if ("molly".equals(getWaifuId()) && random.nextFloat() < 0.5F) {
                spawnAtLocation(new ItemStack(EvoWaifuCompanions.MOLLY_SYRINGE.get()));
            }
            if ("sakura".equals(getWaifuId()) && random.nextFloat() < 0.5F) {
                spawnAtLocation(new ItemStack(EvoWaifuCompanions.LANCE_DE_NEPTUNE.get()));
            }
            if ("kitsune".equals(getWaifuId()) && random.nextFloat() < 0.5F) {
                spawnAtLocation(new ItemStack(EvoWaifuCompanions.GANDIVA.get()));
            }
            if ("freya".equals(getWaifuId()) && random.nextFloat() < 0.5F) {
                spawnAtLocation(new ItemStack(EvoWaifuCompanions.CHIRON_BOW.get()));
            }
            if ("kobeni".equals(getWaifuId()) && random.nextFloat() < 0.5F) {
                spawnAtLocation(new ItemStack(EvoWaifuCompanions.POCHITA_CHAINSAW.get()));
            }
            if ("damona".equals(getWaifuId()) && random.nextFloat() < 0.5F) {
                spawnAtLocation(new ItemStack(EvoWaifuCompanions.DAMONA_LANTERN.get()));
            }
            if ("lamia".equals(getWaifuId()) && random.nextFloat() < 0.5F) {
                spawnAtLocation(new ItemStack(EvoWaifuCompanions.LAMIA_HAMMER.get()));
            }
            if ("akira".equals(getWaifuId()) && random.nextFloat() < 0.5F) {
                spawnAtLocation(new ItemStack(EvoWaifuCompanions.SCEPTRE_OUBLIE.get()));
            }
            if ("nerissa".equals(getWaifuId()) && random.nextFloat() < 0.5F) {
                spawnAtLocation(new ItemStack(EvoWaifuCompanions.TRIDENT_DES_BAS_FONDS.get()));
            }
            if ("oxydia".equals(getWaifuId()) && random.nextFloat() < 0.5F) {
                spawnAtLocation(new ItemStack(EvoWaifuCompanions.BRISE_RUINES.get()));
            }
            if ("fenrir".equals(getWaifuId()) && random.nextFloat() < 0.5F) {
                spawnAtLocation(new ItemStack(EvoWaifuCompanions.GRIFFES_LUNAIRES.get()));
            }
            if ("taiga".equals(getWaifuId()) && random.nextFloat() < 0.5F) {
                spawnAtLocation(new ItemStack(EvoWaifuCompanions.GAIAKIBA.get()));
            }
            if ("mizuna".equals(getWaifuId()) && random.nextFloat() < 0.5F) {
                spawnAtLocation(new ItemStack(EvoWaifuCompanions.MIZUKIBA.get()));
            }
            // The altar is broken without drops, and only if something is still at that position.
            if (altarPos != null && !level().isEmptyBlock(altarPos)) {
                level().destroyBlock(altarPos, false);
            }
        }
    }

    public boolean hasPlayerSuppliedWeapon() {
        return entityData.get(PLAYER_WEAPON_SYNC);
    }

    /**
     * Writes the plain field used for saving and the synced value read by the getter together, so
     * the two stay equal.
     */
    public void setPlayerSuppliedWeapon(boolean value) {
        playerSuppliedWeapon = value;
        entityData.set(PLAYER_WEAPON_SYNC, value);
    }

    public int getAffection() { return entityData.get(AFFECTION); }
    /**
     * Clamps to 0..100, so a bad saved value such as 250 loads as 100.
     */
    public void setAffection(int value) { entityData.set(AFFECTION, Math.max(0, Math.min(100, value))); }
    /**
     * Positions are stored as three separate integers, and only non-empty slots are saved, under
     * "WaifuSlot" plus the index.
     */
    @Override public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Affection", getAffection());
        tag.putInt("BehaviorMode", getBehaviorMode());
        tag.putBoolean("Corrupted", isCorrupted());
        tag.putBoolean("PlayerSuppliedWeapon", playerSuppliedWeapon);
        if (corruptedAltarPos != null) {
            tag.putInt("CorruptedAltarX", corruptedAltarPos.getX());
            tag.putInt("CorruptedAltarY", corruptedAltarPos.getY());
            tag.putInt("CorruptedAltarZ", corruptedAltarPos.getZ());
        }
        if (assignedBedPos != null) {
            tag.putInt("AssignedBedX", assignedBedPos.getX());
            tag.putInt("AssignedBedY", assignedBedPos.getY());
            tag.putInt("AssignedBedZ", assignedBedPos.getZ());
        }
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (!inventory.getItem(i).isEmpty()) {
                tag.put("WaifuSlot" + i, inventory.getItem(i).save(registryAccess()));
            }
        }
    }

    /**
     * Affection and mode load first. Corruption is reapplied through makeCorrupted. Sitting is
     * then derived from the mode, and the inventory and equipment are restored last.
     */
    @Override public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setAffection(tag.getInt("Affection"));
        // Without a saved mode, the current mode (0 by default) is kept.
        if (tag.contains("BehaviorMode")) setBehaviorMode(tag.getInt("BehaviorMode"));
        setPlayerSuppliedWeapon(tag.getBoolean("PlayerSuppliedWeapon"));
        if (tag.getBoolean("Corrupted")) {
            // A corrupted companion never keeps the player-supplied weapon flag, so that weapon
            // does not drop on her death.
            setPlayerSuppliedWeapon(false);
            entityData.set(CORRUPTED, true);
            if (tag.contains("CorruptedAltarX") && tag.contains("CorruptedAltarY") && tag.contains("CorruptedAltarZ")) {
                corruptedAltarPos = new BlockPos(tag.getInt("CorruptedAltarX"), tag.getInt("CorruptedAltarY"), tag.getInt("CorruptedAltarZ"));
            }
            // Called even when the altar keys are absent, in which case the altar position stays
            // unset.
            makeCorrupted(corruptedAltarPos);
        }
        if (tag.contains("AssignedBedX") && tag.contains("AssignedBedY") && tag.contains("AssignedBedZ")) {
            assignedBedPos = new BlockPos(tag.getInt("AssignedBedX"), tag.getInt("AssignedBedY"), tag.getInt("AssignedBedZ"));
        }
        // Overrides whatever the superclass read, so a saved pose mode loads seated and mode 0
        // loads standing.
        setOrderedToSit(getBehaviorMode() != 0);
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            String key = "WaifuSlot" + i;
            if (tag.contains(key)) {
                int slotIndex = i;
                ItemStack.parse(registryAccess(), tag.getCompound(key)).ifPresent(stack -> inventory.setItem(slotIndex, stack));
            }
        }
        // Applies the restored armor slots and clears both hands, as on every 10-tick sync.
        syncEquipmentFromInventory();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Chooses one clip per frame, checking attack, flight, jump, then run, walk or idle, then
        // the static pose, with 5-tick blending between clips. Rising while airborne faster than
        // 0.03 per tick plays the jump clip.
        controllers.add(new AnimationController<>(this, "main_controller", 5, state -> {
            if (getAttackAnimationTicks() > 0 && canFight()) {
                // The counter equals the full duration only on the first tick of an attack, so a
                // repeat hit restarts the play-once clip instead of leaving it on its last frame.
                if (getAttackAnimationTicks() == getAttackAnimationDurationTicks()) {
                    state.getController().forceAnimationReset();
                }
                return state.setAndContinue(playOnceAnimation(getAttackAnimationName()));
            }

            if (shouldForceFlightAnimation() && getBehaviorMode() == 0 && !isOrderedToSit()) {
                double flightSpeed = getDeltaMovement().lengthSqr();
                // Below a squared speed of 0.012 (about 0.11 blocks per tick) the stationary fly
                // clip plays instead of the moving one.
                return state.setAndContinue(loopAnimation(flightSpeed < 0.012D ? getStationaryFlyAnimationName() : getFlyAnimationName()));
            }

            if (!onGround() && getDeltaMovement().y > 0.03D) {
                return state.setAndContinue(loopAnimation(getJumpAnimationName()));
            }

            if (!isOrderedToSit() && getBehaviorMode() == 0) {
                double speed = getDeltaMovement().horizontalDistanceSqr();
                if (state.isMoving()) {
                    // A squared horizontal speed above 0.035 (about 0.19 blocks per tick) selects
                    // the run clip, and anything slower selects the walk clip.
                    return state.setAndContinue(loopAnimation(speed > 0.035D ? getRunAnimationName() : getWalkAnimationName()));
                }
                return state.setAndContinue(loopAnimation(getIdleAnimationName()));
            }

            return state.setAndContinue(loopAnimation(getStaticAnimationForMode(getBehaviorMode())));
        }));
        // Only the "akira" id gets this extra controller. It loops the rotation clip while the
        // instance reports the weapon as equipped and stops otherwise.
        if ("akira".equals(getWaifuId())) {
            controllers.add(new AnimationController<>(this, "akira_sceptre_rotation_controller", 0, state -> {
                if (this instanceof AkiraWaifuEntity akira && akira.hasWaifuWeaponEquipped()) {
                    return state.setAndContinue(loopAnimation("animation.sceptre.rotation_continue"));
                }
                return PlayState.STOP;
            }));
        }
        // Both arm layers use the same condition as each other, so they start and stop together on
        // top of the main run clip.
        controllers.add(new AnimationController<>(this, "right_run_arm_controller", 0, state -> {
            if (shouldPlayLayeredRunAnimations()) {
                return state.setAndContinue(loopAnimation(getRightRunArmAnimationName()));
            }
            return PlayState.STOP;
        }));
        controllers.add(new AnimationController<>(this, "left_run_arm_controller", 0, state -> {
            if (shouldPlayLayeredRunAnimations()) {
                return state.setAndContinue(loopAnimation(getLeftRunArmAnimationName()));
            }
            return PlayState.STOP;
        }));
        // Layered on top of the main controller. Reset on the first blink tick, matched the same
        // way as the attack clip, lets each new blink play from the start.
        controllers.add(new AnimationController<>(this, "blink_controller", 0, state -> {
            if (supportsBlinkAnimation() && getBlinkAnimationTicks() > 0) {
                if (getBlinkAnimationTicks() == getBlinkAnimationDurationTicks()) {
                    state.getController().forceAnimationReset();
                }
                return state.setAndContinue(playOnceAnimation(getBlinkAnimationName()));
            }
            return PlayState.STOP;
        }));
    }
    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
    /**
     * Returning null means breeding produces no offspring for this companion.
     */
    @Nullable @Override public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob otherParent) { return null; }
}
