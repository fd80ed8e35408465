/*
 * Checks that starting the mod registers the expected numbers of entity types, blocks, block
 * entity types, items, attributes and renderers, builds a single creative tab, adds spawn eggs
 * only to the vanilla spawn-egg tab, and subscribes two classes to the game bus in a set order.
 */
package com.lorrilor.waifucompanion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.lorrilor.waifucompanion.item.DamonaLanternItem;
import com.lorrilor.waifucompanion.world.SanctuaryChestLootHandler;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** The loader starts the mod and everything it declares reaches the game. */
class LoadingTest extends ModTestBase {

    @Test
    void startRegistersEverything() {
        assertEquals(21, launcher.ids(BuiltInRegistries.ENTITY_TYPE).size());
        assertEquals(25, launcher.ids(BuiltInRegistries.BLOCK).size());
        assertEquals(3, launcher.ids(BuiltInRegistries.BLOCK_ENTITY_TYPE).size());
        // 62 items against 61 tab entries: the logo item is registered but only serves as the tab
        // icon, as the checks below confirm.
        assertEquals(62, launcher.ids(BuiltInRegistries.ITEM).size());

        List<ResourceLocation> tabs = launcher.ids(BuiltInRegistries.CREATIVE_MODE_TAB);
        assertEquals(1, tabs.size());
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(tabs.get(0));
        List<ItemStack> entries = List.copyOf(tab.getDisplayItems());
        assertEquals(61, entries.size());
        // A distinct count equal to the size means no item appears twice in the tab.
        assertEquals(61, entries.stream().map(ItemStack::getItem).distinct().count());
        assertTrue(tab.getIconItem().is(EvoWaifuCompanions.EVOWAIFU_LOGO.get()));
        assertTrue(entries.stream().noneMatch(s -> s.is(EvoWaifuCompanions.EVOWAIFU_LOGO.get())));

        assertEquals(16, launcher.attributes.added.size());
        // The spawn-egg tab receives these six eggs in this exact order, since List equality
        // compares order.
        assertEquals(List.of(EvoWaifuCompanions.LUNA_SPAWN_EGG.get(), EvoWaifuCompanions.SAKURA_SPAWN_EGG.get(),
                        EvoWaifuCompanions.KITSUNE_SPAWN_EGG.get(), EvoWaifuCompanions.FREYA_SPAWN_EGG.get(),
                        EvoWaifuCompanions.LILITH_SPAWN_EGG.get(), EvoWaifuCompanions.MOLLY_SPAWN_EGG.get()),
                launcher.tabContents.get(CreativeModeTabs.SPAWN_EGGS).added);
        // Every other tab that got a contents event must have received nothing; the key names the
        // failing tab.
        launcher.tabContents.forEach((key, event) ->
                assertTrue(key == CreativeModeTabs.SPAWN_EGGS || event.added.isEmpty(), key.toString()));

        assertEquals(21, launcher.renderers.entityRenderers.size());
        assertEquals(3, launcher.renderers.blockEntityRenderers.size());
        // Order counts here: the lantern item is subscribed before the loot handler.
        assertEquals(List.of(DamonaLanternItem.class, SanctuaryChestLootHandler.class), launcher.gameBusSubscribers);
    }
}
