/*
 * Resolves the Lamia hammer's geometry and texture from the item instance and supplies the waifu
 * shrine animation file. GeckoLib calls these getters to build the hammer's rendered model.
 */
package com.lorrilor.waifucompanion.client.item;

import com.lorrilor.waifucompanion.item.LamiaHammerItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Model provider for the Lamia hammer.
 */
public class LamiaHammerItemModel extends GeoModel<LamiaHammerItem> {

    @Override
    public ResourceLocation getModelResource(LamiaHammerItem hammer) {
        return hammer.getHammerModel();
    }

    @Override
    public ResourceLocation getTextureResource(LamiaHammerItem hammer) {
        return hammer.getHammerTexture();
    }

    @Override
    public ResourceLocation getAnimationResource(LamiaHammerItem hammer) {
        // A fresh but equal ResourceLocation is built on each call instead of a cached constant.
        return ResourceLocation.fromNamespaceAndPath(
                "evowaifucompanion",
                "animations/waifu_shrine.animation.json");
    }

}
