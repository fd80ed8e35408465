package com.lorrilor.waifucompanion.client.item;

import com.lorrilor.waifucompanion.item.GeoWaifuWeaponItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Model provider for every GeoWaifuWeaponItem; model and texture come from the item.
 */
public class GeoWaifuWeaponModel extends GeoModel<GeoWaifuWeaponItem> {

    @Override
    public ResourceLocation getModelResource(GeoWaifuWeaponItem weapon) {
        return weapon.getWeaponModel();
    }

    @Override
    public ResourceLocation getTextureResource(GeoWaifuWeaponItem weapon) {
        return weapon.getWeaponTexture();
    }

    @Override
    public ResourceLocation getAnimationResource(GeoWaifuWeaponItem weapon) {
        // The item has no controllers, so it takes the shared shrine animation like the lantern.
        return ResourceLocation.fromNamespaceAndPath(
                "evowaifucompanion",
                "animations/waifu_shrine.animation.json");
    }
}
