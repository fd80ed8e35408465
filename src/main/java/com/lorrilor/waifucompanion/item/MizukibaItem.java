/*
 * Defines a sword that applies a slowing effect to each target it hits before the normal sword hit
 * handling runs. It also adds one gray tooltip line and takes its model and texture locations from
 * the caller, which are exposed through getters for the renderer. It is a GeckoLib item with no
 * animation controllers, so the instance cache and the lazily built renderer are its only
 * animation-side state.
 */
package com.lorrilor.waifucompanion.item;

import com.lorrilor.waifucompanion.client.item.MizukibaItemRenderer;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class MizukibaItem extends SwordItem implements GeoItem {

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final ResourceLocation model;
    private final ResourceLocation texture;

    public MizukibaItem(Tier tier, Properties properties, ResourceLocation model, ResourceLocation texture) {
        super(tier, properties);
        this.model = model;
        this.texture = texture;
    }

    public ResourceLocation getSwordModel() {
        return this.model;
    }

    public ResourceLocation getSwordTexture() {
        return this.texture;
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Slowness for 100 ticks (5 seconds) at amplifier 1 (level II), credited to the attacker;
        // it is applied before the base sword logic runs.
        target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 1), attacker);
        return super.hurtEnemy(stack, target, attacker);
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        consumer.accept(new GeoRenderProvider() {
            private MizukibaItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
                // Built on first request and then reused for every later render.
                if (this.renderer == null) {
                    this.renderer = new MizukibaItemRenderer();
                }
                return this.renderer;
            }
        });
    }

    /**
     * No controllers are registered, so the model renders without animations.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    /**
     * Still required by GeoItem even though no animations are registered.
     */
    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.evowaifucompanion.mizukiba")
                .withStyle(ChatFormatting.GRAY));
        super.appendHoverText(stack, context, tooltip, flag);
    }
}
