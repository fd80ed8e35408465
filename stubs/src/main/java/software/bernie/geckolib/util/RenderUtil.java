// Plain stand-in for the host's RenderUtil, not the host.
package software.bernie.geckolib.util;

public final class RenderUtil {
    private RenderUtil() {
    }

    // Wall-clock time in ticks of 50 ms.
    public static double getCurrentTick() {
        return System.nanoTime() / 50_000_000d;
    }
}
