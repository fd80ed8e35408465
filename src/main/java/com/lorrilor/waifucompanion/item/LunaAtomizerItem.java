/*
 * Defines a chargeable ranged item that behaves like a bow: right-click starts using it and, on
 * the server, triggers a held "load" animation, and releasing fires a projectile only if it was
 * held long enough. Charge time is derived from the remaining use ticks that the game passes to
 * releaseUsing, measured against a fixed use duration. Animations are played only by trigger,
 * server-side, through one GeckoLib controller whose name must match the strings used in use and
 * releaseUsing. Model and texture locations are supplied by the caller and exposed through
 * getters, and the renderer is created lazily on first request.
 */
package com.lorrilor.waifucompanion.item;

import com.lorrilor.waifucompanion.client.item.LunaAtomizerItemRenderer;
import com.lorrilor.waifucompanion.entity.projectile.LunaAtomizerBallEntity;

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

public class LunaAtomizerItem extends Item implements GeoItem {

    /**
     * Long enough that holding never times out on its own, so release is the only normal end of
     * use; charge is measured as the difference from this value.
     */
    private static final int USE_DURATION = 72000;
    /**
     * Minimum hold, in ticks, before a release fires; shorter holds only reset the animation.
     */
    private static final int MIN_CHARGE_TICKS = 12;

    private static final RawAnimation LOAD_ANIMATION = RawAnimation.begin().thenPlayAndHold("loadR");
    private static final RawAnimation RESET_ANIMATION = RawAnimation.begin().thenPlay("reset");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final ResourceLocation model;
    private final ResourceLocation texture;

    /**
     * Registering as a synced animatable is what allows triggerAnim calls made on the server to
     * reach clients.
     */
    public LunaAtomizerItem(Properties properties, ResourceLocation model, ResourceLocation texture) {
        super(properties);
        this.model = model;
        this.texture = texture;
        SingletonGeoAnimatable.registerSyncedAnimatable(this);
    }

    public ResourceLocation getModelLocation() {
        return this.model;
    }

    public ResourceLocation getTextureLocation() {
        return this.texture;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        player.startUsingItem(hand);
        if (level instanceof ServerLevel serverLevel) {
            // Animation IDs are assigned per stack on the server, so the trigger is skipped on the
            // client side.
            this.triggerAnim(player, GeoItem.getOrAssignId(stack, serverLevel), "atomizer_controller", "load");
        }
        // Consume keeps the hand in use so the game keeps counting down until release.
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
    public void releaseUsing(ItemStack stack, Level level, LivingEntity user, int timeLeft) {
        // Example: released after 20 ticks gives timeLeft 71980, so chargeTicks is 20, which
        // fires; after 5 ticks it is 5, which does not.
        int chargeTicks = USE_DURATION - timeLeft;
        if (!level.isClientSide && level instanceof ServerLevel serverLevel) {
            // Reset is triggered on every server release, charged or not, so the held load pose is
            // always cleared.
            this.triggerAnim(user, GeoItem.getOrAssignId(stack, serverLevel), "atomizer_controller", "reset");

            if (chargeTicks >= MIN_CHARGE_TICKS) {
                LunaAtomizerBallEntity ball = new LunaAtomizerBallEntity(level, user);
                // Launches along the user's view with no extra roll offset, speed 2.35 and spread
                // 0.25.
                ball.shootFromRotation(user, user.getXRot(), user.getYRot(), 0.0F, 2.35F, 0.25F);
                level.addFreshEntity(ball);
                // Each shot costs one durability from the hand that was using the item.
                stack.hurtAndBreak(1, user, LivingEntity.getSlotForHand(user.getUsedItemHand()));
            }
        }

        // Runs on both sides with a null player, so the shot sound is heard by the shooter as well
        // as by nearby players.
        if (chargeTicks >= MIN_CHARGE_TICKS) {
            level.playSound(null, user.getX(), user.getY(), user.getZ(), SoundEvents.CROSSBOW_SHOOT, SoundSource.PLAYERS, 1.0F, 1.15F);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("evowaifucompanion.tooltip.atomizer.1").withStyle(ChatFormatting.BLUE));
        tooltip.add(Component.translatable("evowaifucompanion.tooltip.atomizer.2").withStyle(ChatFormatting.AQUA));
        tooltip.add(Component.translatable("evowaifucompanion.tooltip.atomizer.3").withStyle(ChatFormatting.WHITE));
        tooltip.add(Component.translatable("evowaifucompanion.tooltip.atomizer.4").withStyle(ChatFormatting.WHITE));
        tooltip.add(Component.empty());
        tooltip.add(Component.translatable("evowaifucompanion.tooltip.atomizer.5").withStyle(ChatFormatting.RED));
        tooltip.add(Component.translatable("evowaifucompanion.tooltip.atomizer.6").withStyle(ChatFormatting.YELLOW));
        super.appendHoverText(stack, context, tooltip, flag);
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        consumer.accept(new GeoRenderProvider() {
            private LunaAtomizerItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
                // Built on first request and then reused for every later render.
                if (this.renderer == null) {
                    this.renderer = new LunaAtomizerItemRenderer();
                }
                return this.renderer;
            }
        });
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The predicate always returns STOP, so nothing plays unless "load" or "reset" is
        // triggered by name.
        controllers.add(new AnimationController<>(this, "atomizer_controller", 0, state -> PlayState.STOP)
                .triggerableAnim("load", LOAD_ANIMATION)
                .triggerableAnim("reset", RESET_ANIMATION));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
