// Plain stand-in for the host's EntityAttributeCreationEvent, not the host.
package net.neoforged.neoforge.event.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.bus.api.Event;

/** Each set goes to DefaultAttributes, where living entities read theirs; added keeps this event's sets. */
public class EntityAttributeCreationEvent extends Event {
    public final Map<EntityType<?>, AttributeSupplier> added = new LinkedHashMap<>();

    public void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        added.put(type, supplier);
        DefaultAttributes.put(type, supplier);
    }
}
