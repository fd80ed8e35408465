// Plain stand-in for the host's TooltipFlag, not the host.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = new TooltipFlag() {};
}
