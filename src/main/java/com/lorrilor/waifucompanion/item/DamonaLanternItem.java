/*
 * Two paths share one static map, keyed by holder UUID, that records where each light block was
 * placed. inventoryTick runs for every lantern stack in an inventory: it moves the light as the
 * holder moves and, every 10 ticks while a lantern is in hand, applies the aura. The player tick
 * handler clears a player's light once no lantern is in either hand. Only a block that is still a
 * light block is ever removed, and a new block is placed only after the holder's previous light
 * has been cleared.
 */
package com.lorrilor.waifucompanion.item;

import com.lorrilor.waifucompanion.client.item.DamonaLanternItemRenderer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Lanterne de Damona :
 * - tenue en main : place un bloc de lumière au niveau maximum, un peu sous les yeux du porteur ;
 * - entités non hostiles dans un rayon de 12 blocs : Speed et Regeneration I pendant 40 ticks.
 */
@EventBusSubscriber(modid = "evowaifucompanion")
public class DamonaLanternItem extends SwordItem implements GeoItem {

    /**
     * The holder's bounding box grows by this amount on every side, so the area is a box, not a
     * sphere.
     */
    private static final double AURA_RADIUS = 12.0D;
    private static final int LIGHT_LEVEL = 15;
    /**
     * One entry per holder UUID, shared across all levels. Entries are removed once the light is
     * cleared.
     */
    private static final Map<UUID, LightEntry> ACTIVE_LIGHTS = new HashMap<>();

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final ResourceLocation model;
    private final ResourceLocation texture;

    public DamonaLanternItem(Tier tier, Item.Properties properties, ResourceLocation model, ResourceLocation texture) {
        super(tier, properties);
        this.model = model;
        this.texture = texture;
    }

    public ResourceLocation getLanternModel() { return model; }
    public ResourceLocation getLanternTexture() { return texture; }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        super.inventoryTick(stack, level, entity, slotId, isSelected);
        // Client levels and non-living entities stop here, so lights and effects are handled only
        // on the server.
        if (!(level instanceof ServerLevel server) || !(entity instanceof LivingEntity holder)) return;

        // This checks for any lantern in either hand, not only this stack. With two lanterns
        // carried, the update runs twice per tick; the second call finds the same position and
        // only re-checks the block.
        boolean holding = holder.getMainHandItem().getItem() instanceof DamonaLanternItem
                || holder.getOffhandItem().getItem() instanceof DamonaLanternItem;

        updateDynamicLight(server, holder, holding);

        // Light upkeep above runs every tick. The aura runs only while a lantern is held and on
        // ticks whose count is divisible by 10, so each 40-tick effect overlaps the next renewal
        // by 30 ticks.
        if (!holding || holder.tickCount % 10 != 0) return;

