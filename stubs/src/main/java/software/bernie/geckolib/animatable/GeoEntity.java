// Plain stand-in for the host's GeoEntity, not the host.
package software.bernie.geckolib.animatable;

public interface GeoEntity extends GeoAnimatable {
}
