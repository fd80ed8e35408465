/*
 * Drives the waifu shrine block through useItemOn with crystals and invocation papers, then
 * advances the level with tick to check what it summons. Every kind has its own shrine, 8 blocks
 * apart on X, which shrine(i) places on first use and returns afterwards, and summoned(i) finds
 * the companion on that shrine's spot. A crystal summons an untamed, uncorrupted companion of its
 * kind after 1200 ticks, while a paper summons a corrupted one. A shrine that already holds a
 * ritual answers CONSUME with the used message and leaves the offered item in the stack. The
 * shrine's saved block entity data, loaded back halfway, finishes with the same kind and the
 * remaining time.
 */
package com.lorrilor.waifucompanion.block;

import static com.lorrilor.waifucompanion.EvoWaifuCompanions.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lorrilor.waifucompanion.ModTestBase;
import com.lorrilor.waifucompanion.entity.MizunaWaifuEntity;
import com.lorrilor.waifucompanion.entity.NerissaWaifuEntity;
import com.lorrilor.waifucompanion.entity.WaifuCompanionEntity;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Crystals and invocation papers on the shrine. */
class ShrineRitualTest extends ModTestBase {
    /** Crystal, paper and the companion type each of them summons. */
    private static final Supplier<?>[][] KINDS = {
            {CRISTAL_LUNA, LUNA_INVOCATION_PAPER, LUNA_WAIFU}, {CRISTAL_SAKURA, SAKURA_INVOCATION_PAPER, SAKURA_WAIFU},
            {CRISTAL_KITSUNE, KITSUNE_INVOCATION_PAPER, KITSUNE_WAIFU}, {CRISTAL_FREYA, FREYA_INVOCATION_PAPER, FREYA_WAIFU},
            {CRISTAL_LILITH, LILITH_INVOCATION_PAPER, LILITH_WAIFU}, {CRISTAL_MOLLY, MOLLY_INVOCATION_PAPER, MOLLY_WAIFU},
            {CRISTAL_KOBENI, KOBENI_INVOCATION_PAPER, KOBENI_WAIFU}, {CRISTAL_DAMONA, DAMONA_INVOCATION_PAPER, DAMONA_WAIFU},
            {CRISTAL_LAMIA, LAMIA_INVOCATION_PAPER, LAMIA_WAIFU}, {CRISTAL_TAIGA, TAIGA_INVOCATION_PAPER, TAIGA_WAIFU},
            {CRISTAL_FENRIR, FENRIR_INVOCATION_PAPER, FENRIR_WAIFU}, {CRISTAL_MIZUNA, MIZUNA_INVOCATION_PAPER, MIZUNA_WAIFU},
            {CRISTAL_AKIRA, AKIRA_INVOCATION_PAPER, AKIRA_WAIFU}, {CRISTAL_NERISSA, NERISSA_INVOCATION_PAPER, NERISSA_WAIFU},
            {CRISTAL_OXYDIA, OXYDIA_INVOCATION_PAPER, OXYDIA_WAIFU}};

    /**
     * This is the translation key a refusing shrine must send as the player's last message.
     */
    private static final String USED = "message.evowaifucompanion.shrine_used";

    private BlockPos shrine(int i) {
        // For example, i = 2 gives (116, 64, 0), far enough from the other shrines that their
        // spots never share a block.
        BlockPos pos = new BlockPos(100 + 8 * i, 64, 0);
        // The shrine is placed only while no block entity stands there, so repeated calls,
        // including those from summoned(i), return the same shrine with its ritual.
        if (level.getBlockEntity(pos) == null) level.setBlockAndUpdate(pos, WAIFU_SHRINE.get().defaultBlockState());
        return pos;
    }

    private ItemStack stack(int i, int column) {
        // Column 0 is the crystal, 1 the paper and 2 the entity type, so only columns 0 and 1 may
        // be passed here; the cast is needed because KINDS holds untyped suppliers.
        return new ItemStack((Item) KINDS[i][column].get());
    }

