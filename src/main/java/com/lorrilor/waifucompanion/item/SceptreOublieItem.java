package com.lorrilor.waifucompanion.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tier;

/**
 * Akira's sceptre: a plain GeoWaifuWeaponItem; the parent tooltip adds its description line.
 */
public class SceptreOublieItem extends GeoWaifuWeaponItem {
    public SceptreOublieItem(Tier tier, Item.Properties props, ResourceLocation model, ResourceLocation texture) {
        super(tier, props, model, texture);
    }
}
