// Plain stand-in for the host's AnimatableInstanceCache, not the host.
package software.bernie.geckolib.animatable.instance;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animatable.SingletonGeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;

public class AnimatableInstanceCache {
    private final GeoAnimatable animatable;
    private final Map<Long, AnimatableManager<?>> managers = new HashMap<>();

    public AnimatableInstanceCache(GeoAnimatable animatable) {
        this.animatable = animatable;
    }

    // Made on first use, so registerControllers runs after the animatable is constructed. Only
    // singletons (items) keep one manager per instance id; others have a single one.
    @SuppressWarnings("unchecked")
    public <T extends GeoAnimatable> AnimatableManager<T> getManagerForId(long uniqueId) {
        long key = animatable instanceof SingletonGeoAnimatable ? uniqueId : 0L;
        return (AnimatableManager<T>) managers.computeIfAbsent(key, k -> new AnimatableManager<>(animatable));
    }
}
