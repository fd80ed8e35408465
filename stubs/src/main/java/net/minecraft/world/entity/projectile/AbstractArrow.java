// Plain stand-in for the host's AbstractArrow, not the host.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

// A hit deals the base damage (not scaled by speed) and removes the arrow.
public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0D;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }

    public void setBaseDamage(double damage) { baseDamage = damage; }
    protected abstract ItemStack getDefaultPickupItem();
    protected ItemStack getPickupItem() { return getDefaultPickupItem(); }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (result.getEntity() instanceof LivingEntity target) target.hurt(new DamageSource("arrow", this, getOwner()), (float) baseDamage);
        discard();
    }
}
