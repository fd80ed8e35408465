// Plain stand-in for the host's RawAnimation, not the host.
package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.List;

/**
 * RawAnimation has no equals here, so two chains with the same stages differ, whereas GeckoLib
 * compares RawAnimations by their stages.
 */
public final class RawAnimation {
    private final List<Stage> stages = new ArrayList<>();

    private RawAnimation() {
    }

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenLoop(String animationName) {
        return then(animationName, "loop");
    }

    public RawAnimation thenPlay(String animationName) {
        return then(animationName, "play_once");
    }

    public RawAnimation thenPlayAndHold(String animationName) {
        return then(animationName, "hold_on_last_frame");
    }

    private RawAnimation then(String animationName, String loopType) {
        stages.add(new Stage(animationName, loopType));
        return this;
    }

    public List<Stage> getAnimationStages() {
        return stages;
    }

    public record Stage(String animationName, String loopType) {
    }
}
