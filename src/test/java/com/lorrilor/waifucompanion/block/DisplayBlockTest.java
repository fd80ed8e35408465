/*
 * Places each of the fifteen crystal items through its item's own useOn, the way a player's right
 * click on the ground would, and checks what appears one block above the clicked block. Each
 * crystal gets its own column three blocks apart on X, so no placement lands on an earlier one.
 * For each kind it checks the block's registry name, the block entity's class and type, and that
 * the type accepts the placed state.
 */
package com.lorrilor.waifucompanion.block;

import static com.lorrilor.waifucompanion.EvoWaifuCompanions.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lorrilor.waifucompanion.ModTestBase;
import com.lorrilor.waifucompanion.block.entity.InvocationDisplayBlockEntity;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.registries.DeferredHolder;
import org.junit.jupiter.api.Test;

/** Crystals placed as block items. */
class DisplayBlockTest extends ModTestBase {
    @Test
    void eachCrystalPlacesItsDisplayBlockHoldingItsDisplayBlockEntity() {
        List<DeferredHolder<Item, Item>> crystals = List.of(CRISTAL_LUNA, CRISTAL_SAKURA, CRISTAL_KITSUNE, CRISTAL_FREYA,
                CRISTAL_LILITH, CRISTAL_MOLLY, CRISTAL_KOBENI, CRISTAL_DAMONA, CRISTAL_LAMIA, CRISTAL_TAIGA,
                CRISTAL_FENRIR, CRISTAL_MIZUNA, CRISTAL_AKIRA, CRISTAL_NERISSA, CRISTAL_OXYDIA);
        for (int i = 0; i < crystals.size(); i++) {
            // The click hits the top face of the block at Y 63, so the block is placed at Y 64;
            // for example, i = 4 clicks at (12, 63, 5).
            BlockPos ground = new BlockPos(3 * i, 63, 5);
            ItemStack stack = new ItemStack(crystals.get(i).get());
            player.setItemSlot(EquipmentSlot.MAINHAND, stack);
            stack.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.ZERO, Direction.UP, ground, false)));
            // The stack holds one item, so an empty stack shows the placement consumed it.
            assertTrue(stack.isEmpty());

            BlockState state = level.getBlockState(ground.above());
            // The kind comes from the item's registry path; for example, "cristal_luna" gives
            // "luna", and the block's path must then start with "luna_invocation".
            String kind = crystals.get(i).getId().getPath().replace("cristal_", "");
            assertTrue(BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath().startsWith(kind + "_invocation"), kind);
            BlockEntity be = level.getBlockEntity(ground.above());
            assertInstanceOf(InvocationDisplayBlockEntity.class, be);
            // Mizuna's display has its own block entity type, while every other kind shares the
            // common one.
            assertSame(kind.equals("mizuna") ? MIZUNA_INVOCATION_DISPLAY_BLOCK_ENTITY.get() : INVOCATION_DISPLAY_BLOCK_ENTITY.get(),
                    be.getType());
            // This passes only if the block entity type accepts this exact block state, so the
            // kind's block must be registered with that type.
            assertTrue(be.getType().isValid(state), kind);
        }
    }
}
