/*
 * One GeckoLib item renderer for all GeoWaifuWeaponItem subtypes; GeoWaifuWeaponModel reads model
 * and texture from each item.
 */
package com.lorrilor.waifucompanion.client.item;

import com.lorrilor.waifucompanion.item.GeoWaifuWeaponItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

/**
 * Geo renderer shared by every GeoWaifuWeaponItem.
 */
public class GeoWaifuWeaponRenderer extends GeoItemRenderer<GeoWaifuWeaponItem> {
    public GeoWaifuWeaponRenderer() {
        super(new GeoWaifuWeaponModel());
    }
}
