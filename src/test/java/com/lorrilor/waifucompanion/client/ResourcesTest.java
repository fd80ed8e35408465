/*
 * Checks that the asset files on the test classpath cover everything the code refers to. One test
 * builds the renderer of each entity type, block and GeckoLib item that launcher.ids lists, and
 * collects every resource location they name into paths. It also gathers translation keys from
 * registry ids, raw-key tooltip lines and every translatable("...") call in src/main/java, then
 * reports paths with no classpath file and keys absent from en_us.json. The other test follows
 * item models and blockstates through their model, parent and texture references and reports any
 * this mod names that is missing. Both collect every miss and assert an empty list, so one failure
 * shows all misses.
 */
package com.lorrilor.waifucompanion.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.lorrilor.waifucompanion.ModTestBase;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.junit.jupiter.api.Test;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;

/** Every resource the models and renderers name, and every translation key the code uses, exists. */
class ResourcesTest extends ModTestBase {
    /**
     * Sorted and free of repeats, so missing paths are reported in order and only once; add fills
     * it and the first test reads it.
     */
    private final Set<String> paths = new TreeSet<>();

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void everyNamedResourceAndKeyExists() throws Exception {
        for (ResourceLocation id : launcher.ids(BuiltInRegistries.ENTITY_TYPE)) {
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(id);
            Entity entity = type.create(level);
            EntityRenderer renderer = launcher.renderers.entityRenderers.get(type).create(new EntityRendererProvider.Context());
            add(renderer.getTextureLocation(entity));
            named(renderer, entity);
        }
        for (ResourceLocation id : launcher.ids(BuiltInRegistries.BLOCK)) {
            // Every listed block is placed at the origin, replacing the previous one. Each must
            // have a block entity with a renderer, since be and the map lookup are used without a
            // null check.
            level.setBlockAndUpdate(new BlockPos(0, 0, 0), BuiltInRegistries.BLOCK.get(id).defaultBlockState());
            BlockEntity be = level.getBlockEntity(new BlockPos(0, 0, 0));
            named(launcher.renderers.blockEntityRenderers.get(be.getType()).create(new BlockEntityRendererProvider.Context()), be);
        }
        Set<String> keys = new TreeSet<>();
        for (ResourceLocation id : launcher.ids(BuiltInRegistries.ITEM)) {
            Item item = BuiltInRegistries.ITEM.get(id);
            if (item instanceof GeoItem geo) {
                List<GeoRenderProvider> provider = new ArrayList<>();
                geo.createGeoRenderer(provider::add);
                named(provider.get(0).getGeoItemRenderer(), item);
            }
            List<Component> tooltip = new ArrayList<>();
            item.appendHoverText(new ItemStack(item), Item.TooltipContext.EMPTY, tooltip, TooltipFlag.NORMAL);
            // Only lines that are still bare keys are kept, meaning word characters and dots that
            // include the mod id; a translated line with spaces does not match.
            tooltip.stream().map(Component::getString).filter(s -> s.matches("[\\w.]*evowaifucompanion[\\w.]*")).forEach(keys::add);
            // This is the item's name key in the form item.<namespace>.<path>.
            keys.add("item." + id.getNamespace() + "." + id.getPath());
        }
        launcher.ids(BuiltInRegistries.ENTITY_TYPE).forEach(id -> keys.add("entity." + id.getNamespace() + "." + id.getPath()));
        launcher.ids(BuiltInRegistries.BLOCK).forEach(id -> keys.add("block." + id.getNamespace() + "." + id.getPath()));
        // The source tree is walked relative to the working directory, so the test must run from
        // the project root.
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path file : files.filter(Files::isRegularFile).toList()) {
                // The first string literal passed to translatable is captured when a comma or
                // closing parenthesis follows it. This matches translatable("a.b") and
                // translatable("a.b", x), but not a key built by concatenation.
                Matcher m = Pattern.compile("translatable\\(\"([^\"]+)\"[,)]").matcher(Files.readString(file));
                while (m.find()) keys.add(m.group(1));
            }
        }
        // The list is copied because toList returns an unmodifiable list and the missing keys are
        // appended to it below.
        List<String> missing = new ArrayList<>(paths.stream().filter(p -> resource(p) == null).toList());
        String lang = read("evowaifucompanion:lang/en_us.json");
        // Every JSON key followed by a colon counts as translated and is removed from the set.
        Matcher m = Pattern.compile("\"([^\"]+)\"\\s*:").matcher(lang);
        while (m.find()) keys.remove(m.group(1));
        // The keys that remain have no entry in en_us.json.
        missing.addAll(keys);
        assertEquals(List.of(), missing);
    }

    /**
     * Every item has its model (GeckoLib's through builtin/entity), every block its blockstate, and
     * each model or texture of this mod that those name exists.
     */
    @Test
    void everyItemAndBlockHasItsModel() throws Exception {
        List<String> missing = new ArrayList<>();
        List<String> files = new ArrayList<>();
        for (ResourceLocation id : launcher.ids(BuiltInRegistries.ITEM)) {
            String model = read("evowaifucompanion:models/item/" + id.getPath() + ".json");
            if (model == null) missing.add("item model of " + id);
            else if (BuiltInRegistries.ITEM.get(id) instanceof GeoItem && !model.contains("\"builtin/entity\"")) missing.add("builtin/entity for " + id);
            else files.add(model);
        }
        for (ResourceLocation id : launcher.ids(BuiltInRegistries.BLOCK)) {
            String state = read("evowaifucompanion:blockstates/" + id.getPath() + ".json");
            if (state == null) missing.add("blockstate of " + id);
            else files.add(state);
        }
        // An index loop is used because referenced models are appended to files while it runs, so
        // they are scanned in turn, breadth first.
        for (int i = 0; i < files.size(); i++) {
            // Only values in this mod's namespace are matched, so references to other namespaces
            // are not checked.
            Matcher m = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"evowaifucompanion:([\\w/]+)\"").matcher(files.get(i));
            while (m.find()) {
                // A model or parent key names a model, and any other key is taken as a texture.
                boolean model = m.group(1).equals("model") || m.group(1).equals("parent");
                // For example, "parent": "evowaifucompanion:item/foo" becomes
                // evowaifucompanion:models/item/foo.json, and "layer0":
                // "evowaifucompanion:item/foo" becomes evowaifucompanion:textures/item/foo.png.
                String path = "evowaifucompanion:" + (model ? "models/" + m.group(2) + ".json" : "textures/" + m.group(2) + ".png");
                if (resource(path) == null) missing.add(path);
                else if (model) files.add(read(path));
            }
        }
        assertEquals(List.of(), missing);
    }

    private String read(String location) throws IOException {
        URL url = resource(location);
        // A missing file gives null, which the callers count as missing.
        if (url == null) return null;
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The model's three resources and the static locations the renderer and model classes hold. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void named(Object renderer, Object animatable) throws IllegalAccessException {
        // The renderer is always scanned for static locations, and so is its GeckoLib model when
        // there is one.
        List<Object> holders = new ArrayList<>(List.of(renderer));
        if (renderer instanceof GeoRenderer geo) {
            GeoModel model = geo.getGeoModel();
            GeoAnimatable a = (GeoAnimatable) animatable;
            add(model.getModelResource(a));
            add(model.getTextureResource(a));
            add(model.getAnimationResource(a));
            holders.add(model);
        }
        for (Object holder : holders) {
            for (Field f : holder.getClass().getDeclaredFields()) {
                // Only static ResourceLocation fields declared directly in the class are read, so
                // fields from superclasses and instance fields are skipped; get(null) is valid
                // because the field is static.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == ResourceLocation.class) {
                    // Access is opened so that private constants can be read as well.
                    f.setAccessible(true);
                    add((ResourceLocation) f.get(null));
                }
            }
        }
    }

    private void add(ResourceLocation location) {
        // Locations are stored in namespace:path form, which resource parses back.
        paths.add(location.toString());
    }

    private URL resource(String location) {
        ResourceLocation rl = ResourceLocation.parse(location);
        // This maps to the classpath as assets/<namespace>/<path>; for example,
        // evowaifucompanion:lang/en_us.json becomes assets/evowaifucompanion/lang/en_us.json.
        return getClass().getClassLoader().getResource("assets/" + rl.getNamespace() + "/" + rl.getPath());
    }
}
