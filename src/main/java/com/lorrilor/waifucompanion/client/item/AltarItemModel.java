/*
 * Resolves the altar item's GeckoLib model and texture by asking the item instance, so each altar
 * item can supply its own files. The animation stays one fixed resource.
 */
package com.lorrilor.waifucompanion.client.item;

import com.lorrilor.waifucompanion.item.AltarItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Model provider for the altar item.
 */
public class AltarItemModel extends GeoModel<AltarItem> {
    /**
     * Built once and shared by every altar, unlike the per-item model and texture.
     */
    private static final ResourceLocation EMPTY_ANIMATION = ResourceLocation.fromNamespaceAndPath(
            "evowaifucompanion",
            "animations/waifu_shrine.animation.json");

    @Override
    public ResourceLocation getModelResource(AltarItem altar) {
        return altar.getAltarModel();
    }

    @Override
    public ResourceLocation getTextureResource(AltarItem altar) {
        return altar.getAltarTexture();
    }

    @Override
    public ResourceLocation getAnimationResource(AltarItem altar) {
        return EMPTY_ANIMATION;
    }
}
