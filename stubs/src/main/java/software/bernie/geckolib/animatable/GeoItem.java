// Plain stand-in for the host's GeoItem, not the host.
package software.bernie.geckolib.animatable;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.animatable.client.GeoRenderProvider;

public interface GeoItem extends SingletonGeoAnimatable {
    Map<ItemStack, Long> STACK_IDS = new IdentityHashMap<>();

    static long getOrAssignId(ItemStack stack, ServerLevel level) {
        // The id is keyed by stack identity and the level is ignored, whereas GeckoLib stores ids
        // on the stack.
        return STACK_IDS.computeIfAbsent(stack, s -> STACK_IDS.size() + 1L);
    }

    default void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
    }
}
