// Plain stand-in for the host's mod loader, not the host.
package net.neoforged.fml.loading;

import java.lang.reflect.Constructor;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Does the loader's part for the one mod on the class path, as a client: reads its mod id from
 * META-INF/neoforge.mods.toml, finds its @Mod and @EventBusSubscriber classes among the compiled
 * classes beside that file, builds the mod, fires the startup events on the mod bus and keeps them.
 */
public final class StandInLauncher {
    private static StandInLauncher started;

    static {
        // The event bus logs through log4j-api alone; its simple logger keeps the output free of the missing-backend warning.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    public final IEventBus modBus = BusBuilder.builder().build();
    public final IEventBus gameBus = NeoForge.EVENT_BUS;
    public final String modId;
    public final Object mod;
    public final List<Class<?>> modBusSubscribers = new ArrayList<>();
    public final List<Class<?>> gameBusSubscribers = new ArrayList<>();
    public final EntityAttributeCreationEvent attributes = new EntityAttributeCreationEvent();
    /** One event per tab key (the vanilla tabs first, then the registered ones); its added list is what mods put in. */
    public final Map<ResourceKey<CreativeModeTab>, BuildCreativeModeTabContentsEvent> tabContents = new LinkedHashMap<>();
    public final EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();

    private StandInLauncher() throws Exception {
        URI toml = StandInLauncher.class.getClassLoader().getResource("META-INF/neoforge.mods.toml").toURI();
        // Only the first modId match is used; the host parses the TOML fully and loads each mod
        // entry it lists.
        Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(Path.of(toml)));
        if (!m.find()) {
            throw new IllegalStateException("No modId in " + toml);
        }
        modId = m.group(1);
        Object modInstance = null;
        for (Class<?> c : annotatedClasses(Path.of(toml).getParent().getParent())) {
            Mod modAnnotation = c.getAnnotation(Mod.class);
            if (modAnnotation != null && modAnnotation.value().equals(modId)) {
                // Only a constructor taking exactly one IEventBus is looked up here; the host's
                // loader also accepts constructors that add ModContainer and Dist parameters.
                Constructor<?> constructor = c.getDeclaredConstructor(IEventBus.class);
                constructor.setAccessible(true);
                modInstance = constructor.newInstance(modBus);
            }
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub != null && sub.modid().equals(modId) && List.of(sub.value()).contains(Dist.CLIENT)) {
                boolean onModBus = sub.bus() == EventBusSubscriber.Bus.MOD;
                (onModBus ? modBus : gameBus).register(c);
                (onModBus ? modBusSubscribers : gameBusSubscribers).add(c);
            }
        }
        if (modInstance == null) {
            throw new IllegalStateException("No @Mod class for " + modId);
        }
        mod = modInstance;
        // Blocks come first: item and block entity suppliers resolve blocks with get().
        for (Registry<?> registry : List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.ENTITY_TYPE,
                BuiltInRegistries.BLOCK_ENTITY_TYPE, BuiltInRegistries.CREATIVE_MODE_TAB)) {
            modBus.post(new RegisterEvent(registry));
        }
        modBus.post(attributes);
        List<ResourceKey<CreativeModeTab>> tabs = new ArrayList<>(List.of(CreativeModeTabs.SPAWN_EGGS));
        for (ResourceLocation id : BuiltInRegistries.CREATIVE_MODE_TAB.keySet()) {
            tabs.add(ResourceKey.create(Registries.CREATIVE_MODE_TAB, id));
        }
        for (ResourceKey<CreativeModeTab> tab : tabs) {
            tabContents.put(tab, modBus.post(new BuildCreativeModeTabContentsEvent(tab)));
        }
        // Startup ends with the renderers event; the host's loader goes on to events such as
        // FMLCommonSetupEvent and FMLClientSetupEvent, which are never posted here.
        modBus.post(renderers);
    }

    /** Classes under root whose class file names the @Mod or @EventBusSubscriber annotation, as the loader's scan finds them. */
    private static List<Class<?>> annotatedClasses(Path root) throws Exception {
        List<Class<?>> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class")).sorted()::iterator) {
                String bytes = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
                if (bytes.contains("Lnet/neoforged/fml/common/Mod;") || bytes.contains("Lnet/neoforged/fml/common/EventBusSubscriber;")) {
                    String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                    found.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, StandInLauncher.class.getClassLoader()));
                }
            }
        }
        return found;
    }

    public static synchronized StandInLauncher start() {
        if (started == null) {
            try {
                started = new StandInLauncher();
            } catch (Exception e) {
                throw new IllegalStateException("Mod start failed", e);
            }
        }
        return started;
    }

    /** The ids of this mod's entries in a registry, in registration order. */
    public List<ResourceLocation> ids(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(modId)).toList();
    }

    public static void main(String[] args) {
        StandInLauncher l = start();
        System.out.println("Mod " + l.modId + ": " + l.mod.getClass().getName());
        print("Entity types", l.ids(BuiltInRegistries.ENTITY_TYPE));
        print("Blocks", l.ids(BuiltInRegistries.BLOCK));
        print("Block entity types", l.ids(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        print("Items", l.ids(BuiltInRegistries.ITEM));
        for (ResourceLocation id : l.ids(BuiltInRegistries.CREATIVE_MODE_TAB)) {
            CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id);
            System.out.println("Creative tab " + id + ", title " + tab.getDisplayName().getString()
                    + ", icon " + BuiltInRegistries.ITEM.getKey(tab.getIconItem().getItem()));
            print("  entries", tab.getDisplayItems().stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem())).toList());
        }
        print("Attribute sets", l.attributes.added.keySet().stream().map(BuiltInRegistries.ENTITY_TYPE::getKey).toList());
        l.tabContents.forEach((key, event) -> {
            if (!event.added.isEmpty()) {
                print("Added to tab " + key.location(), event.added.stream().map(BuiltInRegistries.ITEM::getKey).toList());
            }
        });
        print("Entity renderers", l.renderers.entityRenderers.keySet().stream().map(BuiltInRegistries.ENTITY_TYPE::getKey).toList());
        print("Block entity renderers", l.renderers.blockEntityRenderers.keySet().stream().map(BuiltInRegistries.BLOCK_ENTITY_TYPE::getKey).toList());
        print("Mod-bus subscribers", l.modBusSubscribers.stream().map(Class::getName).toList());
        print("Game-bus subscribers", l.gameBusSubscribers.stream().map(Class::getName).toList());
    }

    private static void print(String what, List<?> names) {
        System.out.println(what + " (" + names.size() + "): " + names.stream().map(String::valueOf).collect(Collectors.joining(", ")));
    }
}
