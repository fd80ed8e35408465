// Plain stand-in for the host's EntityDataSerializers, not the host.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>();
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>();

    private EntityDataSerializers() {
    }
}
