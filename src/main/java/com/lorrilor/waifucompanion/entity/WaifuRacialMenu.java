/*
 * Shows a one-row chest menu whose nine slots act as buttons, not storage, for controlling a
 * companion entity. The button stacks are built once when the menu opens. Clicks on those slots
 * are caught in clicked and handled on the server by handleButton, which can set the companion's
 * behavior mode, open its inventory, or swap its main-hand weapon. For the weapon swap,
 * isCompatibleWeapon matches items per companion subclass and findMatchingWeapon takes one item
 * from the player. setWeaponEquippedState and hasSpecificPlayerSuppliedWeapon keep the
 * subclass-specific flags in step with the main hand.
 */
package com.lorrilor.waifucompanion.entity;

import com.lorrilor.waifucompanion.EvoWaifuCompanions;
import com.lorrilor.waifucompanion.item.ChironBowItem;
import com.lorrilor.waifucompanion.item.DamonaLanternItem;
import com.lorrilor.waifucompanion.item.DemonTridentItem;
import com.lorrilor.waifucompanion.item.GaiakibaItem;
import com.lorrilor.waifucompanion.item.GandivaItem;
import com.lorrilor.waifucompanion.item.LamiaHammerItem;
import com.lorrilor.waifucompanion.item.LunaAtomizerItem;
import com.lorrilor.waifucompanion.item.MizukibaItem;
import com.lorrilor.waifucompanion.item.MollySyringeItem;
import com.lorrilor.waifucompanion.item.NeptuneLanceItem;
import com.lorrilor.waifucompanion.item.PochitaChainsawItem;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Unit;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public class WaifuRacialMenu extends ChestMenu {
    /**
     * The companion this menu reads and changes; every button press first checks that it is not
     * removed and that the clicking player owns it.
     */
    private final WaifuCompanionEntity waifu;
    /**
     * The same container passed to the superclass as the top row, so its size of nine sets which
     * slot ids count as buttons.
     */
    private final Container buttons;

    public WaifuRacialMenu(int containerId, Inventory playerInventory, WaifuCompanionEntity waifu) {
        // The buttons have to exist before super runs, so they are built here and passed through
        // the private constructor; one instance then serves as both the menu row and the field.
        this(containerId, playerInventory, waifu, createButtons(waifu));
    }

    private WaifuRacialMenu(int containerId, Inventory playerInventory, WaifuCompanionEntity waifu, Container buttons) {
        // GENERIC_9x1 with one row matches the nine stacks from createButtons, so slot ids 0 to 8
        // are buttons and the player inventory slots come after them.
        super(MenuType.GENERIC_9x1, containerId, playerInventory, buttons, 1);
        this.waifu = waifu;
        this.buttons = buttons;
    }

    private static Container createButtons(WaifuCompanionEntity waifu) {
        SimpleContainer container = new SimpleContainer(9);
        container.setItem(0, icon(Items.FEATHER.getDefaultInstance(), Component.translatable("evowaifucompanion.ui.follow")));
        container.setItem(1, icon(Items.ARMOR_STAND.getDefaultInstance(), Component.translatable("evowaifucompanion.ui.pose1")));
        // The label is chosen only when the menu opens: a max static pose mode below 2 shows the
        // unavailable text, and it is not refreshed while the menu stays open.
        container.setItem(2, icon(Items.NETHER_STAR.getDefaultInstance(), waifu.getMaxStaticPoseMode() >= 2
                ? Component.translatable("evowaifucompanion.ui.pose2")
                : Component.translatable("evowaifucompanion.ui.pose2_unavailable")));
        container.setItem(3, icon(Items.CHEST.getDefaultInstance(), Component.translatable("evowaifucompanion.ui.inventory")));
        container.setItem(4, icon(Items.BLAZE_ROD.getDefaultInstance(), Component.translatable("evowaifucompanion.ui.weapon")));
        // Slots 5 to 8 are filler panes; clicking them reaches the default branch of handleButton.
        container.setItem(5, icon(Items.GRAY_STAINED_GLASS_PANE.getDefaultInstance(), Component.translatable("evowaifucompanion.ui.empty")));
        container.setItem(6, icon(Items.GRAY_STAINED_GLASS_PANE.getDefaultInstance(), Component.translatable("evowaifucompanion.ui.empty")));
        container.setItem(7, icon(Items.GRAY_STAINED_GLASS_PANE.getDefaultInstance(), Component.translatable("evowaifucompanion.ui.empty")));
        container.setItem(8, icon(Items.GRAY_STAINED_GLASS_PANE.getDefaultInstance(), Component.translatable("evowaifucompanion.ui.empty")));
        return container;
    }

    /**
     * Changes the given stack in place and returns it; clearing the attribute modifiers and hiding
     * the extra tooltip leaves only the custom name on hover.
     */
    private static ItemStack icon(ItemStack stack, Component name) {
        stack.set(DataComponents.CUSTOM_NAME, name);
        stack.set(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        stack.set(DataComponents.HIDE_ADDITIONAL_TOOLTIP, Unit.INSTANCE);
        return stack;
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Every click on ids 0 to 8 goes to handleButton, whatever the button or click type, and
        // never reaches super, so the icons cannot be picked up or moved. Negative ids and player
        // inventory slots still go to super.
        if (slotId >= 0 && slotId < buttons.getContainerSize()) {
            handleButton(slotId, player);
            return;
        }
        super.clicked(slotId, button, clickType, player);
    }

    private void handleButton(int slot, Player player) {
        // clicked also runs on the client; returning early there means only the server applies
        // state changes, sends messages and moves items.
        if (player.level().isClientSide || waifu.isRemoved() || !waifu.isOwnedBy(player)) {
            return;
        }
        switch (slot) {
            case 0 -> {
                // Follow mode is mode 0, with sitting cleared and any current path stopped so the
                // companion starts following at once.
                waifu.setBehaviorMode(0);
                waifu.setOrderedToSit(false);
                waifu.getNavigation().stop();
                player.displayClientMessage(Component.translatable("evowaifucompanion.message.follow", waifu.getWaifuName()), true);
                player.closeContainer();
            }
            case 1 -> {
                waifu.setBehaviorMode(1);
                waifu.setOrderedToSit(true);
                waifu.getNavigation().stop();
                player.displayClientMessage(Component.translatable("evowaifucompanion.message.pose1", waifu.getWaifuName()), true);
                player.closeContainer();
            }
            case 2 -> {
                // Checked again here because the label was set when the menu opened and the
                // companion's max pose mode may have changed since.
                if (waifu.getMaxStaticPoseMode() < 2) {
                    player.displayClientMessage(Component.translatable("evowaifucompanion.message.pose2_unavailable", waifu.getWaifuName()), true);
                } else {
                    waifu.setBehaviorMode(2);
                    waifu.setOrderedToSit(true);
                    waifu.getNavigation().stop();
                    player.displayClientMessage(Component.translatable("evowaifucompanion.message.pose2", waifu.getWaifuName()), true);
                }
                // The menu closes in both branches, including when the pose is unavailable.
                player.closeContainer();
            }
            case 3 -> {
                // The menu closes before the companion's inventory opens, so the new screen
                // replaces this one instead of stacking on it.
                player.closeContainer();
                waifu.openWaifuInventory(player);
            }
            case 4 -> {
                // A copy is taken before the main hand is cleared, so the player still receives
                // the item after the slot is set to EMPTY.
                ItemStack equipped = waifu.getMainHandItem().copy();
                if (!equipped.isEmpty()) {
                    // A weapon is given back only if it matches this subclass and both the general
                    // and the subclass-specific player-supplied flags are set; otherwise the held
                    // item stays and the player gets the weapon_not_player message.
                    if (isCompatibleWeapon(equipped) && waifu.hasPlayerSuppliedWeapon() && hasSpecificPlayerSuppliedWeapon()) {
                        waifu.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
                        setWeaponEquippedState(false);
                        waifu.setPlayerSuppliedWeapon(false);
                        // If the inventory has no room, the weapon is dropped into the world near
                        // the player instead of being lost.
                        if (!player.getInventory().add(equipped)) {
                            player.drop(equipped, false);
                        }
                        player.displayClientMessage(Component.translatable("evowaifucompanion.message.weapon_retrieved"), true);
                    } else {
                        player.displayClientMessage(Component.translatable("evowaifucompanion.message.weapon_not_player"), true);
                    }
                } else {
                    // The main hand is empty, so one matching item is taken from the player;
                    // findMatchingWeapon has already removed it unless the player is in creative.
                    ItemStack weapon = findMatchingWeapon(player);
                    if (!weapon.isEmpty()) {
                        // The stack is already a single item, and copyWithCount(1) still gives the
                        // companion its own one-item stack.
                        waifu.setItemSlot(EquipmentSlot.MAINHAND, weapon.copyWithCount(1));
                        setWeaponEquippedState(true);
                        waifu.setPlayerSuppliedWeapon(true);
                        player.displayClientMessage(Component.translatable("evowaifucompanion.message.weapon_equipped"), true);
                    } else {
                        player.displayClientMessage(Component.translatable("evowaifucompanion.message.weapon_missing"), true);
                    }
                }
                player.closeContainer();
            }
            // Only slots 5 to 8 reach this branch; it shows a message and leaves the menu open.
            default -> player.displayClientMessage(Component.translatable("evowaifucompanion.message.future_slot"), true);
        }
    }

    /**
     * Subclasses without their own flag return true, so for them only hasPlayerSuppliedWeapon
     * decides. For example, a Lilith companion holding a Demon Trident is retrieved whenever the
     * general flag is set.
     */
    private boolean hasSpecificPlayerSuppliedWeapon() {
        if (waifu instanceof KobeniWaifuEntity kobeni) {
            return kobeni.hasPlayerSuppliedPochitaChainsaw();
        }
        if (waifu instanceof DamonaWaifuEntity damona) {
            return damona.hasPlayerSuppliedLantern();
        }
        if (waifu instanceof LamiaWaifuEntity lamia) {
            return lamia.hasPlayerSuppliedHammer();
        }
        if (waifu instanceof FenrirWaifuEntity fenrir) {
            return fenrir.hasPlayerSuppliedClaws();
        }
        if (waifu instanceof TaigaWaifuEntity taiga) {
            return taiga.hasPlayerSuppliedAxe();
        }
        if (waifu instanceof MizunaWaifuEntity mizuna) {
            return mizuna.hasPlayerSuppliedSword();
        }
        return true;
    }

    /**
     * Sets the flag of whichever subclass the companion is and leaves the rest alone. It is called
     * with true on equip and false on retrieval, so the flag tracks the main hand; a subclass not
     * listed gets no flag update.
     */
    private void setWeaponEquippedState(boolean equipped) {
        if (waifu instanceof LilithWaifuEntity lilith) {
            lilith.setTridentEquipped(equipped);
        }
        if (waifu instanceof MollyWaifuEntity molly) {
            molly.setSyringeEquipped(equipped);
        }
        if (waifu instanceof SakuraWaifuEntity sakura) {
            sakura.setLanceEquipped(equipped);
        }
        if (waifu instanceof KitsuneWaifuEntity kitsune) {
            kitsune.setGandivaEquipped(equipped);
        }
        if (waifu instanceof LunaWaifuEntity luna) {
            luna.setAtomizerEquipped(equipped);
        }
        if (waifu instanceof FreyaWaifuEntity freya) {
            freya.setChironBowEquipped(equipped);
        }
        if (waifu instanceof KobeniWaifuEntity kobeni) {
            kobeni.setPlayerSuppliedPochitaChainsaw(equipped);
        }
        if (waifu instanceof DamonaWaifuEntity damona) {
            damona.setPlayerSuppliedLantern(equipped);
        }
        if (waifu instanceof LamiaWaifuEntity lamia) {
            lamia.setPlayerSuppliedHammer(equipped);
        }
        if (waifu instanceof FenrirWaifuEntity fenrir) {
            fenrir.setPlayerSuppliedClaws(equipped);
        }
        if (waifu instanceof TaigaWaifuEntity taiga) {
            taiga.setPlayerSuppliedAxe(equipped);
        }
        if (waifu instanceof MizunaWaifuEntity mizuna) {
            mizuna.setPlayerSuppliedSword(equipped);
        }
    }

    /**
     * Scans the inventory in slot order and takes the first match. In creative a one-item copy is
     * returned and the inventory is unchanged. Otherwise removeItem takes one, so a stack of 2 in
     * slot 5 drops to 1 and a one-item stack is emptied.
     */
    private ItemStack findMatchingWeapon(Player player) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (isCompatibleWeapon(stack)) {
                if (player.getAbilities().instabuild) {
                    return stack.copyWithCount(1);
                }
                return player.getInventory().removeItem(i, 1);
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Matches the stack against the single weapon accepted by the companion's subclass; most
     * branches accept either that item class or the registered item. Fenrir, Akira, Nerissa and
     * Oxydia accept only the registered item. Empty stacks and unlisted subclasses return false,
     * so for those the weapon button always reports a missing weapon.
     */
    private boolean isCompatibleWeapon(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        if (waifu instanceof LilithWaifuEntity) {
            return stack.getItem() instanceof DemonTridentItem || stack.is(EvoWaifuCompanions.DEMON_TRIDENT.get());
        }
        if (waifu instanceof MollyWaifuEntity) {
            return stack.getItem() instanceof MollySyringeItem || stack.is(EvoWaifuCompanions.MOLLY_SYRINGE.get());
        }
        if (waifu instanceof SakuraWaifuEntity) {
            return stack.getItem() instanceof NeptuneLanceItem || stack.is(EvoWaifuCompanions.LANCE_DE_NEPTUNE.get());
        }
        if (waifu instanceof KitsuneWaifuEntity) {
            return stack.getItem() instanceof GandivaItem || stack.is(EvoWaifuCompanions.GANDIVA.get());
        }
        if (waifu instanceof LunaWaifuEntity) {
            return stack.getItem() instanceof LunaAtomizerItem || stack.is(EvoWaifuCompanions.LUNA_ATOMIZER.get());
        }
        if (waifu instanceof FreyaWaifuEntity) {
            return stack.getItem() instanceof ChironBowItem || stack.is(EvoWaifuCompanions.CHIRON_BOW.get());
        }
        if (waifu instanceof KobeniWaifuEntity) {
            return stack.getItem() instanceof PochitaChainsawItem || stack.is(EvoWaifuCompanions.POCHITA_CHAINSAW.get());
        }
        if (waifu instanceof DamonaWaifuEntity) {
            return stack.getItem() instanceof DamonaLanternItem || stack.is(EvoWaifuCompanions.DAMONA_LANTERN.get());
        }
        if (waifu instanceof LamiaWaifuEntity) {
            return stack.getItem() instanceof LamiaHammerItem || stack.is(EvoWaifuCompanions.LAMIA_HAMMER.get());
        }
        if (waifu instanceof FenrirWaifuEntity) {
            return stack.is(EvoWaifuCompanions.GRIFFES_LUNAIRES.get());
        }
        if (waifu instanceof TaigaWaifuEntity) {
            return stack.getItem() instanceof GaiakibaItem || stack.is(EvoWaifuCompanions.GAIAKIBA.get());
        }
        if (waifu instanceof MizunaWaifuEntity) {
            return stack.getItem() instanceof MizukibaItem || stack.is(EvoWaifuCompanions.MIZUKIBA.get());
        }
        if (waifu instanceof AkiraWaifuEntity) {
            return stack.is(EvoWaifuCompanions.SCEPTRE_OUBLIE.get());
        }
        if (waifu instanceof NerissaWaifuEntity) {
            return stack.is(EvoWaifuCompanions.TRIDENT_DES_BAS_FONDS.get());
        }
        if (waifu instanceof OxydiaWaifuEntity) {
            return stack.is(EvoWaifuCompanions.BRISE_RUINES.get());
        }
        return false;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }
}
