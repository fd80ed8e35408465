// Plain stand-in for the host's MoveControl, not the host.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.phys.Vec3;

// Records the last wanted position and speed.
public class MoveControl {
    private Vec3 wanted;
    private double speed;

    public void setWantedPosition(double x, double y, double z, double speed) {
        wanted = new Vec3(x, y, z);
        this.speed = speed;
    }
    public Vec3 getWanted() { return wanted; }
    public double getSpeed() { return speed; }
}
