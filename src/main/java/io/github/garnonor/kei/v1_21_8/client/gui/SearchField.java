/*
 * Single-line text input that holds its text, a caret (cursor) and selection anchor as char
 * indices, and a horizontal scroll offset. Mouse, typed characters and keys change that state, and
 * every edit goes through insert, which replaces the selection and reports the new text to
 * onChange. Text is capped at 256 chars and stripped of control characters. render draws the
 * field, selection and blinking caret, and reports the caret area for IME while focused. focus
 * switches Mc text-input mode on and off.
 */
package io.github.garnonor.kei.v1_21_8.client.gui;

import io.github.garnonor.kei.v1_21_8.client.Mc;
import io.github.garnonor.kei.v1_21_8.client.gfx.Gfx;
import io.github.garnonor.kei.v1_21_8.client.gfx.Ui;

import java.util.function.Consumer;

/** Search field: magnifier sprite on the left, text editing with a
 *  caret running on real time, and the text-input area hints that make
 *  IME input work from it. */
public final class SearchField {
    /**
     * Only h has a default; x, y and w start at zero and must be set before rendering or hit
     * tests.
     */
    public int x, y, w, h = 16;

    private String text = "";
    /**
     * cursor and anchor bound the selection in either order; when they are equal nothing is
     * selected.
     */
    private int cursor;
    private int anchor;
    /**
     * Index of the first visible char. It is only corrected in render, so a click uses the value
     * from the last frame.
     */
    private int scroll;
    private boolean focused;
    /**
     * Start of the blink cycle, so the caret shows at once when focus is gained.
     */
    private long focusedAt;
    private final Consumer<String> onChange;

    /** Width reserved on the right (status icons). */
    public int reserveRight;
    /** False tints the text red. */
    public boolean found = true;

    public SearchField(Consumer<String> onChange) {
        this.onChange = onChange;
    }

    public String text() { return text; }
    public boolean focused() { return focused; }

    /** Focusing also toggles text input mode. */
    public void focus(boolean value) {
        if (value && !focused) focusedAt = System.currentTimeMillis();
        // Mc.textInput is called only on a real change, so repeated focus(true) does not toggle it
        // again.
        if (value != focused) Mc.textInput(this, value);
        focused = value;
    }

    /**
     * The caret moves to the end and any selection is dropped, for example "ab\ncd" becomes "abcd"
     * with cursor = anchor = 4. onChange fires only when notify is set and the text differs.
     */
    public void setText(String value, boolean notify) {
        String clean = filter(value);
        // Over-long input is cut here, whereas insert rejects an over-long edit outright.
        if (clean.length() > 256) clean = clean.substring(0, 256);
        boolean changed = !clean.equals(text);
        text = clean;
        cursor = anchor = text.length();
        if (changed && notify) onChange.accept(text);
    }

