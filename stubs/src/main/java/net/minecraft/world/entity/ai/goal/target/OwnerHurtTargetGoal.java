// Plain stand-in for the host's OwnerHurtTargetGoal, not the host.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

// Targets whatever the owner last hurt.
public class OwnerHurtTargetGoal extends TargetGoal {
    private final TamableAnimal animal;
    private int timestamp = -1;

    public OwnerHurtTargetGoal(TamableAnimal animal) {
        super(animal);
        this.animal = animal;
    }

    @Override
    public boolean canUse() {
        LivingEntity owner = animal.getOwner();
        if (!animal.isTame() || animal.isOrderedToSit() || owner == null) return false;
        targetMob = owner.getLastHurtMob();
        // The game's goal also asks wantsToAttack; here any living victim except the animal
        // qualifies.
        return targetMob != null && targetMob != animal && targetMob.isAlive() && owner.getLastHurtMobTimestamp() != timestamp;
    }

    @Override
    public void start() {
        timestamp = animal.getOwner().getLastHurtMobTimestamp();
        super.start();
    }
}
