/*
 * Resolves the Damona lantern's model and texture from the item itself and gives GeckoLib the
 * waifu shrine animation file for its animation.
 */
package com.lorrilor.waifucompanion.client.item;

import com.lorrilor.waifucompanion.item.DamonaLanternItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Model provider for the Damona lantern.
 */
public class DamonaLanternItemModel extends GeoModel<DamonaLanternItem> {

    @Override
    public ResourceLocation getModelResource(DamonaLanternItem lantern) {
        return lantern.getLanternModel();
    }

    @Override
    public ResourceLocation getTextureResource(DamonaLanternItem lantern) {
        return lantern.getLanternTexture();
    }

    @Override
    public ResourceLocation getAnimationResource(DamonaLanternItem lantern) {
        // A new ResourceLocation is built on each call rather than cached in a constant, though
        // every call yields an equal location.
        return ResourceLocation.fromNamespaceAndPath(
                "evowaifucompanion",
                "animations/waifu_shrine.animation.json");
    }
}
