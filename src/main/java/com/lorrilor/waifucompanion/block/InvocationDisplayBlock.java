package com.lorrilor.waifucompanion.block;

import com.lorrilor.waifucompanion.EvoWaifuCompanions;
import com.lorrilor.waifucompanion.block.entity.InvocationDisplayBlockEntity;
import com.lorrilor.waifucompanion.block.entity.MizunaInvocationDisplayBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Display block placed by a crystal. Its model is drawn by InvocationDisplayRenderer, so the block
 * model is never drawn.
 */
public class InvocationDisplayBlock extends BaseEntityBlock {

    public static final MapCodec<InvocationDisplayBlock> CODEC = simpleCodec(InvocationDisplayBlock::new);

    public InvocationDisplayBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    /**
     * Mizuna's block gets its own block entity type; every other display block the shared one.
     */
    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return state.is(EvoWaifuCompanions.MIZUNA_INVOCATION.get())
                ? new MizunaInvocationDisplayBlockEntity(pos, state)
                : new InvocationDisplayBlockEntity(pos, state);
    }
}
