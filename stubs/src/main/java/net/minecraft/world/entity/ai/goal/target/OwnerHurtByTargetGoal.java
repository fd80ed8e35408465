// Plain stand-in for the host's OwnerHurtByTargetGoal, not the host.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

// Targets whatever last hurt the owner.
public class OwnerHurtByTargetGoal extends TargetGoal {
    private final TamableAnimal animal;
    private int timestamp = -1;

    public OwnerHurtByTargetGoal(TamableAnimal animal) {
        super(animal);
        this.animal = animal;
    }

    @Override
    public boolean canUse() {
        LivingEntity owner = animal.getOwner();
        if (!animal.isTame() || animal.isOrderedToSit() || owner == null) return false;
        targetMob = owner.getLastHurtByMob();
        // The game's goal also asks wantsToAttack; here any living attacker except the animal
        // qualifies.
        return targetMob != null && targetMob != animal && targetMob.isAlive() && owner.getLastHurtByMobTimestamp() != timestamp;
    }

    @Override
    public void start() {
        timestamp = animal.getOwner().getLastHurtByMobTimestamp();
        super.start();
    }
}
