/*
 * Gives GeckoLib the geometry, texture and animation files for the Luna atomizer ball projectile,
 * all as constants resolved once when the class loads.
 */
package com.lorrilor.waifucompanion.client.entity;

import com.lorrilor.waifucompanion.entity.projectile.LunaAtomizerBallEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class LunaAtomizerBallModel extends GeoModel<LunaAtomizerBallEntity> {
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath("evowaifucompanion", "geo/luna_atomizer_ball.geo.json");
    private static final ResourceLocation TEX   = ResourceLocation.fromNamespaceAndPath("evowaifucompanion", "textures/entity/projectile/luna_atomizer_ball.png");
    /**
     * This animation path is shared with the Chiron and Gandiva arrow models.
     */
    private static final ResourceLocation ANIM  = ResourceLocation.fromNamespaceAndPath("evowaifucompanion", "animations/empty.animation.json");

    /**
     * Each one-line override ignores its argument, so every ball instance gets the same resources.
     */
    @Override public ResourceLocation getModelResource(LunaAtomizerBallEntity a) { return MODEL; }
    @Override public ResourceLocation getTextureResource(LunaAtomizerBallEntity a) { return TEX;  }
    @Override public ResourceLocation getAnimationResource(LunaAtomizerBallEntity a) { return ANIM; }
}
