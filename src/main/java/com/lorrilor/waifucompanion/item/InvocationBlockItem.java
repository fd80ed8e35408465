/*
 * Block item that places its block and carries the GeckoLib model and texture locations given at
 * construction, exposing them through getters. GeckoLib reads the instance cache and render
 * provider from the item, and rendering goes through an InvocationBlockItemRenderer.
 */
package com.lorrilor.waifucompanion.item;

import com.lorrilor.waifucompanion.client.item.InvocationBlockItemRenderer;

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

public class InvocationBlockItem extends BlockItem implements GeoItem {

    /**
     * One animatable cache per item instance, created with this item as its owner;
     * getAnimatableInstanceCache returns it.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final ResourceLocation model;
    private final ResourceLocation texture;

    public InvocationBlockItem(Block block, Item.Properties properties, ResourceLocation model, ResourceLocation texture) {
        super(block, properties);
        this.model = model;
        this.texture = texture;
    }

    public ResourceLocation getModelLocation() {
        return this.model;
    }

    public ResourceLocation getTextureLocation() {
        return this.texture;
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        // The provider builds its renderer lazily on the first request, then reuses that same
        // renderer for every later call.
        consumer.accept(new GeoRenderProvider() {
            private InvocationBlockItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
                if (this.renderer == null) {
                    this.renderer = new InvocationBlockItemRenderer();
                }
                return this.renderer;
            }
        });
    }

    /**
     * No animation controllers are added, so GeckoLib has no animation to drive for this item.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
