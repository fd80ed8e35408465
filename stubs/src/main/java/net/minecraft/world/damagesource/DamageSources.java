// Plain stand-in for the host's DamageSources, not the host.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    public DamageSource freeze() {
        return new DamageSource("freeze", null, null);
    }

    public DamageSource lava() {
        return new DamageSource("lava", null, null);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource("mob", mob, mob);
    }
}
