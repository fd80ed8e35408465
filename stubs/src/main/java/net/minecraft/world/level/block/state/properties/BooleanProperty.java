// Plain stand-in for the host's BooleanProperty, not the host.
package net.minecraft.world.level.block.state.properties;

public class BooleanProperty extends Property<Boolean> {
    private BooleanProperty(String name) { super(name, false); }

    public static BooleanProperty create(String name) { return new BooleanProperty(name); }
}
