// Plain stand-in for the host's FloatGoal, not the host.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;

// Pushes the mob upward while it stands in a water block.
public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.JUMP));
    }

    @Override public boolean canUse() { return mob.level().getBlockState(mob.blockPosition()).is(Blocks.WATER); }
    @Override public void tick() { mob.setDeltaMovement(mob.getDeltaMovement().x, 0.04D, mob.getDeltaMovement().z); }
}
