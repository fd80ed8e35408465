// Plain stand-in for the host's ItemAttributeModifiers, not the host.
package net.minecraft.world.item.component;

// Keeps only the sword numbers it was built from.
public record ItemAttributeModifiers(double attackDamage, double attackSpeed) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(0, 0);
}
