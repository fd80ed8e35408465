/*
 * Sword item with a GeckoLib-rendered model whose hits can teleport the struck entity. On the
 * server, hurtEnemy hands the target to tryTeleportTarget. That method enforces a per-target
 * cooldown kept in the entity's persistent data, rolls a chance, then samples ground positions on
 * a ring around the target until one passes its checks. The model and texture locations are held
 * per instance for the client, whose renderer is built lazily through createGeoRenderer.
 */
package com.lorrilor.waifucompanion.item;

import com.lorrilor.waifucompanion.client.item.PochitaChainsawItemRenderer;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.levelgen.Heightmap;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class PochitaChainsawItem extends SwordItem implements GeoItem {
    /**
     * Upper bound on nextFloat for a teleport to go ahead, so about three hits in four pass the
     * roll once the target is off cooldown.
     */
    private static final float TELEPORT_CHANCE = 0.75F;
    /**
     * Minimum game ticks between teleports of the same target, compared against the time saved
     * under LAST_TELEPORT_TAG.
     */
    private static final int TELEPORT_COOLDOWN_TICKS = 40;
    /**
     * Destinations lie on a horizontal ring between this and MAX_TELEPORT_DISTANCE blocks from
     * where the target stood.
     */
    private static final double MIN_TELEPORT_DISTANCE = 18.0D;
    private static final double MAX_TELEPORT_DISTANCE = 22.0D;
    /**
     * Number of random points tried before giving up; if none passes the checks, the hit does
     * nothing more.
     */
    private static final int TELEPORT_ATTEMPTS = 20;
    /**
     * Persistent-data key on the target holding the game time of its last successful teleport.
     */
    private static final String LAST_TELEPORT_TAG = "EvoWaifuPochitaLastTeleport";

    /**
     * GeckoLib animation state for this item, handed out by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final ResourceLocation model;
    private final ResourceLocation texture;

    public PochitaChainsawItem(Tier tier, Properties properties, ResourceLocation model, ResourceLocation texture) {
        super(tier, properties);
        this.model = model;
        this.texture = texture;
    }

    public ResourceLocation getChainsawModel() {
        return model;
    }

    public ResourceLocation getChainsawTexture() {
        return texture;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("item.evowaifucompanion.pochita_chainsaw.desc1").withStyle(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.translatable("item.evowaifucompanion.pochita_chainsaw.desc2").withStyle(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.translatable("item.evowaifucompanion.pochita_chainsaw.desc3").withStyle(ChatFormatting.DARK_PURPLE));
        super.appendHoverText(stack, context, tooltip, flag);
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // The normal sword hit runs first, and its result is returned unchanged whether or not a
        // teleport follows.
        boolean hit = super.hurtEnemy(stack, target, attacker);
        if (!attacker.level().isClientSide() && attacker.level() instanceof ServerLevel serverLevel) {
            tryTeleportTarget(serverLevel, target);
        }
        return hit;
    }

    private void tryTeleportTarget(ServerLevel level, LivingEntity target) {
        long gameTime = level.getGameTime();
        // An absent tag reads as 0, so a target that has never teleported is only held back while
        // the world's game time is under 40.
        long lastTeleport = target.getPersistentData().getLong(LAST_TELEPORT_TAG);
        // For example, a last teleport at tick 1000 and a hit at tick 1030 give 30 < 40, so the
        // target stays put.
        if (gameTime - lastTeleport < TELEPORT_COOLDOWN_TICKS) {
            return;
        }

        if (level.random.nextFloat() > TELEPORT_CHANCE) {
            return;
        }

        double startX = target.getX();
        double startY = target.getY();
        double startZ = target.getZ();
        for (int attempt = 0; attempt < TELEPORT_ATTEMPTS; attempt++) {
            double angle = level.random.nextDouble() * Math.PI * 2.0D;
            // Uniform in [18, 22): a draw of 0.5 gives 18 + 0.5 * 4 = 20 blocks.
            double distance = MIN_TELEPORT_DISTANCE + (level.random.nextDouble() * (MAX_TELEPORT_DISTANCE - MIN_TELEPORT_DISTANCE));
            double destX = startX + Math.cos(angle) * distance;
            double destZ = startZ + Math.sin(angle) * distance;
            int teleportX = (int) Math.floor(destX);
            int teleportZ = (int) Math.floor(destZ);
            // The heightmap gives the first position above the highest motion-blocking, non-leaf
            // block in the column, so the target lands on the terrain rather than inside it.
            int teleportY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, teleportX, teleportZ);
            BlockPos feetPos = new BlockPos(teleportX, teleportY, teleportZ);
            BlockPos groundPos = feetPos.below();
            if (!level.getWorldBorder().isWithinBounds(feetPos)) {
                continue;
            }

            // Reject columns whose top block has no collision shape to stand on.
            if (level.getBlockState(groundPos).getCollisionShape(level, groundPos).isEmpty()) {
                continue;
            }

            // Skip points with fluid at the feet or in the block below, such as a water or lava
            // surface.
            if (!level.getFluidState(feetPos).isEmpty() || !level.getFluidState(groundPos).isEmpty()) {
                continue;
            }

            // Departure effects play before randomTeleport is tried, so they still appear when it
            // fails and the loop moves to the next point.
            level.sendParticles(ParticleTypes.PORTAL, startX, startY + target.getBbHeight() * 0.5D, startZ, 48, 0.45D, 0.65D, 0.45D, 0.2D);
            level.playSound(null, startX, startY, startZ, SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0F, 1.0F);
            // Aims at the centre of the chosen block; randomTeleport can still refuse the spot, in
            // which case the loop continues.
            boolean teleported = target.randomTeleport(teleportX + 0.5D, teleportY, teleportZ + 0.5D, true);
            if (teleported) {
                // Only a successful teleport starts the cooldown; failed attempts leave the stored
                // time as it was.
                target.getPersistentData().putLong(LAST_TELEPORT_TAG, gameTime);
                // Velocity is cleared so knockback from the hit does not carry the target on from
                // its new spot, and hurtMarked has that motion sent to clients.
                target.setDeltaMovement(0.0D, 0.0D, 0.0D);
                target.hurtMarked = true;
                level.sendParticles(ParticleTypes.PORTAL, target.getX(), target.getY() + target.getBbHeight() * 0.5D, target.getZ(), 48, 0.45D, 0.65D, 0.45D, 0.2D);
                level.playSound(null, target.getX(), target.getY(), target.getZ(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0F, 1.0F);
                return;
            }
        }
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        // The provider builds its renderer on the first request and reuses that one instance
        // afterwards.
        consumer.accept(new GeoRenderProvider() {
            private PochitaChainsawItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
                if (renderer == null) {
                    renderer = new PochitaChainsawItemRenderer();
                }
                return renderer;
            }
        });
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
