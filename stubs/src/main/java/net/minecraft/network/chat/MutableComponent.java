// Plain stand-in for the host's MutableComponent, not the host.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final Object[] args;

    MutableComponent(String text, Object... args) {
        this.text = text;
        this.args = args;
    }

    /**
     * Ignores the format; the host applies it to the style.
     */
    public MutableComponent withStyle(ChatFormatting format) {
        return this;
    }

    @Override
    public String getString() {
        return text;
    }

}
