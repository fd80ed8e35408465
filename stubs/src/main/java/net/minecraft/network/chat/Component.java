// Plain stand-in for the host's Component, not the host.
package net.minecraft.network.chat;

public interface Component {
    /** The key of a translatable component (no language is loaded), the text of a literal one. */
    String getString();

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, args);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
