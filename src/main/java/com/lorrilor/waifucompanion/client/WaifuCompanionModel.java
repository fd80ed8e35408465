/*
 * Resolves each companion's GeckoLib geometry, texture and animation files from its waifu id under
 * the "evowaifucompanion" namespace. After the base custom animation step, it adds spring-driven
 * secondary motion on top of the pose.
 */
package com.lorrilor.waifucompanion.client;

import com.lorrilor.waifucompanion.entity.WaifuCompanionEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class WaifuCompanionModel<T extends WaifuCompanionEntity> extends GeoModel<T> {

    @Override
    public ResourceLocation getModelResource(T animatable) {
        // All three resource methods build paths from the same id, so one companion's files must
        // share a base name. For example, "luna" gives geo/luna.geo.json, textures/entity/luna.png
        // and animations/luna.animation.json.
        return ResourceLocation.fromNamespaceAndPath("evowaifucompanion", "geo/"+animatable.getWaifuId()+".geo.json");
    }

    @Override public ResourceLocation getTextureResource(T animatable) {
        return ResourceLocation.fromNamespaceAndPath("evowaifucompanion", "textures/entity/"+animatable.getWaifuId()+".png");
    }

    @Override public ResourceLocation getAnimationResource(T animatable) {
        return ResourceLocation.fromNamespaceAndPath("evowaifucompanion", "animations/"+animatable.getWaifuId()+".animation.json");
    }

    /**
     * Called each frame after the animated pose is set, so the secondary motion of hair, tails
     * and ribbons is added on top of it.
     */
    @Override
    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
        super.setCustomAnimations(animatable, instanceId, animationState);
        WaifuSecondaryMotion.apply(this, animatable);
    }
}
