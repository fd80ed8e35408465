/*
 * Resolves the Pochita chainsaw's geometry and texture from the item instance and gives GeckoLib
 * the waifu shrine animation file for its animation. Whatever the item returns is passed through
 * unchanged.
 */
package com.lorrilor.waifucompanion.client.item;

import com.lorrilor.waifucompanion.item.PochitaChainsawItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Model provider for the Pochita chainsaw weapon.
 */
public class PochitaChainsawItemModel extends GeoModel<PochitaChainsawItem> {

    @Override
    public ResourceLocation getModelResource(PochitaChainsawItem chainsaw) {
        return chainsaw.getChainsawModel();
    }

    @Override
    public ResourceLocation getTextureResource(PochitaChainsawItem chainsaw) {
        return chainsaw.getChainsawTexture();
    }

    @Override
    public ResourceLocation getAnimationResource(PochitaChainsawItem chainsaw) {
        // A fresh ResourceLocation is created on each call, though the namespace and path are
        // always the same.
        return ResourceLocation.fromNamespaceAndPath(
                "evowaifucompanion",
                "animations/waifu_shrine.animation.json");
    }
}
