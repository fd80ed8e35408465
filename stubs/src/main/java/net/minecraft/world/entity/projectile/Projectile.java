// Plain stand-in for the host's Projectile, not the host.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

// Moves by its motion each tick; the first living entity on the way or a non-air block is hit.
public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public Entity getOwner() { return owner; }
    public void setOwner(Entity owner) { this.owner = owner; }

    // Inaccuracy is ignored so shots are repeatable.
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 motion = new Vec3(x, y, z).normalize().scale(velocity);
        setDeltaMovement(motion);
        setYRot((float) Math.toDegrees(Math.atan2(-motion.x, motion.z)));
        setXRot((float) Math.toDegrees(Math.atan2(-motion.y, Math.sqrt(motion.horizontalDistanceSqr()))));
    }

    /**
     * The roll argument and the shooter's own motion are ignored; Minecraft adds roll to the pitch
     * of the vertical part and adds the shooter's motion to the shot.
     */
    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        Vec3 direction = Vec3.directionFromRotation(xRot, yRot);
        shoot(direction.x, direction.y, direction.z, velocity, inaccuracy);
    }

    @Override
    public void tick() {
        super.tick();
        Vec3 from = position(), motion = getDeltaMovement();
        if (isRemoved() || motion.lengthSqr() == 0) return;
        // Moves in a straight line with no gravity or drag.
        setPos(from.x + motion.x, from.y + motion.y, from.z + motion.z);
        AABB path = new AABB(from.x, from.y, from.z, getX(), getY(), getZ()).inflate(0.3D);
        Entity hit = null;
        for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, path)) {
            if (e != owner && e.isAlive() && (hit == null || e.position().distanceToSqr(from) < hit.position().distanceToSqr(from))) hit = e;
        }
        if (hit != null) onHit(new EntityHitResult(hit));
        else if (!level().getBlockState(blockPosition()).isAir()) onHit(new BlockHitResult(position(), faceAgainst(motion), blockPosition(), false));
    }

    // The struck face is the one facing back along the motion.
    private static Direction faceAgainst(Vec3 motion) {
        Direction face = Direction.UP;
        for (Direction d : Direction.values()) {
            if (-(d.stepX * motion.x + d.stepY * motion.y + d.stepZ * motion.z) > -(face.stepX * motion.x + face.stepY * motion.y + face.stepZ * motion.z)) face = d;
        }
        return face;
    }

    public void onHit(HitResult result) {
        if (result instanceof EntityHitResult entityHit) onHitEntity(entityHit);
        else if (result instanceof BlockHitResult blockHit) onHitBlock(blockHit);
    }

    protected void onHitEntity(EntityHitResult result) {}
    /**
     * Only stops the projectile; Minecraft's version instead passes the hit to the struck block's
     * onProjectileHit.
     */
    protected void onHitBlock(BlockHitResult result) { setDeltaMovement(Vec3.ZERO); }
}
