// Plain stand-in for the host's MapCodec, not the host.
package com.mojang.serialization;

/** Carries nothing: nothing is encoded or decoded in the stand-in. */
public final class MapCodec<A> {
}
