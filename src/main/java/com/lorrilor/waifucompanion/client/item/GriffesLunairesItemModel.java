package com.lorrilor.waifucompanion.client.item;

import com.lorrilor.waifucompanion.item.GriffesLunairesItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Model provider for the Griffes Lunaires claws.
 */
public class GriffesLunairesItemModel extends GeoModel<GriffesLunairesItem> {

    @Override
    public ResourceLocation getModelResource(GriffesLunairesItem claws) {
        return claws.getClawsModel();
    }

    @Override
    public ResourceLocation getTextureResource(GriffesLunairesItem claws) {
        return claws.getClawsTexture();
    }

    @Override
    public ResourceLocation getAnimationResource(GriffesLunairesItem claws) {
        // The item has no controllers, so it takes the shared shrine animation like the lantern.
        return ResourceLocation.fromNamespaceAndPath(
                "evowaifucompanion",
                "animations/waifu_shrine.animation.json");
    }
}
