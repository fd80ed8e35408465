// Plain stand-in for the host's RangedAttackGoal, not the host.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.RangedAttackMob;

// Walks toward the target until within range, then shoots once every interval ticks.
public class RangedAttackGoal extends Goal {
    private final RangedAttackMob shooter;
    private final Mob mob;
    private final double speed;
    private final int interval;
    private final float range;
    private int attackTime;

    public RangedAttackGoal(RangedAttackMob shooter, double speed, int interval, float range) {
        this.shooter = shooter;
        // A non-Mob shooter throws ClassCastException here; the game's goal throws
        // IllegalArgumentException.
        this.mob = (Mob) shooter;
        this.speed = speed;
        this.interval = interval;
        this.range = range;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override public boolean canUse() { return mob.getTarget() != null && mob.getTarget().isAlive(); }
    @Override public void start() { attackTime = 0; }
    @Override public void stop() { mob.getNavigation().stop(); }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (target == null) return;
        mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
        // Sight is ignored here, unlike the game, which needs a visible target to shoot.
        double distance = Math.sqrt(mob.distanceToSqr(target));
        if (distance > range) {
            mob.getNavigation().moveTo(target, speed);
            return;
        }
        mob.getNavigation().stop();
        if (--attackTime <= 0) {
            attackTime = interval;
            shooter.performRangedAttack(target, (float) Math.max(0.1D, distance / range));
        }
    }
}
