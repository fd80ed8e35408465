// Plain stand-in for the host's LookControl, not the host.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

// Records where the mob was last told to look.
public class LookControl {
    private Vec3 wanted;

    public void setLookAt(Entity entity, float maxYaw, float maxPitch) { setLookAt(entity.getX(), entity.getEyeY(), entity.getZ(), maxYaw, maxPitch); }
    public void setLookAt(double x, double y, double z, float maxYaw, float maxPitch) { wanted = new Vec3(x, y, z); }
    public Vec3 getWanted() { return wanted; }
}
