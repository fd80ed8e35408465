// Plain stand-in for the host's GeoRenderProvider, not the host.
package software.bernie.geckolib.animatable.client;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

public interface GeoRenderProvider {
    BlockEntityWithoutLevelRenderer getGeoItemRenderer();
}
