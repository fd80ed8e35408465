/*
 * Lets the Gandiva item pick its own geometry and texture while every instance shares one Gandiva
 * animation file. GeckoLib reads all three through these getters.
 */
package com.lorrilor.waifucompanion.client.item;

import com.lorrilor.waifucompanion.item.GandivaItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class GandivaItemModel extends GeoModel<GandivaItem> {
    /**
     * Resolved once at class load and returned for every item.
     */
    private static final ResourceLocation ANIMATION =
            ResourceLocation.fromNamespaceAndPath("evowaifucompanion", "animations/gandiva.animation.json");

    @Override
    public ResourceLocation getModelResource(GandivaItem animatable) {
        return animatable.getModelLocation();
    }

    @Override
    public ResourceLocation getTextureResource(GandivaItem animatable) {
        return animatable.getTextureLocation();
    }

    @Override
    public ResourceLocation getAnimationResource(GandivaItem animatable) {
        return ANIMATION;
    }
}
