// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent, written from KEI's calls: literal or translated
// text (resolved through Language when read, args %s / %1$s as in the game), a style and siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** Stand-in view of the game's TranslatableContents: the key, or null for literal text. */
    public String getKey() { return key; }

    public Object[] getArgs() { return args; }

    @Override public Style getStyle() { return style; }

    @Override public List<Component> getSiblings() { return siblings; }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent withStyle(Style s) { return setStyle(s.applyTo(style)); }

    public MutableComponent withStyle(UnaryOperator<Style> op) { return setStyle(op.apply(style)); }

    public MutableComponent withStyle(ChatFormatting... formats) { return setStyle(style.applyFormats(formats)); }

    public MutableComponent withStyle(ChatFormatting format) { return setStyle(style.applyFormat(format)); }

    public MutableComponent withColor(int rgb) { return setStyle(style.withColor(rgb)); }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String literal) { return append(Component.literal(literal)); }

    @Override public MutableComponent plainCopy() { return new MutableComponent(text, key, args); }

    @Override public MutableComponent copy() {
        MutableComponent c = plainCopy().setStyle(style);
        c.siblings.addAll(siblings);
        return c;
    }

    @Override
    public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parent) {
        Style own = style.applyTo(parent);
        Optional<T> r = text != null ? consumer.accept(own, text) : visitTranslated(consumer, own);
        if (r.isPresent()) return r;
        for (Component sibling : siblings) {
            r = sibling.visit(consumer, own);
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    private <T> Optional<T> visitTranslated(StyledContentConsumer<T> consumer, Style own) {
        String format = Language.getInstance().getOrDefault(key);
        Matcher m = FORMAT.matcher(format);
        int at = 0, next = 0;
        List<FormattedText> parts = new ArrayList<>();
        try {
            while (m.find()) {
                if (m.start() > at) parts.add(FormattedText.of(format.substring(at, m.start())));
                at = m.end();
                if (m.group(2).equals("%")) {
                    parts.add(FormattedText.of("%"));
                    continue;
                }
                if (!m.group(2).equals("s")) throw new IllegalArgumentException("Unsupported format: " + m.group());
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // An index past the arguments yields the text "null" in this stub, while the
                // game's TranslatableContents treats it as a format error.
                Object arg = index < args.length ? args[index] : null;
                parts.add(arg instanceof FormattedText t ? t : FormattedText.of(arg == null ? "null" : String.valueOf(arg)));
            }
            if (at < format.length()) parts.add(FormattedText.of(format.substring(at)));
        } catch (RuntimeException e) {
            parts = List.of(FormattedText.of(key));
        }
        for (FormattedText part : parts) {
            Optional<T> r = part.visit(consumer, own);
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(text, c.text) && Objects.equals(key, c.key)
                && Arrays.equals(args, c.args) && style.equals(c.style) && siblings.equals(c.siblings);
    }

    @Override public int hashCode() { return Objects.hash(text, key, Arrays.hashCode(args), style, siblings); }

    @Override public String toString() {
        return (key != null ? "translation{key='" + key + "', args=" + Arrays.toString(args) + "}" : "literal{" + text + "}")
                + (style.isEmpty() ? "" : "[" + style + "]") + (siblings.isEmpty() ? "" : siblings);
    }
}
