/*
 * Checks that companions of nine kinds take their own weapon when their owner right-clicks them
 * with it, and that six other kinds refuse it. Each kind is paired with its weapon in a Kind
 * record. click places a stack in hotbar slot 0 and interacts with the main hand, and held
 * searches the player's 36 main slots for copies of an item. The first test shares one non-owner
 * player across all kinds and discards each companion before the next. The owner's inventory
 * carries over between kinds, which works because every kind checks a different item.
 */
package com.lorrilor.waifucompanion.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Supplier;
import java.util.stream.IntStream;

import com.lorrilor.waifucompanion.EvoWaifuCompanions;
import com.lorrilor.waifucompanion.ModTestBase;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** Character weapons given by right-click and taken back by sneak-click. */
class CompanionWeaponTest extends ModTestBase {
    /**
     * Both halves are suppliers, so the entity type and the item are resolved only when get() is
     * called inside a loop.
     */
    private record Kind(Supplier<? extends EntityType<? extends WaifuCompanionEntity>> type, Supplier<Item> weapon) {}

    /**
     * The main hand is the selected hotbar slot, so writing slot 0 reaches the hand only while the
     * player's selection is 0.
     */
    private void click(Player p, WaifuCompanionEntity w, ItemStack held) {
        p.getInventory().setItem(0, held);
        w.mobInteract(p, InteractionHand.MAIN_HAND);
    }

    private List<ItemStack> held(Item item) {
        // Slots 0 to 35 are the hotbar and main inventory, so armour and offhand are not searched.
        // The result keeps slot order, so get(0) is the lowest matching slot.
        return IntStream.range(0, 36).mapToObj(player.getInventory()::getItem).filter(s -> s.is(item)).toList();
    }

    /** The nine kinds take their weapon from the owner only, hand back a replaced one, keep it through the sync and return it on a sneak-click. */
    @Test
    void rightClickEquipsAndSneakClickReturns() {
        Player other = new ServerPlayer(level);
        level.addFreshEntity(other);
        for (Kind k : List.of(
                new Kind(EvoWaifuCompanions.LUNA_WAIFU, EvoWaifuCompanions.LUNA_ATOMIZER),
                new Kind(EvoWaifuCompanions.SAKURA_WAIFU, EvoWaifuCompanions.LANCE_DE_NEPTUNE),
                new Kind(EvoWaifuCompanions.KITSUNE_WAIFU, EvoWaifuCompanions.GANDIVA),
                new Kind(EvoWaifuCompanions.FREYA_WAIFU, EvoWaifuCompanions.CHIRON_BOW),
                new Kind(EvoWaifuCompanions.LILITH_WAIFU, EvoWaifuCompanions.DEMON_TRIDENT),
                new Kind(EvoWaifuCompanions.MOLLY_WAIFU, EvoWaifuCompanions.MOLLY_SYRINGE),
                new Kind(EvoWaifuCompanions.AKIRA_WAIFU, EvoWaifuCompanions.SCEPTRE_OUBLIE),
                new Kind(EvoWaifuCompanions.NERISSA_WAIFU, EvoWaifuCompanions.TRIDENT_DES_BAS_FONDS),
                new Kind(EvoWaifuCompanions.OXYDIA_WAIFU, EvoWaifuCompanions.BRISE_RUINES))) {
            WaifuCompanionEntity w = spawn(k.type().get(), 2.5, 64, 0.5);
            w.tame(player);
            Item weapon = k.weapon().get();
            String id = w.getWaifuId();
            // A click from a non-owner holding the right weapon must leave her hand empty.
            click(other, w, new ItemStack(weapon));
            assertTrue(w.getMainHandItem().isEmpty(), id);
            ItemStack held = new ItemStack(weapon);
            held.setCount(2);
            click(player, w, held);
            // From a stack of two, exactly one item moves to her hand.
            assertEquals(1, held.getCount(), id);
            assertTrue(w.getMainHandItem().is(weapon), id);
            w.getMainHandItem().setDamageValue(3);
            // The second click swaps the weapons: she takes the fresh one and the worn one with
            // damage 3 comes back, as the lowest matching slot shows.
            click(player, w, held);
            assertEquals(3, held(weapon).get(0).getDamageValue(), id);
            tick(10);
            assertTrue(w.getMainHandItem().is(weapon), id);
            // Sneaking with an empty hand takes the weapon back instead of opening a menu. Shift
            // is cleared again so the next kind's clicks are plain.
            player.setShiftKeyDown(true);
            click(player, w, ItemStack.EMPTY);
            player.setShiftKeyDown(false);
            assertTrue(w.getMainHandItem().isEmpty(), id);
            // There are now two copies: the worn one handed back earlier and the one just
            // returned.
            assertEquals(2, held(weapon).size(), id);
            assertNull(player.containerMenu, id);
            w.discard();
        }
    }

    /** The six menu-only kinds refuse their weapon by right-click. */
    @Test
    void menuOnlyKindsRefuseRightClick() {
        for (Kind k : List.of(
                new Kind(EvoWaifuCompanions.KOBENI_WAIFU, EvoWaifuCompanions.POCHITA_CHAINSAW),
                new Kind(EvoWaifuCompanions.DAMONA_WAIFU, EvoWaifuCompanions.DAMONA_LANTERN),
                new Kind(EvoWaifuCompanions.LAMIA_WAIFU, EvoWaifuCompanions.LAMIA_HAMMER),
                new Kind(EvoWaifuCompanions.TAIGA_WAIFU, EvoWaifuCompanions.GAIAKIBA),
                new Kind(EvoWaifuCompanions.FENRIR_WAIFU, EvoWaifuCompanions.GRIFFES_LUNAIRES),
                new Kind(EvoWaifuCompanions.MIZUNA_WAIFU, EvoWaifuCompanions.MIZUKIBA))) {
            // These companions are never discarded, so they stay in the level for the rest of the
            // loop.
            WaifuCompanionEntity w = spawn(k.type().get(), 2.5, 64, 0.5);
            w.tame(player);
            ItemStack held = new ItemStack(k.weapon().get());
            click(player, w, held);
            assertTrue(w.getMainHandItem().isEmpty(), w.getWaifuId());
            assertEquals(1, held.getCount(), w.getWaifuId());
        }
    }
}