    /** Drops control characters, keeps everything else (RU, hieroglyphs,
     *  emoji — anything mods put in an item name). */
    private static String filter(String value) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Both halves of a surrogate pair are 32 or more, so emoji survive.
            if (c >= 32 && c != 127) out.append(c);
        }
        return out.toString();
    }

    public boolean isOver(double mx, double my) { return Ui.inside(mx, my, x, y, w, h); }
    public boolean isOverIcon(double mx, double my) {
        return Ui.inside(mx, my, x + 2, y + (h - 12) / 2, 13, 12);
    }

    /** Rendering also registers the IME candidate window position. */
    public void render(Gfx g, int mx, int my) {
        g.sprite(focused ? Ui.TEXT_FIELD_HIGHLIGHTED : Ui.TEXT_FIELD, x, y, w, h);
        g.sprite(Ui.SEARCH, x + 3, y + (h - 12) / 2, 12, 12);

        int textX = x + 17;
        // The 17 px on the left hold the icon; 4 px of right padding plus reserveRight are taken
        // off the width.
        int textW = w - 21 - reserveRight;
        int textY = y + (h - 8) / 2;

        // Caret visibility scroll, then fit the view to the field width.
        if (cursor < scroll) scroll = cursor;
        while (scroll < cursor && g.width(text.substring(scroll, cursor)) > textW) scroll++;
        String visible = g.font.plainSubstrByWidth(
                text.substring(Math.min(scroll, text.length())), textW);
        int color = found ? 0xFFE0E0E0 : 0xFFFF5555;

        // Selection wash, then text and the real-time caret.
        int start = Math.min(cursor, anchor), end = Math.max(cursor, anchor);
        if (focused && start != end) {
            // Clips the selection to the visible window as indices into visible; e1 <= s1 means
            // the selection is wholly off-screen.
            int s1 = Math.max(start, scroll) - scroll;
            int e1 = Math.min(end, scroll + visible.length()) - scroll;
            if (e1 > s1) {
                int sx = textX + g.width(visible.substring(0, s1));
                int ex = textX + g.width(visible.substring(0, e1));
                g.fill(sx, textY - 1, ex, textY + 9, 0xFF3060C0);
            }
        }

        g.text(visible, textX, textY, color, true);
        // Blinks 500 ms on and 500 ms off from focusedAt, so at 700 ms 700/500 = 1 is odd and the
        // caret is hidden.
        if (focused && (System.currentTimeMillis() - focusedAt) / 500 % 2 == 0) {
            int c = Math.max(0, Math.min(cursor - scroll, visible.length()));
            int cx = textX + g.width(visible.substring(0, c));
            // At the end of the text an underscore is drawn; inside the text a 1 px bar is used.
            if (cursor >= text.length()) g.text("_", cx, textY, color, true);
            else g.fill(cx, textY - 1, cx + 1, textY + 9, 0xFFD0D0D0);
        }

        // Report the caret area so IME candidate windows line up.
        if (focused) {
            // Computed apart from the blink, so the IME area is reported every focused frame.
            int c = Math.max(0, Math.min(cursor - scroll, visible.length()));
            int cx = textX + g.width(visible.substring(0, c));
            Mc.textInputArea(cx, textY, cx + 1, textY + 10);
        }
    }

    /** Click places the caret; right-click clears. Returns true if consumed. */
    public boolean mouseClicked(double mx, double my, int button) {
        // A click elsewhere drops focus but leaves the event unconsumed.
        if (!isOver(mx, my)) {
            if (focused) focus(false);
            return false;
        }
        focus(true);
        if (button == 1) {
            setText("", true);
            return true;
        }
        // A negative rel, over the icon, clamps to width 0 and puts the caret at scroll.
        int rel = (int) mx - (x + 17);
        String tail = text.substring(Math.min(scroll, text.length()));
        int pos = scroll + Mc.get().font.plainSubstrByWidth(tail, Math.max(0, rel)).length();
        cursor = Math.max(0, Math.min(text.length(), pos));
        // Holding shift keeps the anchor, which extends the selection.
        if (!Mc.shift()) anchor = cursor;
        return true;
    }

    /** Type characters — every language works through here, which is also
     *  what makes IME input land. */
    public boolean charTyped(int codePoint) {
        if (!focused) return false;
        // Control code points are swallowed without editing, so the event still counts as handled.
        if (codePoint < 32 || codePoint == 127 || !Character.isValidCodePoint(codePoint)) return true;
        insert(new String(Character.toChars(codePoint)));
        return true;
    }

    public boolean keyPressed(int key) {
        if (!focused) return false;
        boolean shift = Mc.shift();
        boolean control = Mc.control();

        if (key == 256 /*ESC*/ || key == 257 || key == 335 /*ENTER*/) {
            focus(false);
            return true;
        }
        // Letter keys are compared with uppercase chars because those codes match the key codes
        // used here.
        if (control && key == 'A') {
            anchor = 0;
            cursor = text.length();
            return true;
        }
        if (control && key == 'C') {
            Mc.get().keyboardHandler.setClipboard(selected());
            return true;
        }
        if (control && key == 'X') {
            Mc.get().keyboardHandler.setClipboard(selected());
            insert("");
            return true;
        }
        if (control && key == 'V') {
            insert(filter(Mc.get().keyboardHandler.getClipboard()));
            return true;
        }
        if (key == 259 /*BACKSPACE*/) {
            // With no selection the anchor moves one char or one word back, so insert("") deletes
            // that range; an existing selection is deleted as is.
            if (cursor == anchor && cursor > 0) anchor = control ? wordLeft(cursor) : cursor - 1;
            insert("");
            return true;
        }
        if (key == 261 /*DEL*/) {
            if (cursor == anchor && cursor < text.length()) anchor = control ? wordRight(cursor) : cursor + 1;
            insert("");
            return true;
        }
        if (key == 263 /*LEFT*/) {
            cursor = control ? wordLeft(cursor) : Math.max(0, cursor - 1);
            if (!shift) anchor = cursor;
            return true;
        }
        if (key == 262 /*RIGHT*/) {
            cursor = control ? wordRight(cursor) : Math.min(text.length(), cursor + 1);
            if (!shift) anchor = cursor;
            return true;
        }
        if (key == 268 /*HOME*/) { cursor = 0; if (!shift) anchor = cursor; return true; }
        if (key == 269 /*END*/) { cursor = text.length(); if (!shift) anchor = cursor; return true; }
        // Returning true keeps other handlers from acting on keys while the field has focus.
        return true; // swallow everything while focused
    }

    private String selected() {
        return text.substring(Math.min(cursor, anchor), Math.max(cursor, anchor));
    }

    /**
     * Replaces the selection with value and puts the caret after it. An edit that would pass 256
     * chars is dropped whole. An accepted edit always fires onChange, even when the text is
     * unchanged, such as backspace at position 0.
     */
    private void insert(String value) {
        int start = Math.min(cursor, anchor), end = Math.max(cursor, anchor);
        String next = text.substring(0, start) + value + text.substring(end);
        if (next.length() > 256) return;
        text = next;
        cursor = anchor = start + value.length();
        onChange.accept(text);
    }

    private int wordLeft(int from) {
        // Skips spaces, then non-spaces. In "foo bar  " starting at 9 it stops at 7, then at 4.
        int i = from;
        while (i > 0 && text.charAt(i - 1) == ' ') i--;
        while (i > 0 && text.charAt(i - 1) != ' ') i--;
        return i;
    }

    private int wordRight(int from) {
        // Mirror of wordLeft: in "foo bar" starting at 0 it returns 3.
        int i = from;
        while (i < text.length() && text.charAt(i) == ' ') i++;
        while (i < text.length() && text.charAt(i) != ' ') i++;
        return i;
    }
}
