/*
 * A claw weapon built on SwordItem and drawn by a GeckoLib renderer. It registers no animation
 * controllers, so it plays no animations. It keeps its model and texture locations and exposes
 * them through getters. Its hit hook returns false without calling the inherited one. Its tooltip
 * adds a gray line above the inherited ones.
 */
package com.lorrilor.waifucompanion.item;

import com.lorrilor.waifucompanion.client.item.GriffesLunairesItemRenderer;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class GriffesLunairesItem extends SwordItem implements GeoItem {

    /**
     * GeckoLib state for this item, created once per item instance and returned by
     * getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final ResourceLocation model;
    private final ResourceLocation texture;

    public GriffesLunairesItem(Tier tier, Item.Properties properties, ResourceLocation model, ResourceLocation texture) {
        super(tier, properties);
        this.model = model;
        this.texture = texture;
    }

    /**
     * The getters return the locations passed to the constructor, unchanged.
     */
    public ResourceLocation getClawsModel() { return model; }
    public ResourceLocation getClawsTexture() { return texture; }

    // Retourne false : aucun effet d'après-coup de l'épée n'est appliqué
    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // The inherited hurtEnemy is not called here, so nothing it does runs on a hit.
        return false;
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        // The provider keeps a single renderer, built the first time it is asked for and reused on
        // later requests.
        consumer.accept(new GeoRenderProvider() {
            private GriffesLunairesItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
                if (renderer == null) {
                    renderer = new GriffesLunairesItemRenderer();
                }
                return renderer;
            }
        });
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx,
                                List<Component> tooltip, TooltipFlag advanced) {
        // The translated gray line is added before the inherited lines.
        tooltip.add(Component.translatable("tooltip.evowaifucompanion.griffes_lunaires")
                .withStyle(ChatFormatting.GRAY));
        super.appendHoverText(stack, ctx, tooltip, advanced);
    }

    /**
     * The empty registrar call means the cache never holds an animation controller.
     */
    @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {}
    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
}
