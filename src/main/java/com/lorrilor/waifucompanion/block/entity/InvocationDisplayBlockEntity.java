/*
 * Provides a block entity that only carries a GeckoLib animatable cache for invocation display
 * blocks, with no stored data and no animation controllers. The public constructor binds it to the
 * generic display type, while subclasses reach the protected constructor to supply their own
 * registered type.
 */
package com.lorrilor.waifucompanion.block.entity;

import com.lorrilor.waifucompanion.EvoWaifuCompanions;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * BE generique d'affichage d'invocation, anime via GeckoLib.
 * Les sous-classes fournissent leur propre BlockEntityType.
 */
public class InvocationDisplayBlockEntity extends BlockEntity implements GeoBlockEntity {

    /**
     * One cache per block entity instance, built from this object and read by GeckoLib through
     * getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public InvocationDisplayBlockEntity(BlockPos pos, BlockState state) {
        this(EvoWaifuCompanions.INVOCATION_DISPLAY_BLOCK_ENTITY.get(), pos, state);
    }

    protected InvocationDisplayBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // aucun controleur enregistre
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
