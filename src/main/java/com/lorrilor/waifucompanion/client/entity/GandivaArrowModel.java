/*
 * Points GeckoLib at the geometry, texture and animation files for the Gandiva arrow projectile.
 * Each getter returns one constant regardless of which arrow is being drawn, so all Gandiva arrows
 * share the same look.
 */
package com.lorrilor.waifucompanion.client.entity;

import com.lorrilor.waifucompanion.entity.projectile.GandivaArrowEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class GandivaArrowModel extends GeoModel<GandivaArrowEntity> {
    private static final ResourceLocation MODEL =
            ResourceLocation.fromNamespaceAndPath("evowaifucompanion", "geo/gandiva_arrow.geo.json");
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("evowaifucompanion", "textures/entity/projectile/gandiva_arrow.png");
    /**
     * The same animation file is used by the Chiron arrow and Luna atomizer ball models, so the
     * three projectiles share one animation resource.
     */
    private static final ResourceLocation ANIMATION =
            ResourceLocation.fromNamespaceAndPath("evowaifucompanion", "animations/empty.animation.json");

    @Override
    public ResourceLocation getModelResource(GandivaArrowEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(GandivaArrowEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(GandivaArrowEntity animatable) {
        return ANIMATION;
    }
}
