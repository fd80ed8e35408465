// Plain stand-in for the host's MenuType, not the host.
package net.minecraft.world.inventory;

public final class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> GENERIC_9x1 = new MenuType<>();
    public static final MenuType<ChestMenu> GENERIC_9x4 = new MenuType<>();
}
