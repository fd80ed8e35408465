// Plain stand-in for the host's SoundSource, not the host.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS, PLAYERS
}
