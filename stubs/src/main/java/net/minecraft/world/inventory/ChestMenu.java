// Plain stand-in for the host's ChestMenu, not the host.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

// Slots: the container's rows x 9, then player inventory 9-35, then the hotbar 0-8.
public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int containerRows;

    public ChestMenu(MenuType<?> type, int containerId, Inventory playerInventory, Container container, int rows) {
        super(type, containerId);
        this.container = container;
        this.containerRows = rows;
        for (int i = 0; i < rows * 9; i++) addSlot(new Slot(container, i));
        for (int i = 9; i < 36; i++) addSlot(new Slot(playerInventory, i));
        for (int i = 0; i < 9; i++) addSlot(new Slot(playerInventory, i));
    }

    public Container getContainer() { return container; }

    // Moves a container stack to the player part, or a player stack into the container.
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        int size = containerRows * 9;
        boolean moved = index < size ? moveItemStackTo(stack, size, slots.size()) : moveItemStackTo(stack, 0, size);
        if (!moved) return ItemStack.EMPTY;
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return before;
    }
}
