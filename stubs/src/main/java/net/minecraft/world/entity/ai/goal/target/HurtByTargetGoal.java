// Plain stand-in for the host's HurtByTargetGoal, not the host.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

// Targets whatever last hurt the mob.
public class HurtByTargetGoal extends TargetGoal {
    private int timestamp = -1;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) { super(mob); }

    @Override
    public boolean canUse() {
        LivingEntity attacker = mob.getLastHurtByMob();
        if (attacker == null || !attacker.isAlive() || mob.getLastHurtByMobTimestamp() == timestamp) return false;
        targetMob = attacker;
        return true;
    }

    @Override
    public void start() {
        timestamp = mob.getLastHurtByMobTimestamp();
        super.start();
    }
}
