/*
 * Registers the mod's companion and projectile entity types, shrine, altar and display blocks,
 * block entity types, weapons, invocation items, spawn eggs and one creative tab, and connects
 * them to the game at startup. Each object is built inside a supplier held by one of five
 * DeferredRegister instances, so nothing is constructed until NeoForge fires the matching registry
 * event, which happens only after the constructor attaches those registers to the mod bus.
 * Suppliers that call get() on another holder need the referenced registry to be filled before
 * they run; block entity types and block items read blocks this way. The constructor also adds two
 * listeners. One gives every companion type the same attribute set, and the other puts six spawn
 * eggs in the vanilla egg tab. A nested client-only subscriber binds a renderer factory to each
 * entity type and block entity type.
 */
package com.lorrilor.waifucompanion;

import com.lorrilor.waifucompanion.block.InvocationDisplayBlock;
import com.lorrilor.waifucompanion.block.WaifuShrineBlock;
import com.lorrilor.waifucompanion.block.entity.InvocationDisplayBlockEntity;
import com.lorrilor.waifucompanion.block.entity.MizunaInvocationDisplayBlockEntity;
import com.lorrilor.waifucompanion.block.entity.WaifuShrineBlockEntity;
import com.lorrilor.waifucompanion.client.WaifuCompanionRenderer;
import com.lorrilor.waifucompanion.client.block.InvocationDisplayRenderer;
import com.lorrilor.waifucompanion.client.block.WaifuShrineRenderer;
import com.lorrilor.waifucompanion.client.entity.ChironArrowRenderer;
import com.lorrilor.waifucompanion.client.entity.DemonTridentRenderer;
import com.lorrilor.waifucompanion.client.entity.GandivaArrowRenderer;
import com.lorrilor.waifucompanion.client.entity.LunaAtomizerBallRenderer;
import com.lorrilor.waifucompanion.client.entity.NeptuneLanceRenderer;
import com.lorrilor.waifucompanion.entity.AkiraWaifuEntity;
import com.lorrilor.waifucompanion.entity.DamonaWaifuEntity;
import com.lorrilor.waifucompanion.entity.FenrirWaifuEntity;
import com.lorrilor.waifucompanion.entity.FreyaWaifuEntity;
import com.lorrilor.waifucompanion.entity.KitsuneWaifuEntity;
import com.lorrilor.waifucompanion.entity.KobeniWaifuEntity;
import com.lorrilor.waifucompanion.entity.LamiaWaifuEntity;
import com.lorrilor.waifucompanion.entity.LilithWaifuEntity;
import com.lorrilor.waifucompanion.entity.LunaWaifuEntity;
import com.lorrilor.waifucompanion.entity.MizunaWaifuEntity;
import com.lorrilor.waifucompanion.entity.MollyWaifuEntity;
import com.lorrilor.waifucompanion.entity.NerissaWaifuEntity;
import com.lorrilor.waifucompanion.entity.OxydiaWaifuEntity;
import com.lorrilor.waifucompanion.entity.SakuraWaifuEntity;
import com.lorrilor.waifucompanion.entity.TaigaWaifuEntity;
import com.lorrilor.waifucompanion.entity.WaifuCompanionEntity;
import com.lorrilor.waifucompanion.entity.projectile.ChironArrowEntity;
import com.lorrilor.waifucompanion.entity.projectile.DemonTridentEntity;
import com.lorrilor.waifucompanion.entity.projectile.GandivaArrowEntity;
import com.lorrilor.waifucompanion.entity.projectile.LunaAtomizerBallEntity;
import com.lorrilor.waifucompanion.entity.projectile.NeptuneLanceEntity;
import com.lorrilor.waifucompanion.item.AltarItem;
import com.lorrilor.waifucompanion.item.BriseRuinesItem;
import com.lorrilor.waifucompanion.item.ChironBowItem;
import com.lorrilor.waifucompanion.item.DamonaLanternItem;
import com.lorrilor.waifucompanion.item.DemonTridentItem;
import com.lorrilor.waifucompanion.item.GaiakibaItem;
import com.lorrilor.waifucompanion.item.GandivaItem;
import com.lorrilor.waifucompanion.item.GriffesLunairesItem;
import com.lorrilor.waifucompanion.item.InvocationBlockItem;
import com.lorrilor.waifucompanion.item.LamiaHammerItem;
import com.lorrilor.waifucompanion.item.LunaAtomizerItem;
import com.lorrilor.waifucompanion.item.MizukibaItem;
import com.lorrilor.waifucompanion.item.MollySyringeItem;
import com.lorrilor.waifucompanion.item.NeptuneLanceItem;
import com.lorrilor.waifucompanion.item.PochitaChainsawItem;
import com.lorrilor.waifucompanion.item.SceptreOublieItem;
import com.lorrilor.waifucompanion.item.TridentDesBasFondsItem;
import com.lorrilor.waifucompanion.item.WaifuInvocationPaperItem;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * FML looks up and instantiates this class by the id given in the annotation, so the value must
 * match the mod id in the mod's metadata, or the mod's registrations never run.
 */
@Mod(EvoWaifuCompanions.MOD_ID)
public class EvoWaifuCompanions {
    /**
     * Namespace for every registry name and resource path built in this class, so renaming it
     * changes every registered id and the asset folders the model and texture paths point into.
     * The creative tab's translation key spells the same string out literally and would not follow
     * a rename.
     */
    public static final String MOD_ID = "evowaifucompanion";

    // ── Registres DeferredRegister ──────────────────────────────────────

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(BuiltInRegistries.ENTITY_TYPE, MOD_ID);

    /**
     * Blocks and items use NeoForge's specialised registers, whose register calls return
     * DeferredBlock and item holders. All five registers share MOD_ID, so a name such as
     * "waifu_shrine" becomes MOD_ID:waifu_shrine in both the block and the item registry without
     * clashing, because each registry has its own id space.
     */
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks(MOD_ID);

    /**
     * Block entity types have their own register. The suppliers below pass DeferredBlock values
     * into each builder, so they only work once the block registry has been populated; calling
     * get() on a block holder earlier throws because the holder is still unbound.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, MOD_ID);

    /**
     * The item register holds block items, weapons, papers, spawn eggs and the tab icon. Several
     * suppliers call get() on a block holder or receive an entity holder, so all of them rely on
     * those registers being attached to the same bus in the constructor.
     */
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems(MOD_ID);

