/*
 * Keeps one line of text with a caret (cursor) and a selection end (anchor), where the span
 * between them is the selection. Every edit goes through insert, which replaces that span and
 * reports the new text to onChange. render recomputes the horizontal scroll so the caret stays
 * visible, draws the selection and a blinking caret, and reports the caret rectangle for text
 * input while focused. The owner must forward clicks, typed characters and key presses; the field
 * ignores keys until it is focused, and Escape or Enter drop focus. Text is capped at 256
 * characters.
 */
package io.github.garnonor.kei.v26_3.client.gui;

import io.github.garnonor.kei.v26_3.client.Mc;
import io.github.garnonor.kei.v26_3.client.gfx.Gfx;
import io.github.garnonor.kei.v26_3.client.gfx.Ui;

import java.util.function.Consumer;

/** Single-line search box with selection, clipboard and word navigation. */
public final class SearchField {

    /**
     * Bounds in screen pixels set by the owner; only h has a default, 16.
     */
    public int x, y, w, h = 16;

    private String text = "";
    /**
     * cursor and anchor are character indices in 0..text.length(); scroll is the index of the
     * first visible character, recomputed in render.
     */
    private int cursor, anchor, scroll;
    private boolean focused;
    /**
     * Blink phase is measured from this time, so the caret shows at once after focusing.
     */
    private long focusedAt;
    private final Consumer<String> onChange;
    /** px held free on the right for a button drawn over the field */
    public int reserveRight;

    /**
     * When false, render draws the text red instead of light grey.
     */
    public boolean found = true;

    public SearchField(Consumer<String> onChange) {
        this.onChange = onChange;
    }

    public String text() { return text; }
    public boolean focused() { return focused; }

    public void focus(boolean on) {
        // The blink clock resets and Mc.textInput is told only when the focus state actually
        // flips, so repeated focus(true) calls change nothing.
        if (on && !focused) focusedAt = System.currentTimeMillis();
        if (on != focused) Mc.textInput(this, on);
        focused = on;
    }

    public void setText(String value, boolean notify) {
        String v = filter(value);
        // Cut after filtering, e.g. 300 printable characters keep the first 256; the caret then
        // moves to the end with no selection even when the text is unchanged.
        if (v.length() > 256) v = v.substring(0, 256);
        boolean changed = !v.equals(text);
        text = v;
        cursor = anchor = text.length();
        if (changed && notify) onChange.accept(text);
    }

