// Plain stand-in for the host's AnimationProcessor, not the host.
package software.bernie.geckolib.animation;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.cache.object.GeoBone;

public class AnimationProcessor {
    private final Map<String, GeoBone> bones = new LinkedHashMap<>();

    @Nullable
    public GeoBone getBone(String name) {
        return bones.get(name);
    }

    public Collection<GeoBone> getRegisteredBones() {
        return bones.values();
    }

    public void registerBone(GeoBone bone) {
        bones.put(bone.getName(), bone);
    }
}
