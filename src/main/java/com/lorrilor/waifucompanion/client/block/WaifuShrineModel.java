/*
 * Picks GeckoLib resources for a shrine block entity by first mapping its block state to one of
 * nine altar names through getAltarName. An altar gets the shared invocation circle geometry and
 * its own circle texture. Anything else gets the plain shrine geometry and texture. Both kinds use
 * one animation file.
 */
package com.lorrilor.waifucompanion.client.block;

import com.lorrilor.waifucompanion.EvoWaifuCompanions;
import com.lorrilor.waifucompanion.block.entity.WaifuShrineBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class WaifuShrineModel extends GeoModel<WaifuShrineBlockEntity> {

    @Override
    public ResourceLocation getModelResource(WaifuShrineBlockEntity animatable) {
        String altarName = getAltarName(animatable);

        // A null altar name covers the plain shrine and also a null entity or null block state, so
        // those cases fall back to the shrine geometry.
        if (altarName != null) {
            return ResourceLocation.fromNamespaceAndPath(
                    "evowaifucompanion",
                    "geo/invocation_circle.geo.json"
            );
        }

        return ResourceLocation.fromNamespaceAndPath(
                "evowaifucompanion",
                "geo/waifu_shrine.geo.json"
        );
    }

    @Override
    public ResourceLocation getTextureResource(WaifuShrineBlockEntity animatable) {
        String altarName = getAltarName(animatable);

        // The _altar suffix is stripped, so sakura_altar becomes
        // textures/block/invocation_circle_sakura.png.
        if (altarName != null) {
            return ResourceLocation.fromNamespaceAndPath(
                    "evowaifucompanion",
                    "textures/block/invocation_circle_"
                            + altarName.replace("_altar", "")
                            + ".png"
            );
        }

        return ResourceLocation.fromNamespaceAndPath(
                "evowaifucompanion",
                "textures/block/waifu_shrine.png"
        );
    }

    @Override
    public ResourceLocation getAnimationResource(WaifuShrineBlockEntity animatable) {
        // The same animation file is returned for altars and for the plain shrine.
        return ResourceLocation.fromNamespaceAndPath(
                "evowaifucompanion",
                "animations/waifu_shrine.animation.json"
        );
    }

    /**
     * Tests the block state against each altar block in a fixed order and returns the first match.
     * A state matching none of them, or a missing entity or state, returns null, which the callers
     * treat as the plain shrine. Every returned name ends in _altar, which getTextureResource
     * relies on when it strips that suffix.
     */
    private String getAltarName(WaifuShrineBlockEntity animatable) {
        if (animatable == null || animatable.getBlockState() == null) {
            return null;
        }

        if (animatable.getBlockState().is(EvoWaifuCompanions.SAKURA_ALTAR.get())) {
            return "sakura_altar";
        }

        if (animatable.getBlockState().is(EvoWaifuCompanions.KITSUNE_ALTAR.get())) {
            return "kitsune_altar";
        }

        if (animatable.getBlockState().is(EvoWaifuCompanions.FREYA_ALTAR.get())) {
            return "freya_altar";
        }

        if (animatable.getBlockState().is(EvoWaifuCompanions.LUNA_ALTAR.get())) {
            return "luna_altar";
        }

        if (animatable.getBlockState().is(EvoWaifuCompanions.LILITH_ALTAR.get())) {
            return "lilith_altar";
        }

        if (animatable.getBlockState().is(EvoWaifuCompanions.KOBENI_ALTAR.get())) {
            return "kobeni_altar";
        }

        if (animatable.getBlockState().is(EvoWaifuCompanions.DAMONA_ALTAR.get())) {
            return "damona_altar";
        }

        if (animatable.getBlockState().is(EvoWaifuCompanions.LAMIA_ALTAR.get())) {
            return "lamia_altar";
        }

        if (animatable.getBlockState().is(EvoWaifuCompanions.MOLLY_ALTAR.get())) {
            return "molly_altar";
        }

        return null;
    }
}
