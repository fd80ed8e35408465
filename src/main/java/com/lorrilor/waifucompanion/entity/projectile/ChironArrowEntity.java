/*
 * Non-pickup arrow drawn by GeckoLib. Both constructors set the same base damage, and the owner
 * constructor places it just below the shooter's eyes. No animation controllers are registered, so
 * the model is shown static.
 */
package com.lorrilor.waifucompanion.entity.projectile;

import com.lorrilor.waifucompanion.EvoWaifuCompanions;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Arrow fired by the Chiron bow. It deals a fixed 18 base damage and cannot be picked up.
 */
public class ChironArrowEntity extends AbstractArrow implements GeoEntity {
    public static final double DAMAGE = 18.0D;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public ChironArrowEntity(EntityType<? extends ChironArrowEntity> type, Level level) {
        super(type, level);
        // Set here too, so arrows made from the entity type alone, such as on load or client
        // spawn, carry the damage.
        this.setBaseDamage(DAMAGE);
    }

    public ChironArrowEntity(Level level, LivingEntity owner) {
        this(EvoWaifuCompanions.CHIRON_ARROW_ENTITY.get(), level);
        this.setOwner(owner);
        // Starts at the owner's x and z, 0.12 blocks below eye height.
        this.setPos(owner.getX(), owner.getEyeY() - 0.12D, owner.getZ());
        this.setBaseDamage(DAMAGE);
    }

    @Override
    protected ItemStack getDefaultPickupItem() {
        // An empty stack means the arrow yields no item.
        return ItemStack.EMPTY;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