        // Effets de 40 ticks renouvelés toutes les 10 ticks : niveau I,
        // ambiants, sans particules, icône visible.
        for (LivingEntity target : server.getEntitiesOfClass(
                LivingEntity.class,
                holder.getBoundingBox().inflate(AURA_RADIUS),
                LivingEntity::isAlive)) {
            // Entities implementing Enemy are skipped. The holder is inside its own inflated box,
            // so it receives the effects too.
            if (target instanceof Enemy) continue;
            target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 40, 0, true, false, true));
            target.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 40, 0, true, false, true));
        }
    }

    /**
     * A player's tick runs whatever the inventory holds, so the light of a lantern that left both
     * hands by being dropped, stored or lost on death goes on that player's next tick.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // This acts only when neither hand holds a lantern. When one is held, inventoryTick keeps
        // the light in place.
        if (player.level() instanceof ServerLevel server
                && !(player.getMainHandItem().getItem() instanceof DamonaLanternItem)
                && !(player.getOffhandItem().getItem() instanceof DamonaLanternItem)) {
            updateDynamicLight(server, player, false);
        }
    }

    /**
     * The cases are checked in order. If the holder is not holding a lantern or is dead, the light
     * is removed. If there is no free spot, the light is removed. If the spot is unchanged in the
     * same level, the light block is only re-checked. Otherwise the old light is removed, a new
     * one is placed and the new spot is recorded.
     */
    private static void updateDynamicLight(ServerLevel level, LivingEntity holder, boolean holding) {
        UUID id = holder.getUUID();
        LightEntry old = ACTIVE_LIGHTS.get(id);

        if (!holding || !holder.isAlive()) {
            if (old != null) {
                removeOwnedLight(old);
                ACTIVE_LIGHTS.remove(id);
            }
            return;
        }

        BlockPos wanted = findLightPosition(level, holder);
        if (wanted == null) {
            if (old != null) {
                removeOwnedLight(old);
                ACTIVE_LIGHTS.remove(id);
            }
            return;
        }

        // Levels are compared by identity, so changing dimension counts as a new spot even when
        // the coordinates are equal.
        if (old != null && old.level == level && old.pos.equals(wanted)) {
            // The state is re-applied in case the block at the recorded spot was changed since the
            // last tick.
            ensureMaximumLight(level, wanted);
            return;
        }

        if (old != null) removeOwnedLight(old);
        ensureMaximumLight(level, wanted);
        ACTIVE_LIGHTS.put(id, new LightEntry(level, wanted));
    }

    private static BlockPos findLightPosition(ServerLevel level, LivingEntity holder) {
        // The light sits 0.35 below eye height. For an entity whose eye is at y 65.62, the point
        // is 65.27, which falls in block y 65.
        BlockPos base = BlockPos.containing(holder.getX(), holder.getEyeY() - 0.35D, holder.getZ());
        // The spots are tried in this order and the first free one wins. Some of them may be the
        // same block.
        BlockPos[] candidates = { base, base.above(), holder.blockPosition().above(), holder.blockPosition() };

        for (BlockPos pos : candidates) {
            BlockState state = level.getBlockState(pos);
            // Only air or an existing light block counts as free, so the lantern's own earlier
            // light can be reused. The position is made immutable because it is stored in the map.
            if (state.isAir() || state.is(Blocks.LIGHT)) return pos.immutable();
        }
        // Null means all four spots are occupied. The caller then removes any old light and
        // records nothing.
        return null;
    }

    private static void ensureMaximumLight(ServerLevel level, BlockPos pos) {
        BlockState desired = Blocks.LIGHT.defaultBlockState().setValue(LightBlock.LEVEL, LIGHT_LEVEL);
        // Writes only when the state differs, to avoid a block update every tick. UPDATE_ALL
        // notifies neighbours and sends the change to clients.
        if (!level.getBlockState(pos).equals(desired)) {
            level.setBlock(pos, desired, Block.UPDATE_ALL);
        }
    }

    private static void removeOwnedLight(LightEntry entry) {
        BlockState state = entry.level.getBlockState(entry.pos);
        // Removal happens only if the block is still a light block, so a block placed over that
        // spot since then is left alone.
        if (state.is(Blocks.LIGHT)) {
            entry.level.removeBlock(entry.pos, false);
        }
    }

    /**
     * The level is kept alongside the position so the old block can still be found after the
     * holder changes dimension.
     */
    private record LightEntry(ServerLevel level, BlockPos pos) {}

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        // The renderer is created on the first request and then reused.
        consumer.accept(new GeoRenderProvider() {
            private DamonaLanternItemRenderer renderer;
            @Override public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
                if (renderer == null) renderer = new DamonaLanternItemRenderer();
                return renderer;
            }
        });
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.evowaifucompanion.damona_lantern").withStyle(ChatFormatting.GRAY));
        super.appendHoverText(stack, ctx, tooltip, flag);
    }

    /**
     * No controllers are registered, so the lantern plays no animations.
     */
    @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {}
    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
}
