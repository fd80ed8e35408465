// Plain stand-in for the host's SoundEvent, not the host.
package net.minecraft.sounds;

public record SoundEvent(String name) {
}
