// Plain stand-in for the host's PlayState, not the host.
package software.bernie.geckolib.animation;

public enum PlayState {
    CONTINUE,
    STOP
}
