/*
 * Checks the menu that opens when the owner interacts with a tamed companion while holding
 * nothing: a one-row, nine-slot container whose slots act as buttons. press reopens it through
 * mobInteract, asserts that the open menu is a WaifuRacialMenu and clicks one slot with PICKUP.
 * Mode buttons close the menu, so each press starts from a fresh interaction. Results are read
 * from the companion's behaviour mode and sit order, from the player's open menu and from the last
 * message key sent to the player.
 */
package com.lorrilor.waifucompanion.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Supplier;

import com.lorrilor.waifucompanion.EvoWaifuCompanions;
import com.lorrilor.waifucompanion.ModTestBase;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** The racial menu the owner opens with an empty hand, and its buttons. */
class RacialMenuTest extends ModTestBase {
    /**
     * Prefix of the message keys; lastMessage yields the bare key, for example MSG + "pose1".
     */
    private static final String MSG = "evowaifucompanion.message.";

    private record Kind(Supplier<? extends EntityType<? extends WaifuCompanionEntity>> type, Supplier<Item> weapon) {}

    private WaifuCompanionEntity tamed(WaifuCompanionEntity w) {
        w.tame(player);
        return w;
    }

    /**
     * The button number is the container slot index. If no racial menu opens, assertInstanceOf
     * fails the test here.
     */
    private WaifuRacialMenu press(WaifuCompanionEntity w, int button) {
        w.mobInteract(player, InteractionHand.MAIN_HAND);
        WaifuRacialMenu menu = assertInstanceOf(WaifuRacialMenu.class, player.containerMenu);
        menu.clicked(button, 0, ClickType.PICKUP, player);
        return menu;
    }

    /** Follow, pose 1, pose 2, inventory and the placeholder buttons; a stranger gets no menu. */
    @Test
    void buttonsSetModesAndOpenTheInventory() {
        WaifuCompanionEntity w = tamed(spawn(EvoWaifuCompanions.LUNA_WAIFU.get(), 2.5, 64, 0.5));
        Player other = new ServerPlayer(level);
        level.addFreshEntity(other);
        // A player who is not the owner gets no menu at all.
        w.mobInteract(other, InteractionHand.MAIN_HAND);
        assertNull(other.containerMenu);

        // Button 1 (pose 1) sets mode 1, orders her to sit and closes the menu.
        WaifuRacialMenu menu = press(w, 1);
        assertSame(MenuType.GENERIC_9x1, menu.getType());
        assertEquals(9, menu.getContainer().getContainerSize());
        assertEquals(1, w.getBehaviorMode());
        assertTrue(w.isOrderedToSit());
        assertNull(player.containerMenu);
        assertEquals(MSG + "pose1", lastMessage());
        press(w, 2);
        assertEquals(2, w.getBehaviorMode());
        assertEquals(MSG + "pose2", lastMessage());
        // Button 0 returns to mode 0 and clears the sit order that the poses set.
        press(w, 0);
        assertEquals(0, w.getBehaviorMode());
        assertFalse(w.isOrderedToSit());
        assertEquals(MSG + "follow", lastMessage());

        // Button 6 is a placeholder: it sends a message but keeps the menu open, puts nothing on
        // the cursor and leaves its icon in slot 6, so the icon cannot be picked up.
        menu = press(w, 6);
        assertEquals(MSG + "future_slot", lastMessage());
        assertSame(menu, player.containerMenu);
        assertTrue(menu.getCarried().isEmpty());
        assertFalse(menu.getContainer().getItem(6).isEmpty());
        // Button 3 on the still-open menu replaces it with a four-row chest menu, the companion's
        // inventory.
        menu.clicked(3, 0, ClickType.PICKUP, player);
        ChestMenu inventory = assertInstanceOf(ChestMenu.class, player.containerMenu);
        assertSame(MenuType.GENERIC_9x4, inventory.getType());
    }

    /** A kind with one pose shows pose 2 as unavailable and refuses it. */
    @Test
    void pose2IsUnavailableForKobeni() {
        WaifuCompanionEntity w = tamed(spawn(EvoWaifuCompanions.KOBENI_WAIFU.get(), 2.5, 64, 0.5));
        WaifuRacialMenu menu = press(w, 2);
        // With only one pose, slot 2 carries the unavailable name. Pressing it sends the matching
        // message, leaves mode 0 and still closes the menu.
        assertEquals("evowaifucompanion.ui.pose2_unavailable", menu.getContainer().getItem(2).get(DataComponents.CUSTOM_NAME).getString());
        assertEquals(MSG + "pose2_unavailable", lastMessage());
        assertEquals(0, w.getBehaviorMode());
        assertNull(player.containerMenu);
    }

