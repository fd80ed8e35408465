// Plain stand-in for the host's NearestAttackableTargetGoal, not the host.
package net.minecraft.world.entity.ai.goal.target;

import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

// About once in randomInterval ticks, targets the nearest living entity of the class within
// follow range that passes the selector. Sight and reach are not checked.
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    private final Class<T> targetType;
    private final int randomInterval;
    private final Predicate<LivingEntity> selector;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach, Predicate<LivingEntity> selector) {
        super(mob);
        this.targetType = targetType;
        this.randomInterval = randomInterval;
        this.selector = selector;
    }

    @Override
    public boolean canUse() {
        if (randomInterval > 0 && mob.random.nextInt(randomInterval) != 0) return false;
        targetMob = null;
        double range = mob.getAttributeValue(Attributes.FOLLOW_RANGE);
        for (T e : mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(range))) {
            if (e != mob && e.isAlive() && (selector == null || selector.test(e))
                    && (targetMob == null || mob.distanceToSqr(e) < mob.distanceToSqr(targetMob))) targetMob = e;
        }
        return targetMob != null;
    }
}
