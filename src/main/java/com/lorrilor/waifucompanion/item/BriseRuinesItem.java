/*
 * A sword-type weapon that, on each hit, summons nine lightning bolts around the attacker on the
 * server and then hands over to the inherited hit handling. It also adds a purple description line
 * to the tooltip. Model, texture and GeckoLib rendering come from GeoWaifuWeaponItem.
 */
package com.lorrilor.waifucompanion.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;

public class BriseRuinesItem extends GeoWaifuWeaponItem {
    public BriseRuinesItem(Tier tier, Item.Properties props, ResourceLocation model, ResourceLocation texture) {
        super(tier, props, model, texture);
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Bolts are spawned only when the attacker's level is a ServerLevel. The super call below
        // still runs on every side.
        if (attacker.level() instanceof ServerLevel level) {
            // 9 éclairs : 1 sur l'attaquant + 8 en cercle de rayon 5 autour de lui
            for (int i = -1; i < 8; i++) {
                // When i is -1 the offset block is skipped, so the first bolt lands exactly on the
                // attacker's position.
                double x = attacker.getX(), z = attacker.getZ();
                if (i >= 0) {
                    // The angle grows in steps of π/4, which is 45 degrees. For example, i = 2
                    // gives π/2: cos is about 0 and sin is 1, so the bolt lands 5 blocks toward
                    // +Z.
                    double angle = i * (Math.PI / 4.0);
                    x += Math.cos(angle) * 5.0;
                    z += Math.sin(angle) * 5.0;
                }
                // If create returns null, that bolt is skipped and the loop goes on.
                LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
                if (bolt != null) {
                    // Every bolt uses the attacker's Y. The ground height at the offset point is
                    // not used.
                    bolt.moveTo(x, attacker.getY(), z);
                    level.addFreshEntity(bolt);
                }
            }
        }
        return super.hurtEnemy(stack, target, attacker);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag advanced) {
        // The description is added before the inherited tooltip lines, so it appears above them.
        tooltip.add(Component.translatable("item.evowaifucompanion.brise_ruines.desc").withStyle(ChatFormatting.LIGHT_PURPLE));
        super.appendHoverText(stack, ctx, tooltip, advanced);
    }
}
