/*
 * Sword-tier melee weapon with a GeckoLib-rendered model: each hit it lands poisons the target,
 * and its tooltip gains two descriptive lines. Model and texture locations are fixed at
 * construction and read through getters. Rendering goes through a lazily built
 * MollySyringeItemRenderer, and no animation controllers are registered.
 */
package com.lorrilor.waifucompanion.item;

import com.lorrilor.waifucompanion.client.item.MollySyringeItemRenderer;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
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

public class MollySyringeItem extends SwordItem implements GeoItem {

    /**
     * Per-instance GeckoLib cache, returned by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final ResourceLocation model;
    private final ResourceLocation texture;

    public MollySyringeItem(Tier tier, Item.Properties properties, ResourceLocation model, ResourceLocation texture) {
        super(tier, properties);
        this.model = model;
        this.texture = texture;
    }

    public ResourceLocation getSyringeModel() {
        return this.model;
    }

    public ResourceLocation getSyringeTexture() {
        return this.texture;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Both translated lines are added in light purple before super runs, so they appear above
        // any lines the superclass appends.
        tooltip.add(Component.translatable("item.evowaifucompanion.molly_syringe.desc1").withStyle(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.translatable("item.evowaifucompanion.molly_syringe.desc2").withStyle(ChatFormatting.LIGHT_PURPLE));

        super.appendHoverText(stack, context, tooltip, flag);

    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Poison lasts 100 ticks (5 seconds at 20 ticks per second) at amplifier 4, which shows as
        // Poison V. The attacker is passed as the effect's source, and the effect is applied
        // before the superclass hit handling.
        target.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 4), attacker);
        return super.hurtEnemy(stack, target, attacker);
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        // The renderer is created on the first getGeoItemRenderer call, and the same instance is
        // returned afterwards.
        consumer.accept(new GeoRenderProvider() {
            private MollySyringeItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
                if (this.renderer == null) {
                    this.renderer = new MollySyringeItemRenderer();
                }
                return this.renderer;
            }
        });
    }

    /**
     * With no controllers added, GeckoLib has no animation to play for this item.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
