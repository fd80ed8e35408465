/*
 * Lets the Chiron bow item choose its own geometry and texture. Every bow shares one fixed
 * animation file, and GeckoLib loads all three through these getters.
 */
package com.lorrilor.waifucompanion.client.item;

import com.lorrilor.waifucompanion.item.ChironBowItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ChironBowItemModel extends GeoModel<ChironBowItem> {
    /**
     * Created once at class load; only the model and texture vary per item instance.
     */
    private static final ResourceLocation ANIMATION =
            ResourceLocation.fromNamespaceAndPath("evowaifucompanion", "animations/arc_de_chiron.animation.json");

    @Override
    public ResourceLocation getModelResource(ChironBowItem animatable) {
        return animatable.getModelLocation();
    }

    @Override
    public ResourceLocation getTextureResource(ChironBowItem animatable) {
        return animatable.getTextureLocation();
    }

    @Override
    public ResourceLocation getAnimationResource(ChironBowItem animatable) {
        return ANIMATION;
    }
}