    private ItemInteractionResult use(ItemStack stack, BlockPos pos) {
        // This acts as a main-hand right click on the shrine's top face, with the stack passed
        // directly rather than taken from the player.
        return level.getBlockState(pos).useItemOn(stack, level, player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.ZERO, Direction.UP, pos, false));
    }

    /** The one companion standing on the summoning spot of shrine i (centred on X, one up, two toward +Z). */
    private WaifuCompanionEntity summoned(int i) {
        // For example, shrine 0 at (100, 64, 0) has its spot at (100, 65, 2).
        BlockPos spot = shrine(i).offset(0, 1, 2);
        Entity[] found = level.entities.stream()
                .filter(e -> e instanceof WaifuCompanionEntity && e.blockPosition().equals(spot)).toArray(Entity[]::new);
        // At most one companion may stand on a spot, so a shrine that summoned twice fails here.
        assertTrue(found.length <= 1);
        return found.length == 0 ? null : (WaifuCompanionEntity) found[0];
    }

    private long companions() {
        // This counts every companion in the level, wherever it stands.
        return level.entities.stream().filter(e -> e instanceof WaifuCompanionEntity).count();
    }

    @Test
    void eachCrystalSummonsItsCompanionAfter1200TicksAndAUsedShrineRefuses() {
        for (int i = 0; i < KINDS.length; i++) {
            ItemStack crystal = stack(i, 0);
            // With a count of 2, the item consumed on success shows as a drop to 1 rather than an
            // empty stack.
            crystal.setCount(2);
            assertEquals(ItemInteractionResult.SUCCESS, use(crystal, shrine(i)));
            assertEquals(1, crystal.getCount());
        }
        // A Sakura crystal is offered to the Luna shrine, whose ritual is already running.
        ItemStack second = stack(1, 0);
        assertEquals(ItemInteractionResult.CONSUME, use(second, shrine(0)));
        assertEquals(USED, lastMessage());
        // The refused crystal keeps its count.
        assertEquals(1, second.getCount());

        // All fifteen rituals started on the same tick, so none has finished after 1199 ticks and
        // all finish on tick 1200.
        tick(1199);
        assertEquals(0, companions());
        tick(1);
        for (int i = 0; i < KINDS.length; i++) {
            WaifuCompanionEntity w = summoned(i);
            assertNotNull(w, KINDS[i][0].get().toString());
            // The summoned companion's class is compared with that of a freshly created entity of
            // the expected type, so each kind's own subclass is checked.
            assertSame(((EntityType<?>) KINDS[i][2].get()).create(level).getClass(), w.getClass());
            assertFalse(w.isTame());
            assertFalse(w.isCorrupted());
        }
        // Another 1200 ticks add no companion, which shows each shrine summons once. Shrine 3
        // still refuses afterwards, so a shrine stays used after its summon.
        tick(1200);
        assertEquals(KINDS.length, companions());
        assertEquals(ItemInteractionResult.CONSUME, use(second, shrine(3)));
        assertEquals(1, second.getCount());
    }

    @Test
    void eachPaperSummonsACorruptedCompanionOfItsKindAndIsKeptOnAUsedShrine() {
        // Index 15 puts this shrine at X 220, past the per-kind shrines 0 to 14, so the companion
        // it summons is not on any spot that summoned(i) checks below.
        BlockPos crystalShrine = shrine(KINDS.length);
        use(stack(0, 0), crystalShrine);
        ItemStack refused = stack(0, 1);
        // A paper is refused by a shrine already running a crystal ritual, just as a second
        // crystal is.
        assertEquals(ItemInteractionResult.CONSUME, use(refused, crystalShrine));
        assertEquals(USED, lastMessage());
        assertEquals(1, refused.getCount());

        for (int i = 0; i < KINDS.length; i++) {
            ItemStack paper = stack(i, 1);
            assertEquals(ItemInteractionResult.SUCCESS, use(paper, shrine(i)));
            // The one paper is consumed on success, leaving the stack empty.
            assertTrue(paper.isEmpty());
        }
        // Clearing the messages ensures that lastMessage below comes from the refusals on shrine
        // 2.
        player.messages.clear();
        assertEquals(ItemInteractionResult.CONSUME, use(refused, shrine(2)));
        // A shrine running a paper ritual refuses both a paper and a crystal.
        assertEquals(ItemInteractionResult.CONSUME, use(stack(2, 0), shrine(2)));
        assertEquals(USED, lastMessage());
        assertEquals(1, refused.getCount());

        // A single tick count of 1200 finishes every paper ritual, since they started on the same
        // tick.
        tick(1200);
        for (int i = 0; i < KINDS.length; i++) {
            WaifuCompanionEntity w = summoned(i);
            assertNotNull(w, KINDS[i][1].get().toString());
            assertSame(((EntityType<?>) KINDS[i][2].get()).create(level).getClass(), w.getClass());
            assertTrue(w.isCorrupted());
            assertFalse(w.isTame());
        }
    }

    @Test
    void aRitualSavedHalfwayFinishesWithItsKindAfterLoading() {
        // Index 11 is the Mizuna crystal on shrine 0, and index 13 is the Nerissa paper on shrine
        // 1.
        use(stack(11, 0), shrine(0));
        use(stack(13, 1), shrine(1));
        tick(600);
        for (int i = 0; i < 2; i++) {
            // The shrine's block entity is saved after 600 ticks, halfway through its ritual.
            CompoundTag tag = level.getBlockEntity(shrine(i)).saveWithoutMetadata(RegistryAccess.EMPTY);
            // After the block is removed, shrine(i) finds no block entity and places a fresh
            // shrine, whose new block entity then receives the saved tag.
            level.removeBlock(shrine(i), false);
            level.getBlockEntity(shrine(i)).loadWithComponents(tag, RegistryAccess.EMPTY);
        }
        // Exactly 600 more ticks are needed, not 1200, so the elapsed progress was restored rather
        // than restarted.
        tick(599);
        assertEquals(0, companions());
        tick(1);
        // Kind and corruption also survive the reload: the crystal gives an uncorrupted Mizuna and
        // the paper a corrupted Nerissa.
        assertInstanceOf(MizunaWaifuEntity.class, summoned(0));
        assertFalse(summoned(0).isCorrupted());
        assertInstanceOf(NerissaWaifuEntity.class, summoned(1));
        assertTrue(summoned(1).isCorrupted());
    }
}
