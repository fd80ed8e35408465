/*
 * Turns the trident into a melee-only weapon that sets targets alight and, at most once every few
 * seconds per attacker, pours lava where the target stands. The use methods are overridden so
 * holding use does nothing and the trident is never charged or thrown. Hits go through hurtEnemy,
 * which on the server reads and updates a static cooldown map shared by every instance and keyed
 * by attacker UUID, then asks placeElementBlock for the lava. GeckoLib draws the item with a
 * lazily built renderer and loops a head idle animation through one controller.
 */
package com.lorrilor.waifucompanion.item;

import com.lorrilor.waifucompanion.client.item.DemonTridentItemRenderer;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.SingletonGeoAnimatable;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class DemonTridentItem extends TridentItem implements GeoItem {
    private static final int FIRE_SECONDS = 5;
    /**
     * 60 ticks, which is 3 seconds at 20 ticks per second.
     */
    private static final long POWER_COOLDOWN_TICKS = 60L;

    private static final RawAnimation HEAD_IDLE_ANIM = RawAnimation.begin().thenLoop("animation.demon_trident.head_idle");

    // Game time after which each attacker may place lava again
    private static final Map<UUID, Long> NEXT_LAVA_USE = new ConcurrentHashMap<>();

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final ResourceLocation model;
    private final ResourceLocation texture;

    public DemonTridentItem(final Item.Properties properties, final ResourceLocation model, final ResourceLocation texture) {
        super(properties);
        this.model = model;
        this.texture = texture;
        // Registers the item as a GeckoLib synced singleton animatable, which GeckoLib needs to
        // animate items.
        SingletonGeoAnimatable.registerSyncedAnimatable(this);
    }

    public ResourceLocation getTridentModel() {
        return model;
    }

    public ResourceLocation getTridentTexture() {
        return texture;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(final Level level, final Player player, final InteractionHand hand) {
        // Passing, with zero use duration and an empty releaseUsing below, removes the trident's
        // charge-and-throw behaviour.
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    @Override
    public UseAnim getUseAnimation(final ItemStack stack) {
        return UseAnim.NONE;
    }

    @Override
    public int getUseDuration(final ItemStack stack, final LivingEntity entity) {
        return 0;
    }

    @Override
    public void releaseUsing(final ItemStack stack, final Level level, final LivingEntity livingEntity, final int timeLeft) {
    }

    @Override
    public boolean hurtEnemy(final ItemStack stack, final LivingEntity target, final LivingEntity attacker) {
        // Fire is applied on every hit, on both sides, with no cooldown.
        target.igniteForSeconds(FIRE_SECONDS);

        if (attacker.level() instanceof ServerLevel serverLevel) {
            long now = serverLevel.getGameTime();
            UUID attackerId = attacker.getUUID();
            // An attacker with no entry defaults to 0, so the first hit always passes the time
            // check.
            long nextUse = NEXT_LAVA_USE.getOrDefault(attackerId, 0L);

            // The cooldown starts only when lava was actually placed, so a blocked spot lets the
            // next hit try again. Example: lava placed at tick 1000 sets 1060; a hit at 1059 only
            // burns, one at 1060 can pour lava again.
            if (now >= nextUse && placeElementBlock(serverLevel, target, true)) {
                NEXT_LAVA_USE.put(attackerId, now + POWER_COOLDOWN_TICKS);
            }
        }

        return super.hurtEnemy(stack, target, attacker);
    }

    /**
     * Tries the target's block position, then the block above it, and returns false when neither
     * is replaceable; with lava false it sets air instead, though the only caller passes true.
     */
    private static boolean placeElementBlock(final ServerLevel level, final LivingEntity target, final boolean lava) {
        BlockPos pos = target.blockPosition();
        if (!level.getBlockState(pos).canBeReplaced()) pos = pos.above();
        if (!level.getBlockState(pos).canBeReplaced()) return false;
        return level.setBlockAndUpdate(pos, lava ? Blocks.LAVA.defaultBlockState() : Blocks.AIR.defaultBlockState());
    }

    @Override
    public void appendHoverText(final ItemStack stack, final TooltipContext context, final List<Component> tooltip, final TooltipFlag flag) {
        // The three translated lines come first, ahead of whatever the parent adds.
        tooltip.add(Component.translatable("item.evowaifucompanion.demon_trident.desc1").withStyle(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.translatable("item.evowaifucompanion.demon_trident.desc2").withStyle(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.translatable("item.evowaifucompanion.demon_trident.desc3").withStyle(ChatFormatting.LIGHT_PURPLE));
        super.appendHoverText(stack, context, tooltip, flag);
    }

    @Override
    public void createGeoRenderer(final Consumer<GeoRenderProvider> consumer) {
        consumer.accept(new GeoRenderProvider() {
            private DemonTridentItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
                // Built on first request and then reused.
                if (renderer == null) renderer = new DemonTridentItemRenderer();
                return renderer;
            }
        });
    }

    @Override
    public void registerControllers(final AnimatableManager.ControllerRegistrar controllers) {
        // One controller named "head_controller" with a transition time of 0 ticks, which keeps
        // the head idle animation looping.
        controllers.add(new AnimationController<>(this, "head_controller", 0, state -> state.setAndContinue(HEAD_IDLE_ANIM)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
