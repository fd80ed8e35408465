// Plain stand-in for the host's PathNavigation, not the host.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

// Records the target; each tick the mob steps straight toward it (no pathfinding), with the
// step as its motion, which its movement then applies. Arriving leaves no motion.
public class PathNavigation {
    private final Mob mob;
    private Vec3 targetPos;
    private Entity targetEntity;
    private double speed;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean moveTo(double x, double y, double z, double speed) {
        targetPos = new Vec3(x, y, z);
        targetEntity = null;
        this.speed = speed;
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        moveTo(entity.getX(), entity.getY(), entity.getZ(), speed);
        targetEntity = entity;
        return true;
    }

    public void stop() {
        targetPos = null;
        targetEntity = null;
    }

    public boolean isDone() { return targetPos == null; }
    public Vec3 getTargetPos() { return targetPos; }
    public double getSpeed() { return speed; }

    public void tick() {
        if (targetPos == null) return;
        Vec3 goal = targetEntity != null ? targetEntity.position() : targetPos;
        Vec3 offset = goal.subtract(mob.position());
        double step = speed * mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
        if (offset.length() <= step) {
            mob.setPos(goal.x, goal.y, goal.z);
            mob.setDeltaMovement(Vec3.ZERO);
            stop();
        } else {
            mob.setDeltaMovement(offset.normalize().scale(step));
        }
    }
}
