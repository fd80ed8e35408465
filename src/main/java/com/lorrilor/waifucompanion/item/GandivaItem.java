/*
 * Implements a hold-and-release bow that fires a mod arrow entity. use starts the hold, the game
 * counts down from a fixed use duration, and releaseUsing turns the ticks left into a held time,
 * firing only on the server and only after a minimum charge. Rendering goes through GeckoLib. A
 * render provider builds one renderer lazily, and the item registers no animation controllers, so
 * it only exposes its instance cache. The model and texture locations given to the constructor are
 * kept for the renderer side to read.
 */
package com.lorrilor.waifucompanion.item;

import com.lorrilor.waifucompanion.client.item.GandivaItemRenderer;
import com.lorrilor.waifucompanion.entity.projectile.GandivaArrowEntity;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Kitsune's bow. It is drawn while held and, released after enough charge, fires a
 * GandivaArrowEntity for one durability.
 */
public class GandivaItem extends Item implements GeoItem {

    /**
     * The use length handed to the game. releaseUsing receives the ticks still left from this
     * value, so held time is USE_DURATION minus timeLeft.
     */
    private static final int USE_DURATION = 72000;
    /**
     * A release before this many ticks fires nothing and costs nothing.
     */
    private static final int MIN_CHARGE_TICKS = 10;

    /**
     * Per-item GeckoLib state, created once with the item and handed out by
     * getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final ResourceLocation model;
    private final ResourceLocation texture;

    public GandivaItem(Properties props, ResourceLocation model, ResourceLocation texture) {
        super(props);
        this.model = model;
        this.texture = texture;
    }

    public ResourceLocation getModelLocation()   { return model; }
    public ResourceLocation getTextureLocation() { return texture; }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Holding starts right away, and the stack comes back unchanged with a CONSUME result.
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return USE_DURATION;
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        // The charge check runs first on both sides, then the client stops here, so only the
        // server spawns, damages and plays the sound. For example, a timeLeft of 71991 gives 9
        // held ticks and fires nothing, while 71990 gives 10 and fires.
        if (USE_DURATION - timeLeft < MIN_CHARGE_TICKS || level.isClientSide) return;
        GandivaArrowEntity arrow = new GandivaArrowEntity(level, entity);
        // Speed 3.0 and spread 0.35 along the user's look direction.
        arrow.shootFromRotation(entity, entity.getXRot(), entity.getYRot(), 0f, 3.0f, 0.35f);
        level.addFreshEntity(arrow);
        // Charges one durability to the slot of the hand that was actually in use, so a bow drawn
        // from the off hand wears down there.
        stack.hurtAndBreak(1, entity, LivingEntity.getSlotForHand(entity.getUsedItemHand()));
        // A null player here means no listener is left out, so the shooter hears the sound too.
        level.playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                SoundEvents.ARROW_SHOOT, SoundSource.PLAYERS, 1f, 1f);
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        consumer.accept(new GeoRenderProvider() {
            private GandivaItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
                // The renderer is built on the first request and reused by this provider
                // afterwards.
                if (renderer == null) renderer = new GandivaItemRenderer();
                return renderer;
            }
        });
    }

    @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {}
    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
}
