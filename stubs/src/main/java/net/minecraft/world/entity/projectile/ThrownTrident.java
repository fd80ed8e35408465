// Plain stand-in for the host's ThrownTrident, not the host.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

// A hit deals 8 and the trident stops where it is, staying in the level.
public class ThrownTrident extends AbstractArrow {
    public ThrownTrident(EntityType<? extends ThrownTrident> type, Level level) { super(type, level); }

    @Override protected ItemStack getDefaultPickupItem() { return ItemStack.EMPTY; }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (result.getEntity() instanceof LivingEntity target) target.hurt(new DamageSource("trident", this, getOwner()), 8.0F);
        setDeltaMovement(Vec3.ZERO);
    }
}
