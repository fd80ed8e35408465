// Plain stand-in for the host's BakedGeoModel, not the host.
package software.bernie.geckolib.cache.object;

import java.util.List;

public record BakedGeoModel(List<GeoBone> topLevelBones) {
}
