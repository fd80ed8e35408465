// Plain stand-in for the host's AttributeInstance, not the host.
package net.minecraft.world.entity.ai.attributes;

// No modifiers: the value is the base value.
public class AttributeInstance {
    private double baseValue;

    public AttributeInstance(double baseValue) { this.baseValue = baseValue; }

    public void setBaseValue(double value) { baseValue = value; }
    public double getValue() { return baseValue; }
}
