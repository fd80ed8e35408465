/*
 * A sword-type base item drawn by a GeckoLib renderer. It stores the model and texture locations
 * and exposes them through getters. It registers no animation controllers. Its tooltip adds a
 * description line only for two registry paths. BriseRuinesItem extends it.
 */
package com.lorrilor.waifucompanion.item;

import com.lorrilor.waifucompanion.client.item.GeoWaifuWeaponRenderer;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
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

public class GeoWaifuWeaponItem extends SwordItem implements GeoItem {
    /**
     * Per-item GeckoLib state, returned by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final ResourceLocation model;
    private final ResourceLocation texture;

    public GeoWaifuWeaponItem(Tier tier, Item.Properties properties, ResourceLocation model, ResourceLocation texture) {
        super(tier, properties);
        this.model = model;
        this.texture = texture;
    }

    public ResourceLocation getWeaponModel() { return model; }
    public ResourceLocation getWeaponTexture() { return texture; }

    @Override public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        // The renderer is created lazily on the first request, then reused by this provider.
        consumer.accept(new GeoRenderProvider() {
            private GeoWaifuWeaponRenderer renderer;
            @Override public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
                if (renderer == null) renderer = new GeoWaifuWeaponRenderer();
                return renderer;
            }
        });
    }

    /**
     * The controller list is left empty, so these weapons are drawn without animations.
     */
    @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {}
    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }

    // Ajoute la description (clé item.evowaifucompanion.<path>.desc) pour le sceptre et le trident uniquement
    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        // The path is taken from the item's registry key. The namespace in the translation key is
        // fixed rather than read from the registry key. For example, the path sceptre_oublie gives
        // the key item.evowaifucompanion.sceptre_oublie.desc. Any other path, such as a subclass
        // registered under another name, gets no line here.
        String path = BuiltInRegistries.ITEM.getKey(this).getPath();
        if ("sceptre_oublie".equals(path) || "trident_des_bas_fonds".equals(path)) {
            tooltip.add(Component.translatable("item.evowaifucompanion." + path + ".desc")
                    .withStyle(ChatFormatting.LIGHT_PURPLE));
        }
        super.appendHoverText(stack, ctx, tooltip, flag);
    }
}
