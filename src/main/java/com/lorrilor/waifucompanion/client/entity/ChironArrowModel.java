/*
 * Supplies GeckoLib with the fixed geometry, texture and animation files for the Chiron arrow
 * projectile. Each getter ignores the entity passed in and returns the same constant, so every
 * arrow instance is drawn identically.
 */
package com.lorrilor.waifucompanion.client.entity;

import com.lorrilor.waifucompanion.entity.projectile.ChironArrowEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ChironArrowModel extends GeoModel<ChironArrowEntity> {
    /**
     * All three locations sit in the evowaifucompanion namespace and are built once at class load,
     * so the getters allocate nothing per frame.
     */
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath("evowaifucompanion", "geo/chiron_arrow.geo.json");
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("evowaifucompanion", "textures/entity/projectile/chiron_arrow.png");
    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath("evowaifucompanion", "animations/empty.animation.json");

    @Override
    public ResourceLocation getModelResource(ChironArrowEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(ChironArrowEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(ChironArrowEntity animatable) {
        return ANIMATION;
    }

}
