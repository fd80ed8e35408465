package com.lorrilor.waifucompanion.item;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * Paper that starts a corrupted ritual on the shrine. Its kind is read from the holder's registry
 * name ("luna_waifu" gives "luna"), so the holder is never resolved here.
 */
public class WaifuInvocationPaperItem extends Item {
    private final String waifuId;

    public WaifuInvocationPaperItem(DeferredHolder<EntityType<?>, ? extends EntityType<?>> waifuType, Item.Properties properties) {
        super(properties);
        this.waifuId = waifuType.getId().getPath().replace("_waifu", "");
    }

    public String getWaifuId() {
        return this.waifuId;
    }
}
