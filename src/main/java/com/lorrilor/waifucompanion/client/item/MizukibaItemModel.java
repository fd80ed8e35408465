package com.lorrilor.waifucompanion.client.item;

import com.lorrilor.waifucompanion.item.MizukibaItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Model provider for the Mizukiba sword.
 */
public class MizukibaItemModel extends GeoModel<MizukibaItem> {

    @Override
    public ResourceLocation getModelResource(MizukibaItem sword) {
        return sword.getSwordModel();
    }

    @Override
    public ResourceLocation getTextureResource(MizukibaItem sword) {
        return sword.getSwordTexture();
    }

    @Override
    public ResourceLocation getAnimationResource(MizukibaItem sword) {
        // The item has no controllers, so it takes the shared shrine animation like the lantern.
        return ResourceLocation.fromNamespaceAndPath(
                "evowaifucompanion",
                "animations/waifu_shrine.animation.json");
    }
}
