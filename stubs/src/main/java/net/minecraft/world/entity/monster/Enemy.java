// Plain stand-in for the host's Enemy, not the host.
package net.minecraft.world.entity.monster;

public interface Enemy {}
