package com.lorrilor.waifucompanion.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tier;

/**
 * Taiga's axe: a plain GeoWaifuWeaponItem with no effect of its own.
 */
public class GaiakibaItem extends GeoWaifuWeaponItem {
    public GaiakibaItem(Tier tier, Item.Properties props, ResourceLocation model, ResourceLocation texture) {
        super(tier, props, model, texture);
    }
}