    /** Keep printable characters only. */
    private static String filter(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Drops characters below space and DEL; everything else, including non-ASCII, is kept.
            if (c >= ' ' && c != 127) out.append(c);
        }
        return out.toString();
    }

    public boolean isOver(double mx, double my) {
        return Ui.inside(mx, my, x, y, w, h);
    }

    public boolean isOverIcon(double mx, double my) {
        // This 13x12 hit area starts one pixel left of the 12x12 search icon drawn in render.
        return Ui.inside(mx, my, x + 2, y + (h - 12) / 2, 13, 12);
    }

    public void render(Gfx g, int mx, int my) {
        g.sprite(focused ? Ui.TEXT_FIELD_HIGHLIGHTED : Ui.TEXT_FIELD, x, y, w, h);
        g.sprite(Ui.SEARCH, x + 3, y + (h - 12) / 2, 12, 12);

        // Text area starts 17 px in, past the icon, and ends 4 px plus reserveRight from the right
        // edge; e.g. w = 100, reserveRight = 0 gives tx0 = x+17 and tx1 = x+96, 79 px wide.
        int tx0 = x + 17, tx1 = x + 17 + (w - 21 - reserveRight);
        int ty = y + (h - 8) / 2;
        // Scroll follows the caret: it snaps left when the caret is before it, otherwise steps
        // right one character at a time until the text from scroll to the caret fits the width.
        if (cursor < scroll) scroll = cursor;
        while (scroll < cursor
                && g.width(text.substring(scroll, cursor)) > tx1 - tx0) scroll++;

        String shown = g.font.plainSubstrByWidth(
                text.substring(Math.min(scroll, text.length())), tx1 - tx0);
        int color = found ? 0xFFE0E0E0 : 0xFFFF5555;
        int selMin = Math.min(cursor, anchor), selMax = Math.max(cursor, anchor);

        if (focused && selMin != selMax) {
            // Selection ends are clipped to the visible slice and made relative to scroll, so a
            // partly scrolled-out selection is highlighted only where shown.
            int a = Math.max(selMin, scroll) - scroll;
            int b = Math.min(selMax, scroll + shown.length()) - scroll;
            if (b > a) {
                int sx0 = tx0 + g.width(shown.substring(0, a));
                int sx1 = tx0 + g.width(shown.substring(0, b));
                g.fill(sx0, ty - 1, sx1, ty + 9, 0xFF3060C0);
            }
        }
        g.text(shown, tx0, ty, color, true);

        // Caret is shown during even half-second intervals since focus was gained.
        if (focused && (System.currentTimeMillis() - focusedAt) / 500L % 2L == 0L) {
            int caret = Math.max(0, Math.min(cursor - scroll, shown.length()));
            int cx = tx0 + g.width(shown.substring(0, caret));
            // At the end of the text the caret is an underscore; inside it, a 1 px bar.
            if (cursor >= text.length())
                g.text("_", cx, ty, color, true);
            else
                g.fill(cx, ty - 1, cx + 1, ty + 9, 0xFFD0D0D0);
        }

        if (focused) { // text input (IME) needs the caret rect
            int caret = Math.max(0, Math.min(cursor - scroll, shown.length()));
            int cx = tx0 + g.width(shown.substring(0, caret));
            Mc.textInputArea(cx, ty, cx + 1, ty + 10);
        }
    }

    /** @return true if click was on the field */
    public boolean mouseClicked(double mx, double my, int button) {
        if (!isOver(mx, my)) {
            if (focused) focus(false);
            return false;
        }
        focus(true);
        if (button == 1) { // right-click clears
            setText("", true);
            return true;
        }
        int rel = (int) mx - (x + 17);
        String visibleTail = text.substring(Math.min(scroll, text.length()));
        // Finds the longest prefix of the visible text that fits in rel pixels; a click left of
        // the text gives rel below 0, clamped to 0, so the caret lands at scroll.
        int pos = scroll + Mc.get().font.plainSubstrByWidth(visibleTail, Math.max(0, rel)).length();
        cursor = Math.max(0, Math.min(text.length(), pos));
        // Shift-click keeps the old anchor, extending the selection to the click.
        if (!Mc.shift()) anchor = cursor;
        return true;
    }

    public boolean charTyped(int codePoint) {
        if (!focused) return false;
        // Control characters are reported as handled but not inserted.
        if (codePoint < 0x20 || codePoint == 0x7F || !Character.isValidCodePoint(codePoint)) return true;
        insert(new String(Character.toChars(codePoint)));
        return true;
    }

    /** Key codes are scancodes: 41 escape, 40 enter, 88 keypad enter. */
    public boolean keyPressed(int key) {
        if (!focused) return false;
        boolean shift = Mc.shift(), ctrl = Mc.control();
        if (key == 41 || key == 40 || key == 88) {
            focus(false);
            return true;
        }
        if (ctrl && key == 4) { anchor = 0; cursor = text.length(); return true; } // A
        if (ctrl && key == 6) { Mc.get().keyboardHandler.setClipboard(selected()); return true; } // C
        if (ctrl && key == 27) { Mc.get().keyboardHandler.setClipboard(selected()); insert(""); return true; } // X
        if (ctrl && key == 25) { insert(filter(Mc.get().keyboardHandler.getClipboard())); return true; } // V
        if (key == 42) { // backspace
            // With no selection, backspace first widens it one character or one word left, then
            // insert("") deletes it; e.g. "ab cd" with the caret at 5 and Ctrl gives anchor 3,
            // leaving "ab ".
            if (cursor == anchor && cursor > 0) anchor = ctrl ? wordLeft(cursor) : cursor - 1;
            insert("");
            return true;
        }
        if (key == 76) { // delete
            if (cursor == anchor && cursor < text.length()) anchor = ctrl ? wordRight(cursor) : cursor + 1;
            insert("");
            return true;
        }
        if (key == 80) { // left
            cursor = ctrl ? wordLeft(cursor) : Math.max(0, cursor - 1);
            if (!shift) anchor = cursor;
            return true;
        }
        if (key == 79) { // right
            cursor = ctrl ? wordRight(cursor) : Math.min(text.length(), cursor + 1);
            if (!shift) anchor = cursor;
            return true;
        }
        if (key == 74) { cursor = 0; if (!shift) anchor = cursor; return true; } // home
        if (key == 77) { cursor = text.length(); if (!shift) anchor = cursor; return true; } // end
        return true; // swallow other keys while focused
    }

    private String selected() {
        return text.substring(Math.min(cursor, anchor), Math.max(cursor, anchor));
    }

    private void insert(String s) {
        int a = Math.min(cursor, anchor), b = Math.max(cursor, anchor);
        String next = text.substring(0, a) + s + text.substring(b);
        // An edit that would exceed 256 characters is rejected whole: text, caret and selection
        // stay put and onChange is not called.
        if (next.length() > 256) return;
        text = next;
        cursor = anchor = a + s.length();
        // Fires even when the text is unchanged, e.g. backspace at position 0.
        onChange.accept(text);
    }

    /**
     * Skips spaces left of from, then the word before them; e.g. "foo bar  " from 9 skips two
     * spaces to 7, then "bar" to 4.
     */
    private int wordLeft(int from) {
        int i = from;
        while (i > 0 && text.charAt(i - 1) == ' ') i--;
        while (i > 0 && text.charAt(i - 1) != ' ') i--;
        return i;
    }

    /**
     * Mirror of wordLeft: skips spaces right of from, then the next word, stopping at a space or
     * the end.
     */
    private int wordRight(int from) {
        int i = from;
        while (i < text.length() && text.charAt(i) == ' ') i++;
        while (i < text.length() && text.charAt(i) != ' ') i++;
        return i;
    }
}
