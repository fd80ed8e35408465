package com.lorrilor.waifucompanion.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tier;

/**
 * Nerissa's trident: a plain GeoWaifuWeaponItem; the parent tooltip adds its description line.
 */
public class TridentDesBasFondsItem extends GeoWaifuWeaponItem {
    public TridentDesBasFondsItem(Tier tier, Item.Properties props, ResourceLocation model, ResourceLocation texture) {
        super(tier, props, model, texture);
    }
}
