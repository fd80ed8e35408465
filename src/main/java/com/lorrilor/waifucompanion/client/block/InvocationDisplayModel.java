/*
 * Supplies GeckoLib with the geometry, texture and animation locations for an invocation display
 * block entity. The geometry and texture paths come from the registry path of the entity's current
 * block, so each registered block gets its own files, while all of them share one crystal
 * animation.
 */
package com.lorrilor.waifucompanion.client.block;

import com.lorrilor.waifucompanion.block.entity.InvocationDisplayBlockEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class InvocationDisplayModel extends GeoModel<InvocationDisplayBlockEntity> {

    /**
     * Only the path of the block's registry key is used and its namespace is dropped, so a block
     * at path foo resolves to evowaifucompanion:geo/foo_block.geo.json and
     * evowaifucompanion:textures/block/foo.png.
     */
    private String id(InvocationDisplayBlockEntity animatable) {
        return BuiltInRegistries.BLOCK.getKey(animatable.getBlockState().getBlock()).getPath();
    }

    @Override
    public ResourceLocation getModelResource(InvocationDisplayBlockEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("evowaifucompanion", "geo/" + id(animatable) + "_block.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(InvocationDisplayBlockEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("evowaifucompanion", "textures/block/" + id(animatable) + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(InvocationDisplayBlockEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("evowaifucompanion", "animations/crystal.animation.json");
    }
}