    /**
     * The creative tab register is created from the registry key rather than from a registry
     * instance, like the other registers use. The single tab registered here reads its item
     * holders only when its contents are displayed, not when the tab itself is registered.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MOD_ID);

    // ── Types d'entites ─────────────────────────────────────────────────

    public static final DeferredHolder<EntityType<?>, EntityType<WaifuCompanionEntity>> WAIFU_COMPANION =
            ENTITY_TYPES.register("waifu_companion", () ->
                    EntityType.Builder.of(WaifuCompanionEntity::new, MobCategory.CREATURE)
                            .sized(0.6f, 1.8f)
                            .eyeHeight(1.62f)
                            .clientTrackingRange(10)
                            .updateInterval(3)
                            .build("waifu_companion"));

    /**
     * Every companion type from here down to Damona is a CREATURE with the same template as the
     * base WAIFU_COMPANION type: a hitbox 0.6 wide and 1.8 tall with eyes at 1.62, tracked by
     * clients within 10 chunks (160 blocks) and resent every 3 ticks. Each builder's build call
     * receives the same string as its register name.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<LunaWaifuEntity>> LUNA_WAIFU =
            ENTITY_TYPES.register("luna_waifu", () ->
                    EntityType.Builder.of(LunaWaifuEntity::new, MobCategory.CREATURE)
                            .sized(0.6f, 1.8f)
                            .eyeHeight(1.62f)
                            .clientTrackingRange(10)
                            .updateInterval(3)
                            .build("luna_waifu"));

    /**
     * Sakura, Kitsune, Freya, Lilith, Molly, Kobeni and Damona repeat the base template line for
     * line. Nothing is shared between the builders, so a change to size, eye height or tracking
     * has to be made in each one.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SakuraWaifuEntity>> SAKURA_WAIFU =
            ENTITY_TYPES.register("sakura_waifu", () ->
                    EntityType.Builder.of(SakuraWaifuEntity::new, MobCategory.CREATURE)
                            .sized(0.6f, 1.8f)
                            .eyeHeight(1.62f)
                            .clientTrackingRange(10)
                            .updateInterval(3)
                            .build("sakura_waifu"));

    public static final DeferredHolder<EntityType<?>, EntityType<KitsuneWaifuEntity>> KITSUNE_WAIFU =
            ENTITY_TYPES.register("kitsune_waifu", () ->
                    EntityType.Builder.of(KitsuneWaifuEntity::new, MobCategory.CREATURE)
                            .sized(0.6f, 1.8f)
                            .eyeHeight(1.62f)
                            .clientTrackingRange(10)
                            .updateInterval(3)
                            .build("kitsune_waifu"));

    public static final DeferredHolder<EntityType<?>, EntityType<FreyaWaifuEntity>> FREYA_WAIFU =
            ENTITY_TYPES.register("freya_waifu", () ->
                    EntityType.Builder.of(FreyaWaifuEntity::new, MobCategory.CREATURE)
                            .sized(0.6f, 1.8f)
                            .eyeHeight(1.62f)
                            .clientTrackingRange(10)
                            .updateInterval(3)
                            .build("freya_waifu"));

    /**
     * The CREATURE category places these types in the passive creature group for spawn caps.
     * Whether they spawn naturally at all depends on spawn rules that are not declared in this
     * class.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<LilithWaifuEntity>> LILITH_WAIFU =
            ENTITY_TYPES.register("lilith_waifu", () ->
                    EntityType.Builder.of(LilithWaifuEntity::new, MobCategory.CREATURE)
                            .sized(0.6f, 1.8f)
                            .eyeHeight(1.62f)
                            .clientTrackingRange(10)
                            .updateInterval(3)
                            .build("lilith_waifu"));

    public static final DeferredHolder<EntityType<?>, EntityType<MollyWaifuEntity>> MOLLY_WAIFU =
            ENTITY_TYPES.register("molly_waifu", () ->
                    EntityType.Builder.of(MollyWaifuEntity::new, MobCategory.CREATURE)
                            .sized(0.6f, 1.8f)
                            .eyeHeight(1.62f)
                            .clientTrackingRange(10)
                            .updateInterval(3)
                            .build("molly_waifu"));

    public static final DeferredHolder<EntityType<?>, EntityType<KobeniWaifuEntity>> KOBENI_WAIFU =
            ENTITY_TYPES.register("kobeni_waifu", () ->
                    EntityType.Builder.of(KobeniWaifuEntity::new, MobCategory.CREATURE)
                            .sized(0.6f, 1.8f)
                            .eyeHeight(1.62f)
                            .clientTrackingRange(10)
                            .updateInterval(3)
                            .build("kobeni_waifu"));

    /**
     * Damona is the last companion that uses the 0.6 by 1.8 template; the types that follow use
     * larger hitboxes and a 12-chunk tracking range.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DamonaWaifuEntity>> DAMONA_WAIFU =
            ENTITY_TYPES.register("damona_waifu", () ->
                    EntityType.Builder.of(DamonaWaifuEntity::new, MobCategory.CREATURE)
                            .sized(0.6f, 1.8f)
                            .eyeHeight(1.62f)
                            .clientTrackingRange(10)
                            .updateInterval(3)
                            .build("damona_waifu"));

    /**
     * Lamia is the largest companion: 1.2 wide and 2.2 tall, with eyes at 1.9 and a 12-chunk
     * (192-block) tracking range. Its hitbox is wider than one block, so it is the only companion
     * that cannot fit through a one-block gap.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<LamiaWaifuEntity>> LAMIA_WAIFU =
            ENTITY_TYPES.register("lamia_waifu", () ->
                    EntityType.Builder.of(LamiaWaifuEntity::new, MobCategory.CREATURE)
                            .sized(1.2f, 2.2f)
                            .eyeHeight(1.9f)
                            .clientTrackingRange(12)
                            .updateInterval(3)
                            .build("lamia_waifu"));

    /**
     * Taiga opens a group of six larger companions with identical values, 0.8 wide and 2.0 tall,
     * eyes at 1.7 and a 12-chunk range. The other five are Fenrir, Akira, Nerissa, Oxydia and
     * Mizuna below.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<TaigaWaifuEntity>> TAIGA_WAIFU =
            ENTITY_TYPES.register("taiga_waifu", () ->
                    EntityType.Builder.of(TaigaWaifuEntity::new, MobCategory.CREATURE)
                            .sized(0.8f, 2.0f)
                            .eyeHeight(1.7f)
                            .clientTrackingRange(12)
                            .updateInterval(3)
                            .build("taiga_waifu"));

    public static final DeferredHolder<EntityType<?>, EntityType<FenrirWaifuEntity>> FENRIR_WAIFU =
            ENTITY_TYPES.register("fenrir_waifu", () ->
                    EntityType.Builder.of(FenrirWaifuEntity::new, MobCategory.CREATURE)
                            .sized(0.8f, 2.0f)
                            .eyeHeight(1.7f)
                            .clientTrackingRange(12)
                            .updateInterval(3)
                            .build("fenrir_waifu"));

    public static final DeferredHolder<EntityType<?>, EntityType<AkiraWaifuEntity>> AKIRA_WAIFU =
            ENTITY_TYPES.register("akira_waifu", () ->
                    EntityType.Builder.of(AkiraWaifuEntity::new, MobCategory.CREATURE)
                            .sized(0.8f, 2.0f)
                            .eyeHeight(1.7f)
                            .clientTrackingRange(12)
                            .updateInterval(3)
                            .build("akira_waifu"));

    public static final DeferredHolder<EntityType<?>, EntityType<NerissaWaifuEntity>> NERISSA_WAIFU =
            ENTITY_TYPES.register("nerissa_waifu", () ->
                    EntityType.Builder.of(NerissaWaifuEntity::new, MobCategory.CREATURE)
                            .sized(0.8f, 2.0f)
                            .eyeHeight(1.7f)
                            .clientTrackingRange(12)
                            .updateInterval(3)
                            .build("nerissa_waifu"));

    public static final DeferredHolder<EntityType<?>, EntityType<OxydiaWaifuEntity>> OXYDIA_WAIFU =
            ENTITY_TYPES.register("oxydia_waifu", () ->
                    EntityType.Builder.of(OxydiaWaifuEntity::new, MobCategory.CREATURE)
                            .sized(0.8f, 2.0f)
                            .eyeHeight(1.7f)
                            .clientTrackingRange(12)
                            .updateInterval(3)
                            .build("oxydia_waifu"));

    /**
     * Mizuna is the last companion type. It is also the only one whose display block below uses a
     * separate block entity type.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MizunaWaifuEntity>> MIZUNA_WAIFU =
            ENTITY_TYPES.register("mizuna_waifu", () ->
                    EntityType.Builder.of(MizunaWaifuEntity::new, MobCategory.CREATURE)
                            .sized(0.8f, 2.0f)
                            .eyeHeight(1.7f)
                            .clientTrackingRange(12)
                            .updateInterval(3)
                            .build("mizuna_waifu"));

    // ── Blocs ─────────────────────────────────────────────────────────────

    public static final DeferredBlock<Block> WAIFU_SHRINE = BLOCKS.register("waifu_shrine", () ->
            new WaifuShrineBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_CYAN)
                    .strength(2.5f, 6.0f)
                    .sound(SoundType.AMETHYST)
                    .lightLevel(state -> 8)
                    .noOcclusion()));

    /**
     * Altars use the shrine class through its unbreakable no-argument constructor and start a
     * corrupted ritual of their kind by themselves.
     */
    public static final DeferredBlock<Block> SAKURA_ALTAR = BLOCKS.register("sakura_altar", () -> new WaifuShrineBlock());
    /**
     * Each altar has its own block id, but all of them are the same WaifuShrineBlock class built
     * with the no-argument constructor. Because the instances are identical in construction, any
     * difference between kinds of altar can only come from which registered block instance or id
     * is involved.
     */
    public static final DeferredBlock<Block> KITSUNE_ALTAR = BLOCKS.register("kitsune_altar", () -> new WaifuShrineBlock());
    public static final DeferredBlock<Block> FREYA_ALTAR = BLOCKS.register("freya_altar", () -> new WaifuShrineBlock());
    public static final DeferredBlock<Block> LUNA_ALTAR = BLOCKS.register("luna_altar", () -> new WaifuShrineBlock());
    public static final DeferredBlock<Block> LILITH_ALTAR = BLOCKS.register("lilith_altar", () -> new WaifuShrineBlock());
    public static final DeferredBlock<Block> MOLLY_ALTAR = BLOCKS.register("molly_altar", () -> new WaifuShrineBlock());
    public static final DeferredBlock<Block> KOBENI_ALTAR = BLOCKS.register("kobeni_altar", () -> new WaifuShrineBlock());
    public static final DeferredBlock<Block> DAMONA_ALTAR = BLOCKS.register("damona_altar", () -> new WaifuShrineBlock());
    /**
     * Lamia closes the nine altars. A new altar has to be added to the valid blocks of
     * WAIFU_SHRINE_BLOCK_ENTITY as well, because a block entity type accepts only the blocks
     * passed to its builder.
     */
    public static final DeferredBlock<Block> LAMIA_ALTAR = BLOCKS.register("lamia_altar", () -> new WaifuShrineBlock());

