// Plain stand-in for the host's TargetGoal, not the host.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

// Sets the mob's target on start, keeps it while it lives, and clears it on stop.
public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected LivingEntity targetMob;

    protected TargetGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget();
        return target != null && target == targetMob && target.isAlive();
    }

    @Override public void start() { mob.setTarget(targetMob); }
    @Override public void stop() { mob.setTarget(null); targetMob = null; }
}
