/*
 * Places one altar of each of nine kinds 8 blocks apart along x, checks each starts an altar
 * ritual at once, finds its corrupted companion at z 2 one block up after 1200 ticks, then sees a
 * second altar of each kind vanish while the first stays.
 */
package com.lorrilor.waifucompanion.block;

import static com.lorrilor.waifucompanion.EvoWaifuCompanions.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lorrilor.waifucompanion.ModTestBase;
import com.lorrilor.waifucompanion.block.entity.WaifuShrineBlockEntity;
import com.lorrilor.waifucompanion.entity.WaifuCompanionEntity;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import org.junit.jupiter.api.Test;

/** Altars run a corrupted ritual by themselves and break while a corrupted companion of their kind lives. */
class AltarTest extends ModTestBase {
    /**
     * Pairs each altar block with the companion type it should summon; index i also fixes the
     * altar's x at 100 + 8 * i.
     */
    private static final Supplier<?>[][] ALTARS = {
            {SAKURA_ALTAR, SAKURA_WAIFU}, {KITSUNE_ALTAR, KITSUNE_WAIFU}, {FREYA_ALTAR, FREYA_WAIFU},
            {LUNA_ALTAR, LUNA_WAIFU}, {LILITH_ALTAR, LILITH_WAIFU}, {MOLLY_ALTAR, MOLLY_WAIFU},
            {KOBENI_ALTAR, KOBENI_WAIFU}, {DAMONA_ALTAR, DAMONA_WAIFU}, {LAMIA_ALTAR, LAMIA_WAIFU}};

    private BlockPos place(int i, int z) {
        BlockPos pos = new BlockPos(100 + 8 * i, 64, z);
        level.setBlockAndUpdate(pos, ((Block) ALTARS[i][0].get()).defaultBlockState());
        return pos;
    }

    private EntityType<?> type(int i) {
        return (EntityType<?>) ALTARS[i][1].get();
    }

    @Test
    void eachAltarSummonsItsCorruptedKindThenASecondAltarOfThatKindBreaks() {
        // A plain Sakura and a corrupted Taiga already stand nearby; neither stops any altar from
        // starting.
        spawn(SAKURA_WAIFU.get(), 50, 64, 50);
        spawn(TAIGA_WAIFU.get(), 50, 64, 60).makeCorrupted(null);
        for (int i = 0; i < ALTARS.length; i++) place(i, 0);
        tick(1);
        for (int i = 0; i < ALTARS.length; i++) {
            WaifuShrineBlockEntity altar = (WaifuShrineBlockEntity) level.getBlockEntity(new BlockPos(100 + 8 * i, 64, 0));
            assertTrue(altar.isAltarRitual() && altar.isUsed());
        }
        // 1 + 1199 makes 1200 ticks since placement, by which point every summon has appeared.
        tick(1199);
        for (int i = 0; i < ALTARS.length; i++) {
            BlockPos spot = new BlockPos(100 + 8 * i, 65, 2);
            WaifuCompanionEntity w = (WaifuCompanionEntity) level.entities.stream()
                    .filter(e -> e.blockPosition().equals(spot)).findFirst().orElseThrow();
            // Compared by class, since an instance created from the type shows which class that
            // kind maps to.
            assertSame(type(i).create(level).getClass(), w.getClass());
            assertTrue(w.isCorrupted());
        }
        // Second altars at z 20 must be gone one tick later while their corrupted kind lives, and
        // the first altars must remain.
        for (int i = 0; i < ALTARS.length; i++) place(i, 20);
        tick(1);
        for (int i = 0; i < ALTARS.length; i++) {
            assertTrue(level.isEmptyBlock(new BlockPos(100 + 8 * i, 64, 20)), ALTARS[i][0].get().toString());
            assertFalse(level.isEmptyBlock(new BlockPos(100 + 8 * i, 64, 0)));
        }
    }
}
