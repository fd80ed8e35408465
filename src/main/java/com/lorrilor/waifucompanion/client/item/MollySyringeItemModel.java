/*
 * Reads the Molly syringe's model and texture from the item instance and pairs them with the waifu
 * shrine animation file, which GeckoLib uses to draw the syringe.
 */
package com.lorrilor.waifucompanion.client.item;

import com.lorrilor.waifucompanion.item.MollySyringeItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Model provider for the Molly syringe.
 */
public class MollySyringeItemModel extends GeoModel<MollySyringeItem> {

    @Override
    public ResourceLocation getModelResource(MollySyringeItem syringe) {
        return syringe.getSyringeModel();
    }

    @Override
    public ResourceLocation getTextureResource(MollySyringeItem syringe) {
        return syringe.getSyringeTexture();
    }

    @Override
    public ResourceLocation getAnimationResource(MollySyringeItem syringe) {
        // Rebuilt on every call rather than held in a constant, although the location never
        // changes.
        return ResourceLocation.fromNamespaceAndPath(
                "evowaifucompanion",
                "animations/waifu_shrine.animation.json");
    }
}
