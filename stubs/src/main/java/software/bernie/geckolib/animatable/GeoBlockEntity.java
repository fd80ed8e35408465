// Plain stand-in for the host's GeoBlockEntity, not the host.
package software.bernie.geckolib.animatable;

public interface GeoBlockEntity extends GeoAnimatable {
}
