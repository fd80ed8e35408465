/*
 * Asks the invocation block item for its model and texture locations and pairs them with the
 * crystal animation file, which GeckoLib then loads for the item's in-hand and inventory
 * rendering.
 */
package com.lorrilor.waifucompanion.client.item;

import com.lorrilor.waifucompanion.item.InvocationBlockItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/** Model provider for the item form of the invocation block. */
public class InvocationBlockItemModel extends GeoModel<InvocationBlockItem> {
    @Override
    public ResourceLocation getModelResource(InvocationBlockItem animatable) {
        return animatable.getModelLocation();
    }

    @Override
    public ResourceLocation getTextureResource(InvocationBlockItem animatable) {
        return animatable.getTextureLocation();
    }

    @Override
    public ResourceLocation getAnimationResource(InvocationBlockItem animatable) {
        // This location is rebuilt on every call rather than held in a constant, and it is the
        // same for all items.
        return ResourceLocation.fromNamespaceAndPath("evowaifucompanion", "animations/crystal.animation.json");
    }
}
