/*
 * Lets the Neptune lance item supply its own geometry and texture while every instance shares one
 * lance animation file. GeckoLib reads all three through these getters.
 */
package com.lorrilor.waifucompanion.client.item;

import com.lorrilor.waifucompanion.item.NeptuneLanceItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class NeptuneLanceItemModel extends GeoModel<NeptuneLanceItem> {
    /**
     * Resolved once when the class loads; only the model and texture vary per item.
     */
    private static final ResourceLocation ANIM =
            ResourceLocation.fromNamespaceAndPath("evowaifucompanion", "animations/lance_de_neptune.animation.json");

    @Override
    public ResourceLocation getModelResource(NeptuneLanceItem animatable) {
        return animatable.getModelLocation();
    }

    @Override
    public ResourceLocation getTextureResource(NeptuneLanceItem animatable) {
        return animatable.getTextureLocation();
    }

    @Override
    public ResourceLocation getAnimationResource(NeptuneLanceItem animatable) {
        return ANIM;
    }
}
