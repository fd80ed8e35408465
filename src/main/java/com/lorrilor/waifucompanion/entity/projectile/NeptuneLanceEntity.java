/*
 * Lets a thrown trident-like lance freeze what it strikes and burst into frost where it lands,
 * then give back the item that was thrown. Either hit path (entity or block) funnels into one
 * impact routine, which the shared impacted flag limits to a single run per entity on the server.
 * That flag and the carried item stack are written to and read from the entity's save data, so a
 * reloaded lance neither bursts twice nor loses its item.
 */
package com.lorrilor.waifucompanion.entity.projectile;

import com.lorrilor.waifucompanion.EvoWaifuCompanions;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public class NeptuneLanceEntity extends ThrownTrident {
    /**
     * Thrown item, held as a single copy; stays empty when the entity is built from its type alone
     * or loaded without a "Lance" tag, which getLanceStack covers with a fresh lance.
     */
    private ItemStack stack = ItemStack.EMPTY;
    /**
     * Set by the first impact and saved, so the burst cannot repeat after a second hit or a
     * reload.
     */
    private boolean impacted;

    public NeptuneLanceEntity(final EntityType<? extends NeptuneLanceEntity> type, final Level level) {
        super(type, level);
    }

    public NeptuneLanceEntity(final Level level, final LivingEntity owner, final ItemStack stack) {
        super(EvoWaifuCompanions.NEPTUNE_LANCE_ENTITY.get(), level);
        setOwner(owner);
        // Spawns just below the owner's eye height, matching where the throw starts.
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        this.stack = stack.copyWithCount(1);
    }

    @Override
    protected void onHitEntity(final EntityHitResult result) {
        super.onHitEntity(result);
        if (result.getEntity() instanceof LivingEntity target) {
            // The struck creature takes the heavy 18 freeze damage and 160 extra frozen ticks, and
            // gets slowness at amplifier 3 (level IV) for 120 ticks; the area burst below can add
            // its own damage and effect on top.
            target.hurt(damageSources().freeze(), 18.0F);
            target.setTicksFrozen(target.getTicksFrozen() + 160);
            target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 120, 3));
        }
        impact(result.getEntity().blockPosition());
    }

    @Override
    protected void onHitBlock(final BlockHitResult result) {
        super.onHitBlock(result);
        // Centers the burst on the block beside the face that was hit, so the snow lands in the
        // open space in front of a wall or on top of a floor.
        impact(result.getBlockPos().relative(result.getDirection()));
    }

    // One-shot frost burst: fills a 3x3 area with powder snow and chills nearby creatures.
    private void impact(final BlockPos center) {
        // Client copies do nothing, leaving the block changes and damage to the server.
        if (level().isClientSide || impacted) {
            return;
        }
        impacted = true;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                final BlockPos pos = center.offset(dx, 0, dz);
                // The air or replaceable test runs first, so the water branch is only reached for
                // states that fail it; anything else is left as it is.
                if (level().getBlockState(pos).isAir() || level().getBlockState(pos).canBeReplaced()) {
                    level().setBlock(pos, Blocks.POWDER_SNOW.defaultBlockState(), Block.UPDATE_ALL);
                } else if (level().getBlockState(pos).is(Blocks.WATER)) {
                    level().setBlock(pos, Blocks.FROSTED_ICE.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
        // A one-block box grown by 2 on x and z and by 1 on y, covering a 5x3x5 region around the
        // center.
        final AABB box = new AABB(center).inflate(2.0, 1.0, 2.0);
        for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, box, Entity::isAlive)) {
            // The thrower is spared; every other living creature in range takes 6 freeze damage
            // and slowness amplifier 2 for 100 ticks.
            if (e == getOwner()) continue;
            e.hurt(damageSources().freeze(), 6.0F);
            e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 2));
        }
    }

    public ItemStack getLanceStack() {
        return stack.isEmpty() ? new ItemStack(EvoWaifuCompanions.LANCE_DE_NEPTUNE.get()) : stack;
    }

    /**
     * Picking the landed lance up gives back the thrown item, enchantments included, rather than
     * the parent's plain trident.
     */
    @Override
    protected ItemStack getPickupItem() {
        return getLanceStack().copy();
    }

    @Override
    public void addAdditionalSaveData(final CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Writes the stack only when one is held, so a loader without the tag keeps the empty
        // default.
        if (!stack.isEmpty()) tag.put("Lance", stack.save(registryAccess()));
        tag.putBoolean("Impacted", impacted);
    }

    @Override
    public void readAdditionalSaveData(final CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("Lance")) stack = ItemStack.parseOptional(registryAccess(), tag.getCompound("Lance"));
        impacted = tag.getBoolean("Impacted");
    }
}