    // ── Blocs d'affichage d'invocation ────────────────────────────────────

    public static final DeferredBlock<Block> SAKURA_INVOCATION_HAT = BLOCKS.register("sakura_invocation_hat", () ->
            new InvocationDisplayBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_PINK)
                    .strength(0.5f)
                    .sound(SoundType.WOOL)
                    .noOcclusion()));

    /**
     * The display blocks share one template. strength(0.5f) sets both hardness and blast
     * resistance to 0.5, and they use wool sounds. noOcclusion keeps neighbouring faces from being
     * culled and stops the block from counting as a full opaque cube, which matters because these
     * blocks are drawn by InvocationDisplayRenderer rather than a plain cube model. Only the map
     * colour changes from one display to the next.
     */
    public static final DeferredBlock<Block> KITSUNE_INVOCATION_BAG = BLOCKS.register("kitsune_invocation_bag", () ->
            new InvocationDisplayBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_ORANGE)
                    .strength(0.5f)
                    .sound(SoundType.WOOL)
                    .noOcclusion()));

    public static final DeferredBlock<Block> FREYA_INVOCATION_PLUSH = BLOCKS.register("freya_invocation_plush", () ->
            new InvocationDisplayBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_GREEN)
                    .strength(0.5f)
                    .sound(SoundType.WOOL)
                    .noOcclusion()));

    /**
     * Map colour only sets the pixel this block contributes to in-game maps. Luna's plush shares
     * COLOR_CYAN with the shrine and Mizuna's display, so maps cannot tell these apart.
     */
    public static final DeferredBlock<Block> LUNA_INVOCATION_PLUSH = BLOCKS.register("luna_invocation_plush", () ->
            new InvocationDisplayBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_CYAN)
                    .strength(0.5f)
                    .sound(SoundType.WOOL)
                    .noOcclusion()));

    public static final DeferredBlock<Block> LILITH_INVOCATION_PLUSH = BLOCKS.register("lilith_invocation_plush", () ->
            new InvocationDisplayBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_PURPLE)
                    .strength(0.5f)
                    .sound(SoundType.WOOL)
                    .noOcclusion()));

    public static final DeferredBlock<Block> MOLLY_INVOCATION_HAT = BLOCKS.register("molly_invocation_hat", () ->
            new InvocationDisplayBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_LIGHT_BLUE)
                    .strength(0.5f)
                    .sound(SoundType.WOOL)
                    .noOcclusion()));

    public static final DeferredBlock<Block> KOBENI_INVOCATION = BLOCKS.register("kobeni_invocation", () ->
            new InvocationDisplayBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_MAGENTA)
                    .strength(0.5f)
                    .sound(SoundType.WOOL)
                    .noOcclusion()));

    public static final DeferredBlock<Block> DAMONA_INVOCATION = BLOCKS.register("damona_invocation", () ->
            new InvocationDisplayBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BLUE)
                    .strength(0.5f)
                    .sound(SoundType.WOOL)
                    .noOcclusion()));

    /**
     * Lamia's display reuses orange from Kitsune's bag, and Taiga and Fenrir below both use DIRT.
     * These colours are cosmetic and do not affect which block entity or renderer the block gets.
     */
    public static final DeferredBlock<Block> LAMIA_INVOCATION = BLOCKS.register("lamia_invocation", () ->
            new InvocationDisplayBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_ORANGE)
                    .strength(0.5f)
                    .sound(SoundType.WOOL)
                    .noOcclusion()));

    public static final DeferredBlock<Block> TAIGA_INVOCATION = BLOCKS.register("taiga_invocation", () ->
            new InvocationDisplayBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.DIRT)
                    .strength(0.5f)
                    .sound(SoundType.WOOL)
                    .noOcclusion()));

    public static final DeferredBlock<Block> FENRIR_INVOCATION = BLOCKS.register("fenrir_invocation", () ->
            new InvocationDisplayBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.DIRT)
                    .strength(0.5f)
                    .sound(SoundType.WOOL)
                    .noOcclusion()));

    /**
     * Akira, Nerissa and Oxydia all use purple, as Lilith's plush does. Their block names also
     * drop the hat, bag or plush suffix used by the first six displays.
     */
    public static final DeferredBlock<Block> AKIRA_INVOCATION = BLOCKS.register("akira_invocation", () ->
            new InvocationDisplayBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_PURPLE)
                    .strength(0.5f)
                    .sound(SoundType.WOOL)
                    .noOcclusion()));

    public static final DeferredBlock<Block> NERISSA_INVOCATION = BLOCKS.register("nerissa_invocation", () ->
            new InvocationDisplayBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_PURPLE)
                    .strength(0.5f)
                    .sound(SoundType.WOOL)
                    .noOcclusion()));

    public static final DeferredBlock<Block> OXYDIA_INVOCATION = BLOCKS.register("oxydia_invocation", () ->
            new InvocationDisplayBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_PURPLE)
                    .strength(0.5f)
                    .sound(SoundType.WOOL)
                    .noOcclusion()));

    /**
     * Mizuna's display is left out of INVOCATION_DISPLAY_BLOCK_ENTITY's block list. Its block
     * entity comes from MIZUNA_INVOCATION_DISPLAY_BLOCK_ENTITY instead, so adding Mizuna to the
     * shared list would give one block two candidate types.
     */
    public static final DeferredBlock<Block> MIZUNA_INVOCATION = BLOCKS.register("mizuna_invocation", () ->
            new InvocationDisplayBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_CYAN)
                    .strength(0.5f)
                    .sound(SoundType.WOOL)
                    .noOcclusion()));

    // ── Block Entity Types ──────────────────────────────────────────

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<InvocationDisplayBlockEntity>> INVOCATION_DISPLAY_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register("invocation_display", () ->
                    BlockEntityType.Builder.of(
                            InvocationDisplayBlockEntity::new,
                            SAKURA_INVOCATION_HAT.get(),
                            KITSUNE_INVOCATION_BAG.get(),
                            FREYA_INVOCATION_PLUSH.get(),
                            LUNA_INVOCATION_PLUSH.get(),
                            LILITH_INVOCATION_PLUSH.get(),
                            MOLLY_INVOCATION_HAT.get(),
                            KOBENI_INVOCATION.get(),
                            DAMONA_INVOCATION.get(),
                            LAMIA_INVOCATION.get(),
                            TAIGA_INVOCATION.get(),
                            FENRIR_INVOCATION.get(),
                            AKIRA_INVOCATION.get(),
                            NERISSA_INVOCATION.get(),
                            OXYDIA_INVOCATION.get()
                    ).build(null));

    /**
     * The shared display type just above covers the other fourteen display blocks. Mizuna's
     * display gets a type bound to its single block, so its block entity can be a different class
     * while the client still draws it with InvocationDisplayRenderer. A new display block has to
     * be listed in one of these two builders. build(null) attaches no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MizunaInvocationDisplayBlockEntity>> MIZUNA_INVOCATION_DISPLAY_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register("mizuna_invocation_display", () ->
                    BlockEntityType.Builder.of(
                            MizunaInvocationDisplayBlockEntity::new,
                            MIZUNA_INVOCATION.get()
                    ).build(null));

    /**
     * Valid on WAIFU_SHRINE and the nine altars. The shrine, declared with the other blocks,
     * gives off light level 8 in every state, and uses noOcclusion for the same culling reason as
     * the display blocks.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WaifuShrineBlockEntity>> WAIFU_SHRINE_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register("waifu_shrine", () ->
                    BlockEntityType.Builder.of(WaifuShrineBlockEntity::new, WAIFU_SHRINE.get(),
                            SAKURA_ALTAR.get(), KITSUNE_ALTAR.get(), FREYA_ALTAR.get(), LUNA_ALTAR.get(), LILITH_ALTAR.get(),
                            MOLLY_ALTAR.get(), KOBENI_ALTAR.get(), DAMONA_ALTAR.get(), LAMIA_ALTAR.get()).build(null));

    /**
     * The shrine's item is an AltarItem built from the shrine block plus a geo model path and a
     * texture path, both resolved inside MOD_ID's asset namespace. Its supplier calls
     * WAIFU_SHRINE.get(), so it can only run after the shrine block has been registered.
     */
    public static final DeferredHolder<Item, Item> WAIFU_SHRINE_ITEM =
            ITEMS.register("waifu_shrine", () -> new AltarItem(
                    WAIFU_SHRINE.get(),
                    new Item.Properties(),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "geo/waifu_shrine.geo.json"),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "textures/block/waifu_shrine.png")));

    // ── Items : Oeufs de spawn ─────────────────────────────────────────

    public static final DeferredHolder<Item, Item> LUNA_SPAWN_EGG =
            ITEMS.register("luna_spawn_egg", () ->
                    new DeferredSpawnEggItem(LUNA_WAIFU, 0xFF88CC, 0xFFFFFF, new Item.Properties()));

    /**
     * Each DeferredSpawnEggItem receives the entity holder itself rather than its value, so the
     * entity type is resolved when the egg is used instead of while items register. The two ints
     * are the egg's base and spot colours as RGB. The generic WAIFU_COMPANION type has no egg
     * here.
     */
    public static final DeferredHolder<Item, Item> SAKURA_SPAWN_EGG =
            ITEMS.register("sakura_spawn_egg", () ->
                    new DeferredSpawnEggItem(SAKURA_WAIFU, 0x9FE9FF, 0xFFFFFF, new Item.Properties()));

    public static final DeferredHolder<Item, Item> KITSUNE_SPAWN_EGG =
            ITEMS.register("kitsune_spawn_egg", () ->
                    new DeferredSpawnEggItem(KITSUNE_WAIFU, 0x7BD5FF, 0xFFFFFF, new Item.Properties()));

    public static final DeferredHolder<Item, Item> FREYA_SPAWN_EGG =
            ITEMS.register("freya_spawn_egg", () ->
                    new DeferredSpawnEggItem(FREYA_WAIFU, 0xFFC9D6, 0x2B2B2B, new Item.Properties()));

    public static final DeferredHolder<Item, Item> LILITH_SPAWN_EGG =
            ITEMS.register("lilith_spawn_egg", () ->
                    new DeferredSpawnEggItem(LILITH_WAIFU, 0x4B143C, 0xFF55DD, new Item.Properties()));

    public static final DeferredHolder<Item, Item> KOBENI_SPAWN_EGG =
            ITEMS.register("kobeni_spawn_egg", () ->
                    new DeferredSpawnEggItem(KOBENI_WAIFU, 0x5A324B, 0xE5B6C8, new Item.Properties()));

    public static final DeferredHolder<Item, Item> DAMONA_SPAWN_EGG =
            ITEMS.register("damona_spawn_egg", () ->
                    new DeferredSpawnEggItem(DAMONA_WAIFU, 0x0B1B36, 0x44B8FF, new Item.Properties()));

    public static final DeferredHolder<Item, Item> LAMIA_SPAWN_EGG =
            ITEMS.register("lamia_spawn_egg", () ->
                    new DeferredSpawnEggItem(LAMIA_WAIFU, 0x8B2F16, 0xF0A040, new Item.Properties()));

    public static final DeferredHolder<Item, Item> TAIGA_SPAWN_EGG =
            ITEMS.register("taiga_spawn_egg", () ->
                    new DeferredSpawnEggItem(TAIGA_WAIFU, 0xB9AD92, 0x665039, new Item.Properties()));

    /**
     * Akira, Nerissa and Oxydia pass the same 0x776699 and 0xBBCCDD pair, so their three eggs look
     * identical in inventories and can only be told apart by name.
     */
    public static final DeferredHolder<Item, Item> AKIRA_SPAWN_EGG =
            ITEMS.register("akira_spawn_egg", () ->
                    new DeferredSpawnEggItem(AKIRA_WAIFU, 0x776699, 0xBBCCDD, new Item.Properties()));

    public static final DeferredHolder<Item, Item> NERISSA_SPAWN_EGG =
            ITEMS.register("nerissa_spawn_egg", () ->
                    new DeferredSpawnEggItem(NERISSA_WAIFU, 0x776699, 0xBBCCDD, new Item.Properties()));

    public static final DeferredHolder<Item, Item> OXYDIA_SPAWN_EGG =
            ITEMS.register("oxydia_spawn_egg", () ->
                    new DeferredSpawnEggItem(OXYDIA_WAIFU, 0x776699, 0xBBCCDD, new Item.Properties()));

    public static final DeferredHolder<Item, Item> FENRIR_SPAWN_EGG =
            ITEMS.register("fenrir_spawn_egg", () ->
                    new DeferredSpawnEggItem(FENRIR_WAIFU, 0xD5DCE5, 0xA81F35, new Item.Properties()));

    public static final DeferredHolder<Item, Item> MIZUNA_SPAWN_EGG =
            ITEMS.register("mizuna_spawn_egg", () ->
                    new DeferredSpawnEggItem(MIZUNA_WAIFU, 0x4DC6DC, 0x124F9C, new Item.Properties()));

    /**
     * Molly's egg is declared last but is listed sixth, after Lilith, both in the mod's tab and in
     * the vanilla spawn-egg tab, because those lists follow their accept calls rather than field
     * order.
     */
    public static final DeferredHolder<Item, Item> MOLLY_SPAWN_EGG =
            ITEMS.register("molly_spawn_egg", () ->
                    new DeferredSpawnEggItem(MOLLY_WAIFU, 0x8EEAFF, 0x5D5D80, new Item.Properties()));

    // ── Entites : Projectiles ──────────────────────────────────────────

    public static final DeferredHolder<EntityType<?>, EntityType<DemonTridentEntity>> DEMON_TRIDENT_ENTITY =
            ENTITY_TYPES.register("demon_trident", () ->
                    EntityType.Builder.<DemonTridentEntity>of(DemonTridentEntity::new, MobCategory.MISC)
                            .sized(0.5f, 0.5f)
                            .clientTrackingRange(4)
                            .updateInterval(20)
                            .build("demon_trident"));

    /**
     * Projectiles are MISC, so they never count toward mob spawn caps. The trident and the lance
     * use 0.5 hitboxes, a 4-chunk tracking range and a position update every 20 ticks, the same
     * values vanilla uses for thrown tridents. Clients fill in motion between updates from the
     * last velocity they received.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<NeptuneLanceEntity>> NEPTUNE_LANCE_ENTITY =
            ENTITY_TYPES.register("neptune_lance", () ->
                    EntityType.Builder.<NeptuneLanceEntity>of(NeptuneLanceEntity::new, MobCategory.MISC)
                            .sized(0.5f, 0.5f)
                            .clientTrackingRange(4)
                            .updateInterval(20)
                            .build("neptune_lance"));

    /**
     * The two arrows and the atomizer ball are updated every tick and tracked up to 8 chunks, so
     * each sends its position to every tracking player 20 times a second, compared with once a
     * second for the trident and the lance. Their hitboxes are smaller: 0.35 for the arrows and
     * 0.3 for the ball.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GandivaArrowEntity>> GANDIVA_ARROW_ENTITY =
            ENTITY_TYPES.register("gandiva_arrow", () ->
                    EntityType.Builder.<GandivaArrowEntity>of(GandivaArrowEntity::new, MobCategory.MISC)
                            .sized(0.35f, 0.35f)
                            .clientTrackingRange(8)
                            .updateInterval(1)
                            .build("gandiva_arrow"));

    public static final DeferredHolder<EntityType<?>, EntityType<ChironArrowEntity>> CHIRON_ARROW_ENTITY =
            ENTITY_TYPES.register("chiron_arrow", () ->
                    EntityType.Builder.<ChironArrowEntity>of(ChironArrowEntity::new, MobCategory.MISC)
                            .sized(0.35f, 0.35f)
                            .clientTrackingRange(8)
                            .updateInterval(1)
                            .build("chiron_arrow"));

    public static final DeferredHolder<EntityType<?>, EntityType<LunaAtomizerBallEntity>> LUNA_ATOMIZER_BALL_ENTITY =
            ENTITY_TYPES.register("luna_atomizer_ball", () ->
                    EntityType.Builder.<LunaAtomizerBallEntity>of(LunaAtomizerBallEntity::new, MobCategory.MISC)
                            .sized(0.3f, 0.3f)
                            .clientTrackingRange(8)
                            .updateInterval(1)
                            .build("luna_atomizer_ball"));

    // ── Items : Armes ──────────────────────────────────────────────────

    public static final DeferredHolder<Item, Item> DEMON_TRIDENT =
            ITEMS.register("demon_trident", () -> new DemonTridentItem(
                    new Item.Properties().attributes(SwordItem.createAttributes(Tiers.DIAMOND, 3 + 11, -2.9f)).durability(2500),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "geo/demon_trident.geo.json"),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "textures/item/demon_trident.png")));

    /**
     * The weapons use diamond-tier sword attributes. createAttributes adds the tier's damage bonus
     * of 3 to the 3 + 11 passed in, and a player's base damage of 1 is added on top, so the
     * tooltip shows 1 + 14 + 3 = 18 attack damage. The -2.9 modifier on the base speed of 4 gives
     * 1.1 attacks per second. durability(2500) sets the stack's maximum damage.
     */
    public static final DeferredHolder<Item, Item> LANCE_DE_NEPTUNE =
            ITEMS.register("lance_de_neptune", () -> new NeptuneLanceItem(
                    new Item.Properties().attributes(SwordItem.createAttributes(Tiers.DIAMOND, 3 + 11, -2.9f)).durability(2500),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "geo/lance_de_neptune.geo.json"),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "textures/item/lance_de_neptune.png")));

    public static final DeferredHolder<Item, Item> GANDIVA =
            ITEMS.register("gandiva", () -> new GandivaItem(
                    new Item.Properties().attributes(SwordItem.createAttributes(Tiers.DIAMOND, 3 + 11, -2.9f)).durability(2500),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "geo/gandiva.geo.json"),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "textures/item/gandiva.png")));

    /**
     * The holder is called CHIRON_BOW but registers the id arc_de_chiron, and its model and
     * texture paths follow the id rather than the field name. Commands, recipes and assets
     * therefore refer to arc_de_chiron.
     */
    public static final DeferredHolder<Item, Item> CHIRON_BOW =
            ITEMS.register("arc_de_chiron", () -> new ChironBowItem(
                    new Item.Properties().attributes(SwordItem.createAttributes(Tiers.DIAMOND, 3 + 11, -2.9f)).durability(2500),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "geo/arc_de_chiron.geo.json"),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "textures/item/arc_de_chiron.png")));

    public static final DeferredHolder<Item, Item> LUNA_ATOMIZER =
            ITEMS.register("luna_atomizer", () -> new LunaAtomizerItem(
                    new Item.Properties().attributes(SwordItem.createAttributes(Tiers.DIAMOND, 3 + 11, -2.9f)).durability(2500),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "geo/luna_atomizer.geo.json"),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "textures/item/luna_atomizer.png")));

    /**
     * Every weapon item declared from here on also takes Tiers.DIAMOND as a separate first
     * constructor argument. This argument is apart from the tier given to createAttributes, so
     * changing one does not change the other.
     */
    public static final DeferredHolder<Item, Item> MOLLY_SYRINGE =
            ITEMS.register("molly_syringe", () -> new MollySyringeItem(
                    Tiers.DIAMOND,
                    new Item.Properties().attributes(SwordItem.createAttributes(Tiers.DIAMOND, 3 + 11, -2.9f)).durability(2500),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "geo/molly_syringe.geo.json"),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "textures/item/molly_syringe.png")));

    /**
     * With -2.6 the chainsaw swings at 4 - 2.6 = 1.4 attacks per second, faster than the 1.1 of
     * the -2.9 weapons, and still deals 18 attack damage.
     */
    public static final DeferredHolder<Item, Item> POCHITA_CHAINSAW =
            ITEMS.register("pochita_chainsaw", () -> new PochitaChainsawItem(
                    Tiers.DIAMOND,
                    new Item.Properties().attributes(SwordItem.createAttributes(Tiers.DIAMOND, 3 + 11, -2.6f)).durability(2500),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "geo/pochita_chainsaw.geo.json"),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "textures/item/pochita_chainsaw.png")));

    /**
     * Crystal items are InvocationBlockItems. Each one places a single display block and carries
     * its own geo model and texture paths, as the weapons do. The block holder's get() runs inside
     * the item supplier, so the display block must already be registered.
     */
    public static final DeferredHolder<Item, Item> CRISTAL_KOBENI =
            ITEMS.register("cristal_kobeni", () -> new InvocationBlockItem(
                    KOBENI_INVOCATION.get(),
                    new Item.Properties(),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "geo/cristal_kobeni.geo.json"),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "textures/item/cristal_kobeni.png")));

    /**
     * Damona's lantern uses the same values as the chainsaw: 18 attack damage at 1.4 attacks per
     * second.
     */
    public static final DeferredHolder<Item, Item> DAMONA_LANTERN =
            ITEMS.register("damona_lantern", () -> new DamonaLanternItem(
                    Tiers.DIAMOND,
                    new Item.Properties().attributes(SwordItem.createAttributes(Tiers.DIAMOND, 3 + 11, -2.6f)).durability(2500),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "geo/damona_lantern.geo.json"),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "textures/item/damona_lantern.png")));

    public static final DeferredHolder<Item, Item> CRISTAL_DAMONA =
            ITEMS.register("cristal_damona", () -> new InvocationBlockItem(
                    DAMONA_INVOCATION.get(),
                    new Item.Properties(),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "geo/cristal_damona.geo.json"),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "textures/item/cristal_damona.png")));

    /**
     * The hammer's -3.0 modifier leaves exactly 1.0 attack per second, the slowest of the 3 + 11
     * weapons, while its damage stays at 18.
     */
    public static final DeferredHolder<Item, Item> LAMIA_HAMMER =
            ITEMS.register("lamia_hammer", () -> new LamiaHammerItem(
                    Tiers.DIAMOND,
                    new Item.Properties().attributes(SwordItem.createAttributes(Tiers.DIAMOND, 3 + 11, -3.0f)).durability(2500),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "geo/lamia_hammer.geo.json"),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "textures/item/lamia_hammer.png")));

    public static final DeferredHolder<Item, Item> CRISTAL_LAMIA =
            ITEMS.register("cristal_lamia", () -> new InvocationBlockItem(
                    LAMIA_INVOCATION.get(),
                    new Item.Properties(),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "geo/cristal_lamia.geo.json"),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "textures/item/cristal_lamia.png")));

    /**
     * 4 + 11 raises the modifier to 15, so the tooltip reads 1 + 15 + 3 = 19 attack damage, and
     * -3.0 gives 1.0 attack per second.
     */
    public static final DeferredHolder<Item, Item> GAIAKIBA =
            ITEMS.register("gaiakiba", () -> new GaiakibaItem(
                    Tiers.DIAMOND,
                    new Item.Properties().attributes(SwordItem.createAttributes(Tiers.DIAMOND, 4 + 11, -3.0f)).durability(2500),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "geo/gaiakiba.geo.json"),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "textures/item/gaiakiba.png")));

    /**
     * Griffes lunaires is the only weapon whose properties carry no attribute modifiers, only the
     * 2500 durability. Any attack damage beyond the player's base would have to come from
     * GriffesLunairesItem itself.
     */
    public static final DeferredHolder<Item, Item> GRIFFES_LUNAIRES =
            ITEMS.register("griffes_lunaires", () -> new GriffesLunairesItem(
                    Tiers.DIAMOND,
                    new Item.Properties().durability(2500),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "geo/griffes_lunaires.geo.json"),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "textures/item/griffes_lunaires.png")));

    /**
     * Mizukiba matches Gaiakiba: 19 attack damage, 1.0 attack per second and 2500 durability.
     */
    public static final DeferredHolder<Item, Item> MIZUKIBA =
            ITEMS.register("mizukiba", () -> new MizukibaItem(
                    Tiers.DIAMOND,
                    new Item.Properties().attributes(SwordItem.createAttributes(Tiers.DIAMOND, 4 + 11, -3.0f)).durability(2500),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "geo/mizukiba.geo.json"),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "textures/item/mizukiba.png")));

    public static final DeferredHolder<Item, Item> CRISTAL_TAIGA =
            ITEMS.register("cristal_taiga", () -> new InvocationBlockItem(
                    TAIGA_INVOCATION.get(),
                    new Item.Properties(),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "geo/cristal_taiga.geo.json"),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "textures/item/cristal_taiga.png")));

    /**
     * Akira's crystal points at a geo file named after the invocation block rather than
     * cristal_akira, while its texture keeps the cristal_ name. Nerissa and Oxydia follow the same
     * pattern, so renaming a model file means editing the path here.
     */
    public static final DeferredHolder<Item, Item> CRISTAL_AKIRA =
            ITEMS.register("cristal_akira", () -> new InvocationBlockItem(
                    AKIRA_INVOCATION.get(),
                    new Item.Properties(),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "geo/akira_invocation_block.geo.json"),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "textures/item/cristal_akira.png")));

    /**
     * The sceptre shares 4 + 11 and -3.0 with Gaiakiba, Mizukiba, the bas-fonds trident and
     * Brise-ruines, so all five show 19 attack damage at 1.0 attack per second.
     */
    public static final DeferredHolder<Item, Item> SCEPTRE_OUBLIE =
            ITEMS.register("sceptre_oublie", () -> new SceptreOublieItem(
                    Tiers.DIAMOND,
                    new Item.Properties().attributes(SwordItem.createAttributes(Tiers.DIAMOND, 4 + 11, -3.0f)).durability(2500),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "geo/sceptre_oublie.geo.json"),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "textures/item/sceptre_oublie.png")));

    // Items d'invocation (papiers)
    public static final DeferredHolder<Item, Item> LUNA_INVOCATION_PAPER =
            ITEMS.register("luna_invocation_paper", () -> new WaifuInvocationPaperItem(LUNA_WAIFU, new Item.Properties()));

    /**
     * Each paper wraps the unresolved entity holder of the companion it names. There is one paper
     * per companion type except the generic WAIFU_COMPANION: fifteen in all, counting Nerissa and
     * Oxydia, which are declared further down.
     */
    public static final DeferredHolder<Item, Item> SAKURA_INVOCATION_PAPER =
            ITEMS.register("sakura_invocation_paper", () -> new WaifuInvocationPaperItem(SAKURA_WAIFU, new Item.Properties()));

    public static final DeferredHolder<Item, Item> KITSUNE_INVOCATION_PAPER =
            ITEMS.register("kitsune_invocation_paper", () -> new WaifuInvocationPaperItem(KITSUNE_WAIFU, new Item.Properties()));

    public static final DeferredHolder<Item, Item> FREYA_INVOCATION_PAPER =
            ITEMS.register("freya_invocation_paper", () -> new WaifuInvocationPaperItem(FREYA_WAIFU, new Item.Properties()));

    public static final DeferredHolder<Item, Item> LILITH_INVOCATION_PAPER =
            ITEMS.register("lilith_invocation_paper", () -> new WaifuInvocationPaperItem(LILITH_WAIFU, new Item.Properties()));

    public static final DeferredHolder<Item, Item> MOLLY_INVOCATION_PAPER =
            ITEMS.register("molly_invocation_paper", () -> new WaifuInvocationPaperItem(MOLLY_WAIFU, new Item.Properties()));

    public static final DeferredHolder<Item, Item> KOBENI_INVOCATION_PAPER =
            ITEMS.register("kobeni_invocation_paper", () -> new WaifuInvocationPaperItem(KOBENI_WAIFU, new Item.Properties()));

    public static final DeferredHolder<Item, Item> DAMONA_INVOCATION_PAPER =
            ITEMS.register("damona_invocation_paper", () -> new WaifuInvocationPaperItem(DAMONA_WAIFU, new Item.Properties()));

    public static final DeferredHolder<Item, Item> LAMIA_INVOCATION_PAPER =
            ITEMS.register("lamia_invocation_paper", () -> new WaifuInvocationPaperItem(LAMIA_WAIFU, new Item.Properties()));

    public static final DeferredHolder<Item, Item> TAIGA_INVOCATION_PAPER =
            ITEMS.register("taiga_invocation_paper", () -> new WaifuInvocationPaperItem(TAIGA_WAIFU, new Item.Properties()));

    public static final DeferredHolder<Item, Item> FENRIR_INVOCATION_PAPER =
            ITEMS.register("fenrir_invocation_paper", () -> new WaifuInvocationPaperItem(FENRIR_WAIFU, new Item.Properties()));

    public static final DeferredHolder<Item, Item> MIZUNA_INVOCATION_PAPER =
            ITEMS.register("mizuna_invocation_paper", () -> new WaifuInvocationPaperItem(MIZUNA_WAIFU, new Item.Properties()));

    public static final DeferredHolder<Item, Item> AKIRA_INVOCATION_PAPER =
            ITEMS.register("akira_invocation_paper", () -> new WaifuInvocationPaperItem(AKIRA_WAIFU, new Item.Properties()));

    // ── Items : Blocs d'affichage d'invocation ─────────────────────────

    public static final DeferredHolder<Item, Item> CRISTAL_NERISSA =
            ITEMS.register("cristal_nerissa", () -> new InvocationBlockItem(
                    NERISSA_INVOCATION.get(),
                    new Item.Properties(),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "geo/nerissa_invocation_block.geo.json"),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "textures/item/cristal_nerissa.png")));

    public static final DeferredHolder<Item, Item> TRIDENT_DES_BAS_FONDS =
            ITEMS.register("trident_des_bas_fonds", () -> new TridentDesBasFondsItem(
                    Tiers.DIAMOND,
                    new Item.Properties().attributes(SwordItem.createAttributes(Tiers.DIAMOND, 4 + 11, -3.0f)).durability(2500),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "geo/trident_des_bas_fonds.geo.json"),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "textures/item/trident_des_bas_fonds.png")));

    /**
     * Where a field is declared has no effect on the creative tab, which lists items in the order
     * of its accept calls. The Nerissa and Oxydia papers sit among crystals and weapons here but
     * are shown with the other papers.
     */
    public static final DeferredHolder<Item, Item> NERISSA_INVOCATION_PAPER =
            ITEMS.register("nerissa_invocation_paper", () -> new WaifuInvocationPaperItem(NERISSA_WAIFU, new Item.Properties()));

    /**
     * Oxydia's crystal places its display block through the shared display block entity type, like
     * the other crystals except Mizuna's.
     */
    public static final DeferredHolder<Item, Item> CRISTAL_OXYDIA =
            ITEMS.register("cristal_oxydia", () -> new InvocationBlockItem(
                    OXYDIA_INVOCATION.get(),
                    new Item.Properties(),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "geo/oxydia_invocation_block.geo.json"),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "textures/item/cristal_oxydia.png")));

    /**
     * Brise-ruines is the last weapon registered and is listed last in the tab.
     */
    public static final DeferredHolder<Item, Item> BRISE_RUINES =
            ITEMS.register("brise_ruines", () -> new BriseRuinesItem(
                    Tiers.DIAMOND,
                    new Item.Properties().attributes(SwordItem.createAttributes(Tiers.DIAMOND, 4 + 11, -3.0f)).durability(2500),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "geo/brise_ruines.geo.json"),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "textures/item/brise_ruines.png")));

    public static final DeferredHolder<Item, Item> OXYDIA_INVOCATION_PAPER =
            ITEMS.register("oxydia_invocation_paper", () -> new WaifuInvocationPaperItem(OXYDIA_WAIFU, new Item.Properties()));

    public static final DeferredHolder<Item, Item> CRISTAL_FENRIR =
            ITEMS.register("cristal_fenrir", () -> new InvocationBlockItem(
                    FENRIR_INVOCATION.get(),
                    new Item.Properties(),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "geo/cristal_fenrir.geo.json"),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "textures/item/cristal_fenrir.png")));

    /**
     * Mizuna's crystal places the one display block whose block entity uses the separate Mizuna
     * type. It registers and renders through the same item class as the other crystals.
     */
    public static final DeferredHolder<Item, Item> CRISTAL_MIZUNA =
            ITEMS.register("cristal_mizuna", () -> new InvocationBlockItem(
                    MIZUNA_INVOCATION.get(),
                    new Item.Properties(),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "geo/cristal_mizuna.geo.json"),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "textures/item/cristal_mizuna.png")));

    /**
     * The crystals for the first six companions place the hat, bag and plush displays, so their
     * item names do not match their block names. Sakura's crystal, for example, places
     * sakura_invocation_hat.
     */
    public static final DeferredHolder<Item, Item> CRISTAL_SAKURA =
            ITEMS.register("cristal_sakura", () -> new InvocationBlockItem(
                    SAKURA_INVOCATION_HAT.get(),
                    new Item.Properties(),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "geo/cristal_sakura.geo.json"),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "textures/item/cristal_sakura.png")));

    public static final DeferredHolder<Item, Item> CRISTAL_KITSUNE =
            ITEMS.register("cristal_kitsune", () -> new InvocationBlockItem(
                    KITSUNE_INVOCATION_BAG.get(),
                    new Item.Properties(),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "geo/cristal_kitsune.geo.json"),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "textures/item/cristal_kitsune.png")));

    public static final DeferredHolder<Item, Item> CRISTAL_FREYA =
            ITEMS.register("cristal_freya", () -> new InvocationBlockItem(
                    FREYA_INVOCATION_PLUSH.get(),
                    new Item.Properties(),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "geo/cristal_freya.geo.json"),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "textures/item/cristal_freya.png")));

    public static final DeferredHolder<Item, Item> CRISTAL_LUNA =
            ITEMS.register("cristal_luna", () -> new InvocationBlockItem(
                    LUNA_INVOCATION_PLUSH.get(),
                    new Item.Properties(),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "geo/cristal_luna.geo.json"),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "textures/item/cristal_luna.png")));

    public static final DeferredHolder<Item, Item> CRISTAL_LILITH =
            ITEMS.register("cristal_lilith", () -> new InvocationBlockItem(
                    LILITH_INVOCATION_PLUSH.get(),
                    new Item.Properties(),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "geo/cristal_lilith.geo.json"),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "textures/item/cristal_lilith.png")));

    /**
     * Molly's crystal is the fifteenth, so each display block has exactly one crystal item that
     * places it.
     */
    public static final DeferredHolder<Item, Item> CRISTAL_MOLLY =
            ITEMS.register("cristal_molly", () -> new InvocationBlockItem(
                    MOLLY_INVOCATION_HAT.get(),
                    new Item.Properties(),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "geo/cristal_molly.geo.json"),
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "textures/item/cristal_molly.png")));

    // ── Items : Item icone de l'onglet creatif (logo de la mod) ──────────────────────────

    public static final DeferredHolder<Item, Item> EVOWAIFU_LOGO =
            ITEMS.register("evowaifu_logo", () -> new Item(new Item.Properties()));

    // ── Onglet creatif ──────────────────────────────────────────────────

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> EVOWAIFU_TAB =
            CREATIVE_TABS.register("evowaifucompanion", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.evowaifucompanion"))
                    .icon(() -> new ItemStack(EVOWAIFU_LOGO.get()))
                    .displayItems((parameters, output) -> {
                        // Items principaux
                        output.accept(WAIFU_SHRINE_ITEM.get());

                        // Invocation papers
                        output.accept(LUNA_INVOCATION_PAPER.get());
                        // The displayItems callback runs when the tab's contents are built, not
                        // while the tab registers, so calling get() on every item holder here is
                        // fine. Items appear in the order they are accepted, and accepting the
                        // same item twice throws. The logo that serves as the icon is never
                        // accepted, so it does not appear among the tab's items.
                        output.accept(SAKURA_INVOCATION_PAPER.get());
                        output.accept(KITSUNE_INVOCATION_PAPER.get());
                        output.accept(FREYA_INVOCATION_PAPER.get());
                        output.accept(LILITH_INVOCATION_PAPER.get());
                        output.accept(MOLLY_INVOCATION_PAPER.get());
                        output.accept(KOBENI_INVOCATION_PAPER.get());
                        output.accept(DAMONA_INVOCATION_PAPER.get());
                        output.accept(LAMIA_INVOCATION_PAPER.get());
                        output.accept(TAIGA_INVOCATION_PAPER.get());
                        output.accept(FENRIR_INVOCATION_PAPER.get());
                        output.accept(MIZUNA_INVOCATION_PAPER.get());
                        output.accept(AKIRA_INVOCATION_PAPER.get());
                        output.accept(NERISSA_INVOCATION_PAPER.get());
                        output.accept(OXYDIA_INVOCATION_PAPER.get());

                        // Blocs d'invocation
                        output.accept(CRISTAL_LUNA.get());
                        // Crystals follow the same companion order as the papers: Luna first, then
                        // Sakura, and so on up to Oxydia. The nth crystal therefore belongs to the
                        // same companion as the nth paper.
                        output.accept(CRISTAL_SAKURA.get());
                        output.accept(CRISTAL_KITSUNE.get());
                        output.accept(CRISTAL_FREYA.get());
                        output.accept(CRISTAL_LILITH.get());
                        output.accept(CRISTAL_MOLLY.get());
                        output.accept(CRISTAL_KOBENI.get());
                        output.accept(CRISTAL_DAMONA.get());
                        output.accept(CRISTAL_LAMIA.get());
                        output.accept(CRISTAL_TAIGA.get());
                        output.accept(CRISTAL_FENRIR.get());
                        output.accept(CRISTAL_MIZUNA.get());
                        output.accept(CRISTAL_AKIRA.get());
                        output.accept(CRISTAL_NERISSA.get());
                        output.accept(CRISTAL_OXYDIA.get());

                        // Oeufs de spawn
                        output.accept(LUNA_SPAWN_EGG.get());
                        // Eggs repeat that order as well, so all three groups line up companion by
                        // companion. The generic companion type has neither an egg nor a paper to
                        // list.
                        output.accept(SAKURA_SPAWN_EGG.get());
                        output.accept(KITSUNE_SPAWN_EGG.get());
                        output.accept(FREYA_SPAWN_EGG.get());
                        output.accept(LILITH_SPAWN_EGG.get());
                        output.accept(MOLLY_SPAWN_EGG.get());
                        output.accept(KOBENI_SPAWN_EGG.get());
                        output.accept(DAMONA_SPAWN_EGG.get());
                        output.accept(LAMIA_SPAWN_EGG.get());
                        output.accept(TAIGA_SPAWN_EGG.get());
                        output.accept(FENRIR_SPAWN_EGG.get());
                        output.accept(MIZUNA_SPAWN_EGG.get());
                        output.accept(AKIRA_SPAWN_EGG.get());
                        output.accept(NERISSA_SPAWN_EGG.get());
                        output.accept(OXYDIA_SPAWN_EGG.get());

                        // Armes
                        output.accept(DEMON_TRIDENT.get());
                        // Weapons are listed in the order they are declared above, from the demon
                        // trident to Brise-ruines.
                        output.accept(LANCE_DE_NEPTUNE.get());
                        output.accept(GANDIVA.get());
                        output.accept(CHIRON_BOW.get());
                        output.accept(LUNA_ATOMIZER.get());
                        output.accept(MOLLY_SYRINGE.get());
                        output.accept(POCHITA_CHAINSAW.get());
                        output.accept(DAMONA_LANTERN.get());
                        output.accept(LAMIA_HAMMER.get());
                        output.accept(GAIAKIBA.get());
                        output.accept(GRIFFES_LUNAIRES.get());
                        output.accept(MIZUKIBA.get());
                        output.accept(SCEPTRE_OUBLIE.get());
                        output.accept(TRIDENT_DES_BAS_FONDS.get());
                        // A new item reaches this tab only through an accept call added here.
                        // Registering it in ITEMS alone does not show it in any creative tab.
                        output.accept(BRISE_RUINES.get());
                    })
                    .build());

    // ── Constructeur ────────────────────────────────────────────────────

    public EvoWaifuCompanions(IEventBus modEventBus) {
        // FML calls this constructor with the mod's own event bus. Attaching each register here
        // lets it answer the registry events that later create the objects, and it has to happen
        // during construction because those events fire afterwards. The order of these calls does
        // not decide creation order; the game's registry order does.
        ENTITY_TYPES.register(modEventBus);
        BLOCKS.register(modEventBus);
        BLOCK_ENTITY_TYPES.register(modEventBus);
        ITEMS.register(modEventBus);
        CREATIVE_TABS.register(modEventBus);
        // Both listeners are on the mod bus. The attribute event fires once while entity types are
        // being set up, and the tab event fires each time any creative tab's contents are built.
        modEventBus.addListener(this::registerAttributes);
        modEventBus.addListener(this::addCreativeTabItems);
    }

    // ── Enregistrement des attributs ────────────────────────────────────

    private void registerAttributes(EntityAttributeCreationEvent event) {
        // Every companion type, including the generic one, receives a freshly built copy of
        // WaifuCompanionEntity's attribute set, so the subclass types all share the same attribute
        // values. A living entity type left out of this list has no attributes and fails when
        // spawned. Projectile types are not listed.
        event.put(WAIFU_COMPANION.get(), WaifuCompanionEntity.createAttributes().build());
        event.put(LUNA_WAIFU.get(), WaifuCompanionEntity.createAttributes().build());
        event.put(SAKURA_WAIFU.get(), WaifuCompanionEntity.createAttributes().build());
        event.put(KITSUNE_WAIFU.get(), WaifuCompanionEntity.createAttributes().build());
        event.put(FREYA_WAIFU.get(), WaifuCompanionEntity.createAttributes().build());
        event.put(LILITH_WAIFU.get(), WaifuCompanionEntity.createAttributes().build());
        event.put(MOLLY_WAIFU.get(), WaifuCompanionEntity.createAttributes().build());
        event.put(KOBENI_WAIFU.get(), WaifuCompanionEntity.createAttributes().build());
        event.put(DAMONA_WAIFU.get(), WaifuCompanionEntity.createAttributes().build());
        event.put(LAMIA_WAIFU.get(), WaifuCompanionEntity.createAttributes().build());
        event.put(TAIGA_WAIFU.get(), WaifuCompanionEntity.createAttributes().build());
        event.put(AKIRA_WAIFU.get(), WaifuCompanionEntity.createAttributes().build());
        event.put(NERISSA_WAIFU.get(), WaifuCompanionEntity.createAttributes().build());
        event.put(OXYDIA_WAIFU.get(), WaifuCompanionEntity.createAttributes().build());
        event.put(FENRIR_WAIFU.get(), WaifuCompanionEntity.createAttributes().build());
        // Mizuna completes the sixteen companion types registered above, which matches the sixteen
        // companion renderer bindings in ClientEvents.
        event.put(MIZUNA_WAIFU.get(), WaifuCompanionEntity.createAttributes().build());
    }

    // ── Ajout d'items aux onglets Vanilla ────────────────────────────────

    private void addCreativeTabItems(BuildCreativeModeTabContentsEvent event) {
        // This event fires for every creative tab, vanilla and modded, so the key check limits
        // these additions to the vanilla spawn-egg tab. Only the first six companions' eggs are
        // added there; the other nine are reachable only through the mod's own tab.
        if (event.getTabKey() == CreativeModeTabs.SPAWN_EGGS) {
            event.accept(LUNA_SPAWN_EGG.get());
            event.accept(SAKURA_SPAWN_EGG.get());
            event.accept(KITSUNE_SPAWN_EGG.get());
            event.accept(FREYA_SPAWN_EGG.get());
            event.accept(LILITH_SPAWN_EGG.get());
            event.accept(MOLLY_SPAWN_EGG.get());
        }
    }

    // ── Evenements client ───────────────────────────────────────────────

    @EventBusSubscriber(modid = MOD_ID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientEvents {

        /**
         * The CLIENT dist filter loads ClientEvents only on a physical client, which keeps
         * renderer classes off dedicated servers, and its static methods are subscribed to the mod
         * bus automatically. This handler binds one renderer factory to each type. The game calls
         * those factories whenever it rebuilds its renderers, such as on resource reload.
         */
        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
            // All sixteen companion types use the same WaifuCompanionRenderer factory, so any
            // difference in how companions look has to be chosen inside that renderer from the
            // entity being drawn.
            event.registerEntityRenderer(WAIFU_COMPANION.get(), WaifuCompanionRenderer::new);
            event.registerEntityRenderer(LUNA_WAIFU.get(), WaifuCompanionRenderer::new);
            event.registerEntityRenderer(SAKURA_WAIFU.get(), WaifuCompanionRenderer::new);
            event.registerEntityRenderer(KITSUNE_WAIFU.get(), WaifuCompanionRenderer::new);
            event.registerEntityRenderer(FREYA_WAIFU.get(), WaifuCompanionRenderer::new);
            event.registerEntityRenderer(LILITH_WAIFU.get(), WaifuCompanionRenderer::new);
            event.registerEntityRenderer(MOLLY_WAIFU.get(), WaifuCompanionRenderer::new);
            event.registerEntityRenderer(KOBENI_WAIFU.get(), WaifuCompanionRenderer::new);
            event.registerEntityRenderer(DAMONA_WAIFU.get(), WaifuCompanionRenderer::new);
            event.registerEntityRenderer(LAMIA_WAIFU.get(), WaifuCompanionRenderer::new);
            event.registerEntityRenderer(TAIGA_WAIFU.get(), WaifuCompanionRenderer::new);
            event.registerEntityRenderer(AKIRA_WAIFU.get(), WaifuCompanionRenderer::new);
            event.registerEntityRenderer(NERISSA_WAIFU.get(), WaifuCompanionRenderer::new);
            event.registerEntityRenderer(OXYDIA_WAIFU.get(), WaifuCompanionRenderer::new);
            event.registerEntityRenderer(FENRIR_WAIFU.get(), WaifuCompanionRenderer::new);
            event.registerEntityRenderer(MIZUNA_WAIFU.get(), WaifuCompanionRenderer::new);

            // Projectiles
            event.registerEntityRenderer(DEMON_TRIDENT_ENTITY.get(), DemonTridentRenderer::new);
            // Each projectile type has its own renderer class, unlike the companions. A projectile
            // type with no binding here has no renderer for the client to draw it with.
            event.registerEntityRenderer(NEPTUNE_LANCE_ENTITY.get(), NeptuneLanceRenderer::new);
            event.registerEntityRenderer(GANDIVA_ARROW_ENTITY.get(), GandivaArrowRenderer::new);
            event.registerEntityRenderer(CHIRON_ARROW_ENTITY.get(), ChironArrowRenderer::new);
            event.registerEntityRenderer(LUNA_ATOMIZER_BALL_ENTITY.get(), LunaAtomizerBallRenderer::new);

            // Block Entities
            event.registerBlockEntityRenderer(WAIFU_SHRINE_BLOCK_ENTITY.get(), WaifuShrineRenderer::new);
            event.registerBlockEntityRenderer(INVOCATION_DISPLAY_BLOCK_ENTITY.get(), InvocationDisplayRenderer::new);
            // Block entity renderers are bound per type, so Mizuna's display type needs its own
            // line even though it reuses InvocationDisplayRenderer. Without it, Mizuna's display
            // would have no block entity renderer while the other fourteen displays still had one.
            event.registerBlockEntityRenderer(MIZUNA_INVOCATION_DISPLAY_BLOCK_ENTITY.get(), InvocationDisplayRenderer::new);
        }
    }
}
