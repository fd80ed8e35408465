/*
 * Trident-based melee weapon that is never thrown or charged and instead freezes what it hits.
 * Each hit adds freeze damage, frozen ticks and slowness, and may place powder snow at the target,
 * rate-limited per attacker through a static map of next allowed game times. That map is shared by
 * every instance and only touched on the server. A single GeckoLib controller loops one animation.
 */
package com.lorrilor.waifucompanion.item;

import com.lorrilor.waifucompanion.client.item.NeptuneLanceItemRenderer;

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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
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

public class NeptuneLanceItem extends TridentItem implements GeoItem {

    /**
     * 60 ticks is 3 seconds at 20 ticks per second.
     */
    private static final long POWER_COOLDOWN_TICKS = 60L;
    /**
     * Keyed by attacker UUID. Because the map is static, an attacker's cooldown applies across
     * every lance instance.
     */
    private static final Map<UUID, Long> NEXT_SNOW_USE = new ConcurrentHashMap<>();

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final ResourceLocation model;
    private final ResourceLocation texture;

    public NeptuneLanceItem(Item.Properties properties, ResourceLocation model, ResourceLocation texture) {
        super(properties);
        this.model = model;
        this.texture = texture;
        // Registers this item with GeckoLib as a synced singleton animatable, once per instance at
        // construction.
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
        // Returning pass without starting use keeps the inherited trident charge-and-throw from
        // beginning.
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.NONE;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 0;
    }

    /**
     * Left empty, so releasing use runs none of the trident's throw logic.
     */
    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity user, int timeLeft) {
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Deals 4.0 extra freeze damage before the normal hit handling in super. The hit that
        // called this has just made the target invulnerable, which would refuse the extra damage.
        target.invulnerableTime = 0;
        target.hurt(attacker.damageSources().freeze(), 4.0F);
        // Adds 80 frozen ticks, capped at 80 past the freeze threshold. With a threshold of 140, a
        // value of 0 becomes 80, 100 becomes 180, and 200 becomes min(220, 280) = 220.
        target.setTicksFrozen(Math.min(target.getTicksRequiredToFreeze() + 80, target.getTicksFrozen() + 80));
        // Slowness at amplifier 2, which shows as Slowness III, for 80 ticks.
        target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 2));

        if (attacker.level() instanceof ServerLevel serverLevel) {
            long now = serverLevel.getGameTime();
            UUID attackerId = attacker.getUUID();
            // A missing entry defaults to 0, so an attacker's first hit is always eligible.
            long nextUse = NEXT_SNOW_USE.getOrDefault(attackerId, 0L);
            // placePowderSnow runs only after the cooldown has passed, and the cooldown starts
            // only if a block was set, so a failed placement lets the next hit try again. Example:
            // snow placed at tick 1000 stores 1060; a hit at 1030 is skipped, and one at 1060 may
            // place again.
            if (now >= nextUse && placePowderSnow(serverLevel, target)) {
                NEXT_SNOW_USE.put(attackerId, now + POWER_COOLDOWN_TICKS);
            }
        }

        return super.hurtEnemy(stack, target, attacker);
    }

    private static boolean placePowderSnow(ServerLevel level, LivingEntity target) {
        // Tries the target's own block position first, then the one directly above. If neither can
        // be replaced, false is returned and nothing is placed.
        BlockPos pos = target.blockPosition();
        if (!level.getBlockState(pos).canBeReplaced()) {
            pos = pos.above();
        }
        if (!level.getBlockState(pos).canBeReplaced()) {
            return false;
        }
        return level.setBlockAndUpdate(pos, Blocks.POWDER_SNOW.defaultBlockState());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Three translated light purple lines go above the superclass's own tooltip lines.
        tooltip.add(Component.translatable("item.evowaifucompanion.lance_de_neptune.desc1").withStyle(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.translatable("item.evowaifucompanion.lance_de_neptune.desc2").withStyle(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.translatable("item.evowaifucompanion.lance_de_neptune.desc3").withStyle(ChatFormatting.LIGHT_PURPLE));
        super.appendHoverText(stack, context, tooltip, flag);
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        consumer.accept(new GeoRenderProvider() {
            private NeptuneLanceItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
                if (this.renderer == null) {
                    this.renderer = new NeptuneLanceItemRenderer();
                }
                return this.renderer;
            }
        });
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Controller "lance_controller" with a 0-tick transition keeps the "lancedeneptune"
        // animation looping.
        controllers.add(new AnimationController<>(this, "lance_controller", 0,
                state -> state.setAndContinue(RawAnimation.begin().thenLoop("lancedeneptune"))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
