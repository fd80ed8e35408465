/*
 * Arrow-style projectile with base damage 18 that leaves no item to pick up and makes living
 * entities it hits levitate. The parent's hit handling deals the damage, and then the server adds
 * the effect. GeckoLib support is an instance cache with no controllers registered.
 */
package com.lorrilor.waifucompanion.entity.projectile;

import com.lorrilor.waifucompanion.EvoWaifuCompanions;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class LunaAtomizerBallEntity extends AbstractArrow implements GeoEntity {
    public static final double DAMAGE = 18.0D;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public LunaAtomizerBallEntity(EntityType<? extends LunaAtomizerBallEntity> type, Level level) {
        super(type, level);
        // Set in the type-only constructor too, so spawned or loaded balls use the same damage;
        // the owner constructor sets it again after positioning.
        this.setBaseDamage(DAMAGE);
    }

    public LunaAtomizerBallEntity(Level level, LivingEntity owner) {
        this(EvoWaifuCompanions.LUNA_ATOMIZER_BALL_ENTITY.get(), level);
        this.setOwner(owner);
        // Starts at the owner's position, 0.12 below eye height.
        this.setPos(owner.getX(), owner.getEyeY() - 0.12D, owner.getZ());
        this.setBaseDamage(DAMAGE);
    }

    @Override
    protected ItemStack getDefaultPickupItem() {
        // An empty stack means collecting a landed ball yields nothing.
        return ItemStack.EMPTY;
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);

        // Only the server adds the effect.
        if (!level().isClientSide && result.getEntity() instanceof LivingEntity target) {
            // 200 ticks is ten seconds at the normal 20 ticks per second, and amplifier 0 is level
            // I. No once-only flag guards this, so each call with a living target applies it
            // again.
            target.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 200, 0));
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
