/*
 * Feeds GeckoLib the demon trident's geometry and texture, taken from the item instance, plus one
 * shared animation file. The trident item renderer built on this model hides or flips bones by
 * name, such as group and trident, in whatever geometry the item returns.
 */
package com.lorrilor.waifucompanion.client.item;

import com.lorrilor.waifucompanion.item.DemonTridentItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class DemonTridentItemModel extends GeoModel<DemonTridentItem> {
    /**
     * Unlike the model and texture, this does not depend on the item instance.
     */
    private static final ResourceLocation ANIMATION =
            ResourceLocation.fromNamespaceAndPath("evowaifucompanion", "animations/demon_trident.animation.json");

    @Override
    public ResourceLocation getModelResource(DemonTridentItem animatable) {
        return animatable.getTridentModel();
    }

    @Override
    public ResourceLocation getTextureResource(DemonTridentItem animatable) {
        return animatable.getTridentTexture();
    }

    @Override
    public ResourceLocation getAnimationResource(DemonTridentItem animatable) {
        return ANIMATION;
    }
}
