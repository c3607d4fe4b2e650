// Stand-in for Minecraft's net.minecraft.network.chat.Component, written from KEI's calls.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.locale.Language;
import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
    Style getStyle();

    List<Component> getSiblings();

    MutableComponent plainCopy();

    MutableComponent copy();

    default FormattedCharSequence getVisualOrderText() { return Language.getInstance().getVisualOrder(this); }

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }

    static MutableComponent translatable(String key) { return new MutableComponent(null, key, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }

    static MutableComponent empty() { return literal(""); }

    static Component nullToEmpty(String text) { return text != null ? literal(text) : CommonComponents.EMPTY; }
}
