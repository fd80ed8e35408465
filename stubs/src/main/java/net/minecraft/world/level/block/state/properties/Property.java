// Plain stand-in for the host's Property, not the host.
package net.minecraft.world.level.block.state.properties;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final T first;

    protected Property(String name, T first) { this.name = name; this.first = first; }

    /** The value a state holds before any setValue. */
    public T first() { return first; }

    @Override public String toString() { return name; }
}
