// Plain stand-in for the host's Unit, not the host.
package net.minecraft.util;

public enum Unit {
    INSTANCE
}
