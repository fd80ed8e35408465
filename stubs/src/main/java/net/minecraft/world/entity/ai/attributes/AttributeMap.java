// Plain stand-in for the host's AttributeMap, not the host.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new HashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        supplier.getBaseValues().forEach((a, v) -> instances.put(a, new AttributeInstance(v)));
    }

    public AttributeInstance getInstance(Attribute attribute) { return instances.get(attribute); }
}
