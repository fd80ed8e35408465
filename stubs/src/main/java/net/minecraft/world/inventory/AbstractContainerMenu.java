// Plain stand-in for the host's AbstractContainerMenu, not the host.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() { return menuType; }
    public ItemStack getCarried() { return carried; }

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    // PICKUP: button 0 takes or places the whole stack, button 1 half or one; unlike stacks swap.
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Slot ids outside the list do nothing here, unlike the game, where a pickup click outside
        // the window drops the carried stack.
        if (slotId < 0 || slotId >= slots.size()) return;
        if (clickType == ClickType.QUICK_MOVE) {
            // Called once; the game keeps calling quickMoveStack while it returns the same item
            // that is still in the slot.
            quickMoveStack(player, slotId);
            return;
        }
        Slot slot = slots.get(slotId);
        ItemStack inSlot = slot.getItem();
        if (carried.isEmpty()) {
            carried = inSlot.split(button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2);
            slot.set(inSlot.isEmpty() ? ItemStack.EMPTY : inSlot);
        } else if (inSlot.isEmpty()) {
            slot.set(carried.split(button == 0 ? carried.getCount() : 1));
        } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
            int moved = Math.min(button == 0 ? carried.getCount() : 1, inSlot.getMaxStackSize() - inSlot.getCount());
            inSlot.grow(moved);
            carried.shrink(moved);
            slot.set(inSlot);
        } else {
            slot.set(carried);
            carried = inSlot;
        }
    }

    // Merges into like stacks in [start, end), then fills empty slots; true if anything moved.
    protected boolean moveItemStackTo(ItemStack stack, int start, int end) {
        int before = stack.getCount();
        for (int i = start; i < end && !stack.isEmpty(); i++) {
            ItemStack there = slots.get(i).getItem();
            if (!there.isEmpty() && ItemStack.isSameItemSameComponents(there, stack)) {
                int moved = Math.min(stack.getCount(), there.getMaxStackSize() - there.getCount());
                there.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int i = start; i < end && !stack.isEmpty(); i++) {
            if (slots.get(i).getItem().isEmpty()) slots.get(i).set(stack.split(stack.getMaxStackSize()));
        }
        return stack.getCount() != before;
    }
}
