// Plain stand-in for the host's ClickType, not the host.
package net.minecraft.world.inventory;

public enum ClickType { PICKUP, QUICK_MOVE }
