// Plain stand-in for the host's ChatFormatting, not the host.
package net.minecraft;

public enum ChatFormatting {
    AQUA, BLUE, DARK_PURPLE, GOLD, GRAY, GREEN, LIGHT_PURPLE, RED, WHITE, YELLOW
}
