/*
 * Arrow-style projectile with a fixed base damage of 18 that cannot be picked up and calls down a
 * lightning bolt at the first living entity it hits. The lightningTriggered flag is saved to and
 * restored from the entity tag, so each arrow spawns at most one bolt, even across a reload.
 * GeckoLib animation is wired through an instance cache with no controllers registered.
 */
package com.lorrilor.waifucompanion.entity.projectile;

import com.lorrilor.waifucompanion.EvoWaifuCompanions;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class GandivaArrowEntity extends AbstractArrow implements GeoEntity {
    public static final double DAMAGE = 18.0D;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private boolean lightningTriggered;

    public GandivaArrowEntity(EntityType<? extends GandivaArrowEntity> type, Level level) {
        super(type, level);
        // Set here so entities made by the type-only constructor, such as spawned or loaded ones,
        // also carry the damage.
        this.setBaseDamage(DAMAGE);
    }

    public GandivaArrowEntity(Level level, LivingEntity owner) {
        this(EvoWaifuCompanions.GANDIVA_ARROW_ENTITY.get(), level);
        this.setOwner(owner);
        this.setPos(owner.getX(), owner.getEyeY() - 0.12D, owner.getZ());
        this.setBaseDamage(DAMAGE);
    }

    @Override
    protected ItemStack getDefaultPickupItem() {
        // An empty stack means nothing is handed back when a landed arrow is collected.
        return ItemStack.EMPTY;
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);

        // Runs after the parent's hit damage, and client copies never spawn the bolt. The flag is
        // set before creation, so a failed create still uses up the arrow's one bolt.
        if (!level().isClientSide && !lightningTriggered && result.getEntity() instanceof LivingEntity target) {
            lightningTriggered = true;
            LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level());

            // create can return null, in which case no bolt appears.
            if (bolt != null) {
                bolt.moveTo(target.getX(), target.getY(), target.getZ());
                level().addFreshEntity(bolt);
            }
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("LightningTriggered", lightningTriggered);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.lightningTriggered = tag.getBoolean("LightningTriggered");
        // Reapplied after the parent reads its saved fields, so a loaded arrow always ends up with
        // DAMAGE as its base damage, whatever value was stored.
        this.setBaseDamage(DAMAGE);
    }

    /**
     * No controllers are added; the cache below is still required by GeoEntity.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
