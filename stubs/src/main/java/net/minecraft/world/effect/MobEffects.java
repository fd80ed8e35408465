// Plain stand-in for the host's MobEffects, not the host.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/**
 * Direct holders of unregistered effects, while the host's are registry references.
 */
public final class MobEffects {
    public static final Holder<MobEffect> LEVITATION = Holder.direct(new MobEffect("levitation"));
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = Holder.direct(new MobEffect("slowness"));
    public static final Holder<MobEffect> MOVEMENT_SPEED = Holder.direct(new MobEffect("speed"));
    public static final Holder<MobEffect> POISON = Holder.direct(new MobEffect("poison"));
    public static final Holder<MobEffect> REGENERATION = Holder.direct(new MobEffect("regeneration"));

    private MobEffects() {
    }
}
