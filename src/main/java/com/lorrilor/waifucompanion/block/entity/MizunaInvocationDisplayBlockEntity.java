/*
 * Reuses the invocation display block entity unchanged, differing only in being bound to its own
 * registered block entity type, so it can be registered and looked up apart from the generic
 * display type.
 */
package com.lorrilor.waifucompanion.block.entity;

import com.lorrilor.waifucompanion.EvoWaifuCompanions;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * BE d'affichage d'invocation de Mizuna, avec son propre BlockEntityType.
 */
public class MizunaInvocationDisplayBlockEntity extends InvocationDisplayBlockEntity {

    public MizunaInvocationDisplayBlockEntity(BlockPos pos, BlockState state) {
        super(EvoWaifuCompanions.MIZUNA_INVOCATION_DISPLAY_BLOCK_ENTITY.get(), pos, state);
    }
}
