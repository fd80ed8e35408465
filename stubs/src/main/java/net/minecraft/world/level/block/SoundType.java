// Plain stand-in for the host's SoundType, not the host.
package net.minecraft.world.level.block;

public record SoundType(String name) {
    public static final SoundType WOOL = new SoundType("wool");
    public static final SoundType AMETHYST = new SoundType("amethyst");
}
