// Plain stand-in for the host's Player, not the host.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private int nextContainerId;
    // What displayClientMessage and openMenu were given, for tests to read.
    public final List<Component> messages = new ArrayList<>();
    public AbstractContainerMenu containerMenu;

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }

    public void displayClientMessage(Component message, boolean actionBar) { messages.add(message); }

    /**
     * The id counter here never wraps, whereas Minecraft's server player cycles container ids from
     * 1 to 100.
     */
    public void openMenu(MenuProvider provider) {
        containerMenu = provider.createMenu(++nextContainerId, inventory, this);
    }

    public void closeContainer() { containerMenu = null; }

    /**
     * Spawns the stack at the player's position with no throw motion or thrower, both of which
     * Minecraft sets.
     */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) { return spawnAtLocation(stack); }

    // Each inventory stack gets its item's inventoryTick, as held items do in the game.
    @Override
    public void tick() {
        // Only the Post tick event is posted; NeoForge also posts PlayerTickEvent.Pre before the
        // player's tick.
        super.tick();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty()) stack.getItem().inventoryTick(stack, level(), this, i, i == inventory.selected);
        }
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return inventory.getItem(inventorySlot(slot));
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        inventory.setItem(inventorySlot(slot), stack);
    }

    private int inventorySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.selected;
            case OFFHAND -> 40;
            case FEET -> 36;
            case LEGS -> 37;
            case CHEST -> 38;
            case HEAD -> 39;
        };
    }
}
