/*
 * A hammer built on SwordItem. On each hit it replaces the target's motion with a fixed-speed push
 * away from the attacker plus a small upward lift, then runs the inherited hit handling. Like the
 * other weapons here, it is drawn by a GeckoLib renderer, registers no animations and exposes its
 * model and texture through getters.
 */
package com.lorrilor.waifucompanion.item;

import com.lorrilor.waifucompanion.client.item.LamiaHammerItemRenderer;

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

public class LamiaHammerItem extends SwordItem implements GeoItem {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final ResourceLocation model;
    private final ResourceLocation texture;

    public LamiaHammerItem(Tier tier, Item.Properties properties, ResourceLocation model, ResourceLocation texture) {
        super(tier, properties);
        this.model = model;
        this.texture = texture;
    }

    public ResourceLocation getHammerModel() { return model; }
    public ResourceLocation getHammerTexture() { return texture; }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Launch the target upward and away from the attacker
        double dx = target.getX() - attacker.getX();
        double dz = target.getZ() - attacker.getZ();
        // This is the horizontal distance only; the height difference is ignored.
        double dist = Math.sqrt(dx * dx + dz * dz);

        // If too close (hitting straight up/down or same pos), use attacker's look direction
        if (dist < 0.001) {
            // The direction comes from the attacker's yaw. Yaw 0 gives (0, 1), toward +Z. Yaw 90
            // gives about (-1, 0), toward -X.
            dx = -Math.sin(attacker.getYRot() * Math.PI / 180.0);
            dz = Math.cos(attacker.getYRot() * Math.PI / 180.0);
            // The vector (-sin, cos) already has length 1, so dividing by 1 leaves it unchanged.
            dist = 1.0;
        }

        double horizontal = 5.0;    // horizontal speed away from attacker
        double vertical = 0.65;     // upward boost

        // The target's existing motion is replaced, not added to. For a target 3 blocks east and 4
        // south, dist is 5 and the velocity becomes (3, 0.65, 4). The horizontal speed is always
        // 5, whatever the distance.
        target.setDeltaMovement((dx / dist) * horizontal, vertical, (dz / dist) * horizontal);
        // This marks the target's motion as changed so the new velocity is sent to clients.
        target.hurtMarked = true;
        return super.hurtEnemy(stack, target, attacker);
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        // The renderer is created once, on the first request, and then reused.
        consumer.accept(new GeoRenderProvider() {
            private LamiaHammerItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
                if (renderer == null) {
                    renderer = new LamiaHammerItemRenderer();
                }
                return renderer;
            }
        });
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag advanced) {
        // The gray description is placed above the inherited tooltip lines.
        tooltip.add(Component.translatable("tooltip.evowaifucompanion.lamia_hammer").withStyle(ChatFormatting.GRAY));
        super.appendHoverText(stack, ctx, tooltip, advanced);
    }

    /**
     * No controllers are registered, so the cache holds no animations.
     */
    @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {}
    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
}
