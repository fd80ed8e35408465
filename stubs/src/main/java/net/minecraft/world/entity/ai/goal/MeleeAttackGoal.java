// Plain stand-in for the host's MeleeAttackGoal, not the host.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

// Walks to the target and hits it when within reach, at most once every 20 ticks.
public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speed;
    private int cooldown;

    /**
     * The followingTargetEvenIfNotSeen flag is ignored and no path is checked, whereas Minecraft
     * uses both to decide whether to keep chasing.
     */
    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speed = speed;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override public boolean canUse() { return mob.getTarget() != null && mob.getTarget().isAlive(); }
    @Override public void start() { cooldown = 0; }
    @Override public void stop() { mob.getNavigation().stop(); }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (target == null) return;
        mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
        mob.getNavigation().moveTo(target, speed);
        double reach = mob.getBbWidth() * 2.0F + target.getBbWidth();
        if (--cooldown <= 0 && mob.distanceToSqr(target) <= reach * reach) {
            cooldown = 20;
            mob.doHurtTarget(target);
        }
    }
}
