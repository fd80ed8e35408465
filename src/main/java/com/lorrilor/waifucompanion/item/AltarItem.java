/*
 * Places a block like any block item while drawing its in-hand and inventory form with GeckoLib.
 * It keeps the model and texture locations passed to its constructor and returns them through
 * getters. Its render provider builds one renderer lazily on first request and reuses it. No
 * animation controllers are registered, so nothing drives animations for it.
 */
package com.lorrilor.waifucompanion.item;

import com.lorrilor.waifucompanion.client.item.AltarItemRenderer;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class AltarItem extends BlockItem implements GeoItem {
    /**
     * GeckoLib's per-animatable instance cache, made once per item and returned to GeckoLib on
     * request.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final ResourceLocation model;
    private final ResourceLocation texture;

    public AltarItem(final Block block, final Item.Properties properties, final ResourceLocation model, final ResourceLocation texture) {
        super(block, properties);
        this.model = model;
        this.texture = texture;
    }

    public ResourceLocation getAltarModel() {
        return model;
    }

    public ResourceLocation getAltarTexture() {
        return texture;
    }

    @Override
    public void createGeoRenderer(final Consumer<GeoRenderProvider> consumer) {
        consumer.accept(new GeoRenderProvider() {
            private AltarItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
                // Built on first request rather than at construction.
                if (renderer == null) renderer = new AltarItemRenderer();
                return renderer;
            }
        });
    }

    @Override
    public void registerControllers(final AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
