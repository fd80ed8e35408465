/*
 * A GeckoLib-animated bow. Pressing use starts a continuous use and triggers a "draw" animation.
 * Releasing triggers a "shoot" animation and, if the bow was held long enough, the server spawns a
 * ChironArrowEntity whose speed grows with the charge and takes one point of durability. Both
 * triggers name "chiron_controller", so the controller registered in registerControllers must keep
 * that name and those animation names. The item renderer is built lazily on first request.
 */
package com.lorrilor.waifucompanion.item;

import com.lorrilor.waifucompanion.client.item.ChironBowItemRenderer;
import com.lorrilor.waifucompanion.entity.projectile.ChironArrowEntity;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.SingletonGeoAnimatable;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class ChironBowItem extends Item implements GeoItem {

    /**
     * Use length in ticks. releaseUsing computes the charge as this value minus timeLeft, so
     * getUseDuration must return this same constant.
     */
    private static final int USE_DURATION = 72000;
    /**
     * A release shorter than this plays the shoot animation and nothing else: no arrow, no
     * durability loss, no sound.
     */
    private static final int MIN_CHARGE_TICKS = 10;

    /**
     * DRAW holds its last frame until another animation is triggered on the controller. SHOOT
     * plays once.
     */
    private static final RawAnimation DRAW = RawAnimation.begin().thenPlayAndHold("bowR");
    private static final RawAnimation SHOOT = RawAnimation.begin().thenPlay("bowshoot");

    /**
     * Per-item GeckoLib animation state, returned by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final ResourceLocation model;
    private final ResourceLocation texture;

    public ChironBowItem(Properties props, ResourceLocation model, ResourceLocation texture) {
        super(props);
        this.model = model;
        this.texture = texture;
        // Toujours à la fin du constructeur d'un GeoItem
        SingletonGeoAnimatable.registerSyncedAnimatable(this);
    }

    public ResourceLocation getModelLocation()   { return model; }
    public ResourceLocation getTextureLocation() { return texture; }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        player.startUsingItem(hand);
        if (level instanceof ServerLevel serverLevel) {
            // The id stored on the stack lets triggerAnim target this particular stack. It needs a
            // ServerLevel, so it only runs on the server.
            long id = GeoItem.getOrAssignId(stack, serverLevel);
            this.triggerAnim(player, id, "chiron_controller", "draw");
        }
        // consume keeps the use active, so the client keeps counting down timeLeft until release.
        return InteractionResultHolder.consume(stack);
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
        // For example, releasing with timeLeft 71985 gives a charge of 15 ticks.
        int charge = USE_DURATION - timeLeft;

        if (level instanceof ServerLevel serverLevel) {
            long id = GeoItem.getOrAssignId(stack, serverLevel);
            this.triggerAnim(entity, id, "chiron_controller", "shoot");
        }

        // This returns before the sound call, so a short tap stays silent.
        if (charge < MIN_CHARGE_TICKS) return;

        if (!level.isClientSide) {
            ChironArrowEntity arrow = new ChironArrowEntity(level, entity);
            // A charge of 15 gives power 0.75 and a speed of 2.3 + 0.525 = 2.825. At 20 ticks or
            // more, power is capped at 1 and the speed at 3.0. The inaccuracy is fixed at 0.35.
            float power = Math.min(1f, charge / 20f);
            arrow.shootFromRotation(entity,
                    entity.getXRot(), entity.getYRot(), 0f,
                    2.3f + power * 0.7f, 0.35f);
            level.addFreshEntity(arrow);
            // Durability is taken from the hand currently using the item, and the slot is resolved
            // from that hand.
            stack.hurtAndBreak(1, entity, LivingEntity.getSlotForHand(entity.getUsedItemHand()));
        }
        // Passing a null player means no listener is excluded from the sound.
        level.playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                SoundEvents.ARROW_SHOOT, SoundSource.PLAYERS, 1f, 1f);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        // Three lines in gold, green and gray, added above the inherited tooltip lines.
        tooltip.add(Component.translatable("evowaifucompanion.tooltip.chiron.1").withStyle(ChatFormatting.GOLD));
        tooltip.add(Component.translatable("evowaifucompanion.tooltip.chiron.2").withStyle(ChatFormatting.GREEN));
        tooltip.add(Component.translatable("evowaifucompanion.tooltip.chiron.3").withStyle(ChatFormatting.GRAY));
        super.appendHoverText(stack, ctx, tooltip, flag);
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        // The renderer is created on the first request and then reused by this provider.
        consumer.accept(new GeoRenderProvider() {
            private ChironBowItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
                if (renderer == null) renderer = new ChironBowItemRenderer();
                return renderer;
            }
        });
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The transition time is 0 and the state handler always returns STOP. As a result, the
        // animations play only when triggered by name.
        controllers.add(new AnimationController<>(this, "chiron_controller", 0, state -> PlayState.STOP)
                .triggerableAnim("draw", DRAW)
                .triggerableAnim("shoot", SHOOT));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
