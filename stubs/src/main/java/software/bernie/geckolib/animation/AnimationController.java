// Plain stand-in for the host's AnimationController, not the host.
package software.bernie.geckolib.animation;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationController<T extends GeoAnimatable> {
    private final String name;
    private final AnimationStateHandler<T> stateHandler;
    private final Map<String, RawAnimation> triggerableAnimations = new HashMap<>();
    private RawAnimation currentRawAnimation;
    private RawAnimation triggeredAnimation;
    private boolean resetForced;

    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> stateHandler) {
        this.name = name;
        this.stateHandler = stateHandler;
    }

    public String getName() {
        return name;
    }

    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
        triggerableAnimations.put(name, animation);
        return this;
    }

    public void tryTriggerAnimation(String animName) {
        RawAnimation animation = triggerableAnimations.get(animName);
        if (animation != null) triggeredAnimation = animation;
    }

    public void forceAnimationReset() {
        resetForced = true;
    }

    public void setAnimation(RawAnimation animation) {
        currentRawAnimation = animation;
    }

    // Runs the mod's predicate once; the animation it set is kept unless it returned STOP. No clip
    // file is read, so clips have no length: a triggered clip plays on until another is triggered.
    public PlayState process(AnimationState<T> state) {
        state.controller = this;
        currentRawAnimation = null;
        resetForced = false;
        PlayState result = stateHandler.handle(state);
        if (result == PlayState.STOP) currentRawAnimation = null;
        if (triggeredAnimation == null) return result;
        currentRawAnimation = triggeredAnimation;
        return PlayState.CONTINUE;
    }

    public RawAnimation getCurrentRawAnimation() {
        return currentRawAnimation;
    }

    public boolean isResetForced() {
        return resetForced;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
