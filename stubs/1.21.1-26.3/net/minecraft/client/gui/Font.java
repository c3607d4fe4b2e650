// Stand-in for Minecraft's net.minecraft.client.gui.Font, written from KEI's calls: every character 6 px wide, lines 9 px high.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/**
 * Measures text at a fixed 6 px per drawn character, unlike the game's Font, which takes each
 * glyph's width from the font's metrics.
 */
public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    /** The characters drawn: formatting codes (§ and the code after it) take no room, as in the game. */
    public static String plain(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7') {
                i++;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    public static String plain(FormattedCharSequence text) {
        StringBuilder out = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            out.appendCodePoint(codePoint);
            return true;
        });
        return out.toString();
    }

    public int width(String text) {
        String s = plain(text);
        return CHAR_WIDTH * s.codePointCount(0, s.length());
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(plain(text));
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int end = 0;
        int w = 0;
        while (end < text.length()) {
            char c = text.charAt(end);
            int step = c == '\u00a7' ? 2 : Character.charCount(text.codePointAt(end));
            int cw = c == '\u00a7' ? 0 : CHAR_WIDTH;
            if (w + cw > maxWidth) {
                break;
            }
            w += cw;
            end = Math.min(text.length(), end + step);
        }
        return text.substring(0, end);
    }

    /** Word-wraps to lines no wider than maxWidth (a word longer than a line is cut). */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String rest = paragraph;
            do {
                String fit = plainSubstrByWidth(rest, maxWidth);
                if (fit.length() < rest.length()) {
                    int space = fit.lastIndexOf(' ');
                    if (space > 0) {
                        fit = fit.substring(0, space + 1);
                    } else if (fit.isEmpty()) {
                        fit = rest.substring(0, 1);
                    }
                }
                // Each line loses the text's styles and formatting, unlike the game's split, which
                // keeps them.
                lines.add(FormattedCharSequence.forward(fit.stripTrailing(), Style.EMPTY));
                rest = rest.substring(fit.length());
            } while (!rest.isEmpty());
        }
        return lines;
    }
}
