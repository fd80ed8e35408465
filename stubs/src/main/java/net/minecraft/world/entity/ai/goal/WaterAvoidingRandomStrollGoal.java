// Plain stand-in for the host's WaterAvoidingRandomStrollGoal, not the host.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;

// About once in 120 ticks walks to a random spot within 10 blocks.
public class WaterAvoidingRandomStrollGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speed;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override public boolean canUse() { return mob.random.nextInt(120) == 0; }
    @Override public boolean canContinueToUse() { return !mob.getNavigation().isDone(); }
    @Override public void start() { mob.getNavigation().moveTo(mob.getX() + mob.random.nextInt(21) - 10, mob.getY(), mob.getZ() + mob.random.nextInt(21) - 10, speed); }
    @Override public void stop() { mob.getNavigation().stop(); }
}
