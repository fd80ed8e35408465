/*
 * Defines an unbreakable, glowing shrine block whose model is never drawn and whose right-click
 * handling feeds items into its block entity. A boolean state turns the block into an empty, inert
 * shape. Otherwise, a paper item starts a ritual on the entity, and any of fifteen registered
 * crystals is inserted into it, with all real work done on the server. Every block built from this
 * class gets the same block entity type, and that entity's static tick method is wired in through
 * the ticker.
 */
package com.lorrilor.waifucompanion.block;

import com.lorrilor.waifucompanion.EvoWaifuCompanions;
import com.lorrilor.waifucompanion.block.entity.WaifuShrineBlockEntity;
import com.lorrilor.waifucompanion.item.WaifuInvocationPaperItem;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class WaifuShrineBlock extends BaseEntityBlock {

    /* When set, the block has an empty shape and ignores item interactions */
    public static final BooleanProperty CIRCLE = BooleanProperty.create("circle");

    /**
     * Lets the registry rebuild the block from its Properties through the one-argument
     * constructor, so any setup must live there rather than in the no-argument one.
     */
    public static final MapCodec<WaifuShrineBlock> CODEC = simpleCodec(WaifuShrineBlock::new);

    /**
     * Coordinates are in sixteenths of a block: a 14x1x14 base plate on the floor, a 6x9.5x7
     * column from y 1 to 10.5, and a 13x2.5x13 top slab from y 9.5 to 12 that overlaps the column
     * by one sixteenth.
     */
    private static final VoxelShape SHAPE = Shapes.or(
            box(1, 0, 1, 15, 1, 15),
            box(5.0, 1.0, 5.0, 11.0, 10.5, 12.0),
            box(1.5, 9.5, 1.5, 14.5, 12.0, 14.5)
    );

    public WaifuShrineBlock(BlockBehaviour.Properties props) {
        super(props);
        // Blocks start with CIRCLE false, so a newly placed shrine has its full shape and reacts
        // to items.
        this.registerDefaultState(this.stateDefinition.any().setValue(CIRCLE, false));
    }

    public WaifuShrineBlock() {
        // Hardness -1 makes the block unmineable in survival, and the huge blast resistance keeps
        // explosions from removing it. noOcclusion stops neighbouring faces being culled against
        // the partial shape, and every state emits light level 8.
        this(BlockBehaviour.Properties.of()
                .mapColor(MapColor.COLOR_CYAN)
                .strength(-1.0F, 3600000.0F)
                .noOcclusion()
                .lightLevel(state -> 8));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(CIRCLE);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // The chunk renderer never draws a block model here, so only getShape gives the block an
        // outline and collision.
        return RenderShape.INVISIBLE;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        if (state.getValue(CIRCLE)) return Shapes.empty(); // invisible + incollable
        // Other blocks built from this class get a flat floor slab 0.5 sixteenths thick instead of
        // the shrine silhouette.
        if (!state.is(EvoWaifuCompanions.WAIFU_SHRINE.get())) {
            return Block.box(0, 0, 0, 16, .5, 16);
        }
        return SHAPE;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // A CIRCLE block, or any other block of this class, leaves the held item to the default
        // block interaction.
        if (state.getValue(CIRCLE)) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (!state.is(EvoWaifuCompanions.WAIFU_SHRINE.get())) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }

        // The client answers SUCCESS at once so the hand swings, while the server asks the block
        // entity to start the ritual with the paper's id. A refused start shows the used-shrine
        // message on the action bar and returns CONSUME, keeping the paper. A started ritual plays
        // a spell sound and takes one paper, except in creative. FAIL means no shrine block entity
        // sits at the position.
        if (stack.getItem() instanceof WaifuInvocationPaperItem paper) {
            if (level.isClientSide) return ItemInteractionResult.SUCCESS;
            if (level.getBlockEntity(pos) instanceof WaifuShrineBlockEntity shrine) {
                if (!shrine.startCorruptedRitual(paper.getWaifuId())) {
                    player.displayClientMessage(Component.translatable("message.evowaifucompanion.shrine_used"), true);
                    return ItemInteractionResult.CONSUME;
                }
                level.playSound(null, pos, SoundEvents.EVOKER_CAST_SPELL, SoundSource.BLOCKS, 1.0F, 0.9F);
                if (!player.getAbilities().instabuild) stack.shrink(1);
                return ItemInteractionResult.SUCCESS;
            }
            return ItemInteractionResult.FAIL;
        }

        // To accept a new crystal, both a flag here and a term in the check below are needed, or
        // the item passes through to default handling.
        boolean isSakuraCrystal = stack.is(EvoWaifuCompanions.CRISTAL_SAKURA.get());
        boolean isKitsuneCrystal = stack.is(EvoWaifuCompanions.CRISTAL_KITSUNE.get());
        boolean isFreyaCrystal = stack.is(EvoWaifuCompanions.CRISTAL_FREYA.get());
        boolean isLunaCrystal = stack.is(EvoWaifuCompanions.CRISTAL_LUNA.get());
        boolean isLilithCrystal = stack.is(EvoWaifuCompanions.CRISTAL_LILITH.get());
        boolean isMollyCrystal = stack.is(EvoWaifuCompanions.CRISTAL_MOLLY.get());
        boolean isKobeniCrystal = stack.is(EvoWaifuCompanions.CRISTAL_KOBENI.get());
        boolean isDamonaCrystal = stack.is(EvoWaifuCompanions.CRISTAL_DAMONA.get());
        boolean isLamiaCrystal = stack.is(EvoWaifuCompanions.CRISTAL_LAMIA.get());
        boolean isTaigaCrystal = stack.is(EvoWaifuCompanions.CRISTAL_TAIGA.get());
        boolean isMizunaCrystal = stack.is(EvoWaifuCompanions.CRISTAL_MIZUNA.get());
        boolean isFenrirCrystal = stack.is(EvoWaifuCompanions.CRISTAL_FENRIR.get());
        boolean isAkiraCrystal = stack.is(EvoWaifuCompanions.CRISTAL_AKIRA.get());
        boolean isNerissaCrystal = stack.is(EvoWaifuCompanions.CRISTAL_NERISSA.get());
        boolean isOxydiaCrystal = stack.is(EvoWaifuCompanions.CRISTAL_OXYDIA.get());

        if (!isSakuraCrystal && !isKitsuneCrystal && !isFreyaCrystal && !isLunaCrystal && !isLilithCrystal
                && !isMollyCrystal && !isKobeniCrystal && !isDamonaCrystal && !isLamiaCrystal
                && !isTaigaCrystal && !isMizunaCrystal && !isFenrirCrystal && !isAkiraCrystal
                && !isNerissaCrystal && !isOxydiaCrystal)
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;

        if (level.isClientSide) return ItemInteractionResult.SUCCESS;

        // A shrine that is already used or already holds a crystal rejects another with the
        // action-bar message and CONSUME, leaving the stack untouched.
        if (level.getBlockEntity(pos) instanceof WaifuShrineBlockEntity shrine) {
            if (shrine.isUsed() || shrine.hasInsertedCrystal()) {
                player.displayClientMessage(Component.translatable("message.evowaifucompanion.shrine_used"), true);
                return ItemInteractionResult.CONSUME;
            }

            // The stack is handed to insertCrystal before it shrinks. Only after a successful
            // insertion are both sounds played and one crystal removed, with creative players
            // keeping it. A refused insertion returns CONSUME silently.
            if (shrine.insertCrystal(stack)) {
                level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.BLOCKS, 1.0F, 0.7F);
                level.playSound(null, pos, SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.BLOCKS, 0.8F, 0.8F);

                if (!player.getAbilities().instabuild) {
                    stack.shrink(1);
                }

                return ItemInteractionResult.SUCCESS;
            }
            return ItemInteractionResult.CONSUME;
        }
        return ItemInteractionResult.FAIL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Every block of this class gets a shrine block entity, CIRCLE states included.
        return new WaifuShrineBlockEntity(pos, state);
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The ticker is handed out on both client and server whenever the requested type is the
        // shrine type, which makes the cast inside safe; other types get null and do not tick.
        return type == EvoWaifuCompanions.WAIFU_SHRINE_BLOCK_ENTITY.get()
                ? (lvl, p, s, be) -> WaifuShrineBlockEntity.tick(lvl, p, s, (WaifuShrineBlockEntity) be)
                : null;
    }
}
