// Plain stand-in for the host's SingletonGeoAnimatable, not the host.
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

public interface SingletonGeoAnimatable extends GeoAnimatable {
    // Nothing to sync without a network.
    static void registerSyncedAnimatable(GeoAnimatable animatable) {
    }

    // Recorded at once on the instance's manager instead of being sent to clients.
    default void triggerAnim(@Nullable Entity relatedEntity, long instanceId, String controllerName, String animName) {
        getAnimatableInstanceCache().getManagerForId(instanceId).tryTriggerAnimation(controllerName, animName);
    }
}
