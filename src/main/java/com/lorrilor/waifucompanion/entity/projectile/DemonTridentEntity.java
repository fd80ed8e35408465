/*
 * Thrown trident variant that keeps its own item stack and, on impact, sets the struck entity on
 * fire, deals extra damage and fills a 3x3 patch with lava. Both hit callbacks run the parent's
 * handling first and then call placeImpactLava, whose placedImpactLava flag limits the lava to one
 * placement per entity. The flag and the item stack are written to the entity's save tag and read
 * back, so a reloaded trident neither places lava again nor loses its item.
 */
package com.lorrilor.waifucompanion.entity.projectile;

import com.lorrilor.waifucompanion.EvoWaifuCompanions;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public class DemonTridentEntity extends ThrownTrident {
    private static final int FIRE_SECONDS = 5;
    private static final float IMPACT_DAMAGE = 18.0F;

    /**
     * Starts empty for entities made by the type-only constructor; getDemonTridentStack
     * substitutes a default item in that case.
     */
    private ItemStack demonTridentStack = ItemStack.EMPTY;
    private boolean placedImpactLava;

    public DemonTridentEntity(EntityType<? extends DemonTridentEntity> type, Level level) {
        super(type, level);
    }

    public DemonTridentEntity(Level level, LivingEntity owner, ItemStack stack) {
        super(EvoWaifuCompanions.DEMON_TRIDENT_ENTITY.get(), level);
        this.setOwner(owner);
        this.setPos(owner.getX(), owner.getEyeY() - 0.1D, owner.getZ());
        // Keeps a one-item copy, so the entity holds exactly one item with the original's
        // components and is separate from the caller's stack.
        this.demonTridentStack = stack.copyWithCount(1);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);

        if (result.getEntity() instanceof LivingEntity target) {
            target.igniteForSeconds(FIRE_SECONDS);

            if (this.getOwner() instanceof LivingEntity livingOwner) {
                // Extra damage on top of the parent's trident hit, credited to the owner when it
                // is a living entity and otherwise treated as lava damage.
                target.hurt(this.damageSources().mobAttack(livingOwner), IMPACT_DAMAGE);
            } else {
                target.hurt(this.damageSources().lava(), IMPACT_DAMAGE);
            }
        }

        placeImpactLava(result.getEntity().blockPosition());
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        // Lava is centred on the block next to the struck face; for example, hitting the top of a
        // block at y 64 centres the patch at y 65.
        placeImpactLava(result.getBlockPos().relative(result.getDirection()));
    }

    private void placeImpactLava(BlockPos center) {
        // Only the server changes blocks. The flag is set on the first call, so any later entity
        // or block hit places nothing.
        if (level().isClientSide || placedImpactLava) {
            return;
        }

        placedImpactLava = true;

        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos pos = center.offset(dx, 0, dz);
                BlockState state = level().getBlockState(pos);

                // Blocks that are neither air nor replaceable are left alone, so the patch can be
                // partial, and all nine cells sit at the centre's height.
                if (state.isAir() || state.canBeReplaced()) {
                    level().setBlock(pos, Blocks.LAVA.defaultBlockState(), 11);
                }
            }
        }
    }

    public ItemStack getDemonTridentStack() {
        // Fills in a default item the first time it is asked for, so pickup never hands back an
        // empty stack.
        if (demonTridentStack.isEmpty()) {
            demonTridentStack = new ItemStack(EvoWaifuCompanions.DEMON_TRIDENT.get());
        }

        return demonTridentStack;
    }

    /**
     * Picking the landed trident up gives back the thrown item, enchantments included, rather than
     * the parent's plain trident.
     */
    @Override
    protected ItemStack getPickupItem() {
        return getDemonTridentStack().copy();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);

        // An empty stack writes no key, so on load the field keeps its empty default and the
        // getter's fallback applies.
        if (!demonTridentStack.isEmpty()) {
            tag.put("DemonTridentItem", demonTridentStack.save(this.registryAccess()));
        }

        tag.putBoolean("PlacedImpactLava", placedImpactLava);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);

        if (tag.contains("DemonTridentItem")) {
            demonTridentStack = ItemStack.parseOptional(this.registryAccess(), tag.getCompound("DemonTridentItem"));
        }

        placedImpactLava = tag.getBoolean("PlacedImpactLava");
    }
}
