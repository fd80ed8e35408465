// Plain stand-in for the host's MapColor, not the host.
package net.minecraft.world.level.material;

public enum MapColor {
    COLOR_CYAN, COLOR_PINK, COLOR_ORANGE, COLOR_GREEN, COLOR_PURPLE, COLOR_LIGHT_BLUE, COLOR_MAGENTA, COLOR_BLUE, DIRT
}
