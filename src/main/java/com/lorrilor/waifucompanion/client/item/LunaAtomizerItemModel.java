/*
 * Lets the Luna atomizer item supply its own geometry and texture while every instance shares one
 * Luna atomizer animation file, which GeckoLib loads through these getters.
 */
package com.lorrilor.waifucompanion.client.item;

import com.lorrilor.waifucompanion.item.LunaAtomizerItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class LunaAtomizerItemModel extends GeoModel<LunaAtomizerItem> {
    /**
     * Created once at class load; only the model and texture come from the item.
     */
    private static final ResourceLocation ANIMATION =
            ResourceLocation.fromNamespaceAndPath("evowaifucompanion", "animations/luna_atomizer.animation.json");

    @Override
    public ResourceLocation getModelResource(LunaAtomizerItem animatable) {
        return animatable.getModelLocation();
    }

    @Override
    public ResourceLocation getTextureResource(LunaAtomizerItem animatable) {
        return animatable.getTextureLocation();
    }

    @Override
    public ResourceLocation getAnimationResource(LunaAtomizerItem animatable) {
        return ANIMATION;
    }
}
