// Plain stand-in for the host's Items, not the host.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.block.Blocks;

// Each item is registered under minecraft:<name> so stacks of it can be saved and loaded.
public final class Items {
    /**
     * The entries from AIR to TROPICAL_FISH are plain Items with only a stack size of 64; in the
     * game, entries such as CHEST, OAK_LOG, TORCH and CHERRY_SAPLING are block items that place
     * blocks, and the foods carry food data.
     */
    public static final Item AIR = item("air");
    public static final Item AMETHYST_SHARD = item("amethyst_shard");
    public static final Item APPLE = item("apple");
    public static final Item ARMOR_STAND = item("armor_stand");
    public static final Item BAKED_POTATO = item("baked_potato");
    public static final Item BLAZE_ROD = item("blaze_rod");
    public static final Item BREAD = item("bread");
    public static final Item CHERRY_SAPLING = item("cherry_sapling");
    public static final Item CHEST = item("chest");
    public static final Item COAL = item("coal");
    public static final Item COOKED_BEEF = item("cooked_beef");
    public static final Item COOKED_RABBIT = item("cooked_rabbit");
    public static final Item COOKIE = item("cookie");
    public static final Item COPPER_INGOT = item("copper_ingot");
    public static final Item DIAMOND = item("diamond");
    public static final Item EMERALD = item("emerald");
    public static final Item FEATHER = item("feather");
    public static final Item GHAST_TEAR = item("ghast_tear");
    public static final Item GLOW_BERRIES = item("glow_berries");
    public static final Item GOLDEN_APPLE = item("golden_apple");
    public static final Item GOLDEN_CARROT = item("golden_carrot");
    public static final Item GOLD_INGOT = item("gold_ingot");
    public static final Item GRAY_STAINED_GLASS_PANE = item("gray_stained_glass_pane");
    /**
     * The game stacks honey bottles only to 16 and saddles only to 1; here both stack to 64.
     */
    public static final Item HONEY_BOTTLE = item("honey_bottle");
    public static final Item IRON_INGOT = item("iron_ingot");
    public static final Item LAPIS_LAZULI = item("lapis_lazuli");
    public static final Item LEATHER = item("leather");
    public static final Item NAME_TAG = item("name_tag");
    public static final Item NETHER_STAR = item("nether_star");
    public static final Item OAK_LOG = item("oak_log");
    public static final Item PRISMARINE_SHARD = item("prismarine_shard");
    public static final Item RAW_COPPER = item("raw_copper");
    public static final Item RAW_IRON = item("raw_iron");
    public static final Item REDSTONE = item("redstone");
    public static final Item SADDLE = item("saddle");
    public static final Item STRING = item("string");
    public static final Item SWEET_BERRIES = item("sweet_berries");
    public static final Item TORCH = item("torch");
    public static final Item TROPICAL_FISH = item("tropical_fish");
    public static final Item RED_BED = add("red_bed", new BedItem(Blocks.RED_BED, new Item.Properties()));
    public static final Item IRON_HELMET = add("iron_helmet", new ArmorItem(EquipmentSlot.HEAD, new Item.Properties().durability(165)));
    public static final Item IRON_CHESTPLATE = add("iron_chestplate", new ArmorItem(EquipmentSlot.CHEST, new Item.Properties().durability(240)));

    private Items() {}

    private static Item item(String name) {
        return add(name, new Item(new Item.Properties()));
    }

    private static Item add(String name, Item item) {
        BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), item);
        return item;
    }
}
