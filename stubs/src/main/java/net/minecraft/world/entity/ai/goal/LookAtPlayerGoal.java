// Plain stand-in for the host's LookAtPlayerGoal, not the host.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

// Looks at the nearest entity of the given class within the distance.
public class LookAtPlayerGoal extends Goal {
    private final Mob mob;
    private final Class<? extends LivingEntity> lookAtType;
    private final float distance;
    private LivingEntity lookAt;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float distance) {
        this.mob = mob;
        this.lookAtType = lookAtType;
        this.distance = distance;
        setFlags(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        // No random chance gates this search, unlike the game's goal.
        lookAt = null;
        for (LivingEntity e : mob.level().getEntitiesOfClass(lookAtType, mob.getBoundingBox().inflate(distance))) {
            if (e != mob && e.isAlive() && (lookAt == null || mob.distanceToSqr(e) < mob.distanceToSqr(lookAt))) lookAt = e;
        }
        return lookAt != null;
    }

    /**
     * No look timer ends it here, unlike the game.
     */
    @Override public boolean canContinueToUse() { return lookAt.isAlive() && mob.distanceToSqr(lookAt) <= distance * distance; }
    @Override public void tick() { mob.getLookControl().setLookAt(lookAt, 10.0F, 10.0F); }
}