    /** The weapon button takes her own weapon from the player, keeps it through the sync and gives it back. */
    @Test
    void weaponButtonEquipsAndReturnsHerOwnWeapon() {
        // Order matters: each kind's wrong weapon is the next entry's, wrapping round. With 15
        // kinds, Fenrir at index 14 is offered Luna's atomizer from index 0.
        List<Kind> kinds = List.of(
                new Kind(EvoWaifuCompanions.LUNA_WAIFU, EvoWaifuCompanions.LUNA_ATOMIZER),
                new Kind(EvoWaifuCompanions.SAKURA_WAIFU, EvoWaifuCompanions.LANCE_DE_NEPTUNE),
                new Kind(EvoWaifuCompanions.KITSUNE_WAIFU, EvoWaifuCompanions.GANDIVA),
                new Kind(EvoWaifuCompanions.FREYA_WAIFU, EvoWaifuCompanions.CHIRON_BOW),
                new Kind(EvoWaifuCompanions.LILITH_WAIFU, EvoWaifuCompanions.DEMON_TRIDENT),
                new Kind(EvoWaifuCompanions.MOLLY_WAIFU, EvoWaifuCompanions.MOLLY_SYRINGE),
                new Kind(EvoWaifuCompanions.KOBENI_WAIFU, EvoWaifuCompanions.POCHITA_CHAINSAW),
                new Kind(EvoWaifuCompanions.DAMONA_WAIFU, EvoWaifuCompanions.DAMONA_LANTERN),
                new Kind(EvoWaifuCompanions.LAMIA_WAIFU, EvoWaifuCompanions.LAMIA_HAMMER),
                new Kind(EvoWaifuCompanions.TAIGA_WAIFU, EvoWaifuCompanions.GAIAKIBA),
                new Kind(EvoWaifuCompanions.MIZUNA_WAIFU, EvoWaifuCompanions.MIZUKIBA),
                new Kind(EvoWaifuCompanions.AKIRA_WAIFU, EvoWaifuCompanions.SCEPTRE_OUBLIE),
                new Kind(EvoWaifuCompanions.NERISSA_WAIFU, EvoWaifuCompanions.TRIDENT_DES_BAS_FONDS),
                new Kind(EvoWaifuCompanions.OXYDIA_WAIFU, EvoWaifuCompanions.BRISE_RUINES),
                new Kind(EvoWaifuCompanions.FENRIR_WAIFU, EvoWaifuCompanions.GRIFFES_LUNAIRES));
        for (int i = 0; i < kinds.size(); i++) {
            WaifuCompanionEntity w = tamed(spawn(kinds.get(i).type().get(), 2.5, 64, 0.5));
            String id = w.getWaifuId();
            // Button 4 with no weapon anywhere in the inventory reports it missing.
            press(w, 4);
            assertEquals(MSG + "weapon_missing", lastMessage(), id);
            ItemStack other = new ItemStack(kinds.get((i + 1) % kinds.size()).weapon().get());
            // Another kind's weapon in slot 5 is ignored and not consumed.
            player.getInventory().setItem(5, other);
            press(w, 4);
            assertEquals(MSG + "weapon_missing", lastMessage(), id);
            assertEquals(1, other.getCount());
            ItemStack weapon = new ItemStack(kinds.get(i).weapon().get());
            // Her weapon sits in slot 6, not in the hand, so the button searches the inventory. A
            // copy is stored because an emptied stack reports air, and weapon must still name the
            // item for the comparisons below.
            player.getInventory().setItem(6, weapon.copy());
            press(w, 4);
            assertEquals(MSG + "weapon_equipped", lastMessage(), id);
            assertTrue(player.getInventory().getItem(6).isEmpty(), id);
            // Ten ticks pass so the equipped weapon is checked after the companion's own updates,
            // not only right after the press.
            tick(10);
            assertTrue(w.getMainHandItem().is(weapon.getItem()), id);
            // A second press hands the weapon back into slot 0, the lowest free slot, since the
            // hand had to be empty for the menu.
            press(w, 4);
            assertEquals(MSG + "weapon_retrieved", lastMessage(), id);
            assertTrue(w.getMainHandItem().isEmpty(), id);
            assertTrue(player.getInventory().getItem(0).is(weapon.getItem()), id);
            // Slots 0 and 5 are cleared so the next kind starts with an empty inventory; slot 6
            // was already emptied by the equip.
            player.getInventory().setItem(0, ItemStack.EMPTY);
            player.getInventory().setItem(5, ItemStack.EMPTY);
            w.discard();
        }
    }
}
