// Plain stand-in for the host's GeoModel, not the host.
package software.bernie.geckolib.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationProcessor;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

public abstract class GeoModel<T extends GeoAnimatable> {
    private final AnimationProcessor processor = new AnimationProcessor();
    // Names of the bones the renderer reached since the last handleAnimations, in order.
    private final List<String> renderedBones = new ArrayList<>();

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    public AnimationProcessor getAnimationProcessor() {
        return processor;
    }

    // No geometry is loaded: a bone asked for by name is made on demand as a top-level bone.
    public Optional<GeoBone> getBone(String name) {
        GeoBone bone = processor.getBone(name);
        if (bone == null) processor.registerBone(bone = new GeoBone(null, name));
        return Optional.of(bone);
    }

    public List<String> getRenderedBones() {
        return renderedBones;
    }

    public BakedGeoModel getBakedModel(ResourceLocation location) {
        return new BakedGeoModel(processor.getRegisteredBones().stream().filter(b -> b.getParent() == null).toList());
    }

    // Bones start each frame from the rest pose (no animation files are read), then every
    // controller runs its predicate, then the mod's custom animations.
    public void handleAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
        renderedBones.clear();
        for (GeoBone bone : processor.getRegisteredBones()) {
            bone.setRotX(0);
            bone.setRotY(0);
            bone.setRotZ(0);
        }
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        for (AnimationController<T> controller : manager.getAnimationControllers().values()) {
            controller.process(animationState);
        }
        setCustomAnimations(animatable, instanceId, animationState);
    }

    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
    }
}
