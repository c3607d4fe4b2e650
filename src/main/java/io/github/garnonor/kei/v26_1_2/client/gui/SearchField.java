/*
 * Keeps one editable line of text with a cursor and an anchor whose span is the selection, and
 * passes each accepted edit to the callback given at construction. Clicks, typed characters and
 * key presses either move the cursor and anchor or rewrite the text through insert, which also
 * enforces the length cap. render first brings the scroll offset back around the cursor, then
 * draws the text, the highlight, the blinking cursor and the input-method area. Focus changes are
 * forwarded to Mc.textInput together with this field.
 */
package io.github.garnonor.kei.v26_1_2.client.gui;

import io.github.garnonor.kei.v26_1_2.client.Mc;
import io.github.garnonor.kei.v26_1_2.client.gfx.Gfx;
import io.github.garnonor.kei.v26_1_2.client.gfx.Ui;

import java.util.function.Consumer;

/** A single-line text field with selection, word jumps, word delete, and clipboard. */
public final class SearchField {

    /**
     * setText cuts longer values down to this length, while insert rejects any edit whose result
     * would be longer.
     */
    private static final int MAX_LENGTH = 256;

    /**
     * The owner sets the placement; only h has a default, and the icon and the text are centred
     * vertically from it.
     */
    public int x, y, w, h = 16;

    private String text = "";
    private int cursor, anchor;     // selection is [min(cursor,anchor), max(cursor,anchor))
    private int scroll;             // first visible character
    private boolean focused;
    /**
     * render measures the cursor blink phase from this time.
     */
    private long focusedAt;
    /**
     * Runs with the new text after setText when update is true, and after every insert that is not
     * rejected.
     */
    private final Consumer<String> onChange;

    /** Width on the right reserved for widgets drawn on top of the field. */
    public int reserveRight;
    /** Whether the current query matches anything — drives the text color. */
    public boolean found = true;

    public SearchField(Consumer<String> onChange) {
        this.onChange = onChange;
    }

    public String text() { return text; }
    public boolean focused() { return focused; }

    /**
     * Mc.textInput is called only on a real change, so repeated focus(true) calls neither call it
     * again nor restart the blink.
     */
    public void focus(boolean value) {
        if (value && !focused) {
            focusedAt = System.currentTimeMillis();           // cursor blink restarts on focus
        }
        if (value != focused) {
            Mc.textInput(this, value);
        }
        focused = value;
    }

    /**
     * The callback fires only if the stored text actually differs, so setting the same value twice
     * notifies once.
     */
    public void setText(String value, boolean update) {
        String clean = filter(value);
        if (clean.length() > MAX_LENGTH) {
            clean = clean.substring(0, MAX_LENGTH);
        }
        boolean changed = !clean.equals(text);
        text = clean;
        cursor = anchor = text.length();                       // hard set: collapse the selection to the end
        if (changed && update) {
            onChange.accept(text);
        }
    }

    /**
     * Drops UTF-16 units below 32 and 127, and keeps everything else; surrogate halves are above
     * that range, so pairs pass through whole.
     */
    private static String filter(String value) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c >= 32 && c != 127) {
                out.append(c);
            }
        }
        return out.toString();
    }

    public boolean isOver(double mx, double my) {
        return Ui.inside(mx, my, x, y, w, h);
    }

    /** True over the leading magnifier icon. */
    public boolean isOverIcon(double mx, double my) {
        // The hit box starts one pixel left of the 12-pixel icon drawn at x + 3 and is 13 pixels
        // wide.
        return Ui.inside(mx, my, x + 2, y + (h - 12) / 2, 13, 12);
    }

    public void render(Gfx g, int mx, int my) {

        g.sprite(focused ? Ui.TEXT_FIELD_HIGHLIGHTED : Ui.TEXT_FIELD, x, y, w, h);

        g.sprite(Ui.SEARCH, x + 3, y + (h - 12) / 2, 12, 12);

        int textX = x + 17;
        // 17 pixels clear the icon, and 21 is that plus a 4-pixel right margin, with reserveRight
        // taken off as well; w = 100 and reserveRight = 0 leave 79 pixels for text.
        int textW = w - 21 - reserveRight;
        int textY = y + (h - 8) / 2;

        // Keeps the cursor in view: jump back if it is left of the window, otherwise advance one
        // character at a time until the text from scroll to cursor fits in textW.
        if (cursor < scroll) {
            scroll = cursor;
        }
        while (scroll < cursor && g.width(text.substring(scroll, cursor)) > textW) {
            scroll++;
        }
        // The min guards against a scroll past the end after the text got shorter, because setText
        // and insert leave scroll alone.
        String visible = g.font.plainSubstrByWidth(text.substring(Math.min(scroll, text.length())), textW);

        int color = found ? Ui.TEXT_FIELD_TEXT : -43691;

        // Selection highlight.
        int start = Math.min(cursor, anchor);
        int end = Math.max(cursor, anchor);
        if (focused && start != end) {
            // Clips the selection to the visible slice, relative to scroll; with scroll 5,
            // selection [3,9) and 10 visible characters, s = 0 and e = 4.
            int s = Math.max(start, scroll) - scroll;
            int e = Math.min(end, scroll + visible.length()) - scroll;
            if (e > s) {
                int sx = textX + g.width(visible.substring(0, s));
                int ex = textX + g.width(visible.substring(0, e));
                g.fill(sx, textY - 1, ex, textY + 9, 0xFF3060C0);
            }
        }
        g.text(visible, textX, textY, color, true);

        // The cursor shows for the first 500 ms after focusing, then toggles every 500 ms.
        if (focused && (System.currentTimeMillis() - focusedAt) / 500 % 2 == 0) {
            // The clamp is needed because the cursor can sit beyond the width-truncated visible
            // slice.
            int c = Math.max(0, Math.min(cursor - scroll, visible.length()));
            int cx = textX + g.width(visible.substring(0, c));
            if (cursor >= text.length()) {
                g.text("_", cx, textY, color, true);  // a plain underscore at the end of the text
            } else {
                g.fill(cx, textY - 1, cx + 1, textY + 9, 0xFFD0D0D0);
            }
        }

        // Reported every frame while focused, so the area follows both typing and scrolling.
        if (focused) {
            int c = Math.max(0, Math.min(cursor - scroll, visible.length()));
            int cx = textX + g.width(visible.substring(0, c));
            Mc.textInputArea(cx, textY, cx + 1, textY + 10); // the IME window follows the cursor
        }
    }

    public boolean mouseClicked(double mx, double my, int button) {
        // A click outside unfocuses the field and returns false so other widgets can take it; a
        // click inside is always claimed.
        if (!isOver(mx, my)) {
            if (focused) {
                focus(false);
            }
            return false;
        }
        focus(true);
        if (button == 1) {
            setText("", true);                                 // right-click clears
            return true;
        }
        // Maps the click x to an index: the longest prefix of the scrolled tail that fits in rel
        // pixels counts the characters left of the click; a negative rel counts as zero.
        int rel = (int) mx - (x + 17);
        String tail = text.substring(Math.min(scroll, text.length()));
        int pos = scroll + Mc.get().font.plainSubstrByWidth(tail, Math.max(0, rel)).length();
        cursor = Math.max(0, Math.min(text.length(), pos));
        // With shift the old anchor stays, so the click extends the selection.
        if (!Mc.shift()) {
            anchor = cursor;
        }
        return true;
    }

    public boolean charTyped(int codePoint) {
        if (!focused) {
            return false;
        }
        // Same filter as filter(), applied to code points; a supplementary code point becomes two
        // chars through toChars.
        if (codePoint >= 32 && codePoint != 127 && Character.isValidCodePoint(codePoint)) {
            insert(new String(Character.toChars(codePoint)));
        }
        return true;
    }

    public boolean keyPressed(int key) {
        if (!focused) {
            return false;
        }
        boolean shift = Mc.shift();
        boolean control = Mc.control();

        // Enter and Escape leave the field.
        if (key == 257 || key == 335 || key == 256) {
            focus(false);
            return true;
        }

        if (control && key == 65) {                            // select all
            anchor = 0;
            cursor = text.length();
            return true;
        }
        if (control && key == 67) {                            // copy
            Mc.get().keyboardHandler.setClipboard(selected());
            return true;
        }
        if (control && key == 88) {                            // cut
            Mc.get().keyboardHandler.setClipboard(selected());
            // insert("") deletes the selection; with nothing selected the text is unchanged but
            // onChange still runs.
            insert("");
            return true;
        }
        if (control && key == 86) {                            // paste
            // The pasted text is filtered first, and the whole paste is dropped if the result
            // would pass MAX_LENGTH.
            insert(filter(Mc.get().keyboardHandler.getClipboard()));
            return true;
        }
        if (key == 259) {                                      // backspace
            // With no selection, widen it by one character or one word so that insert("") deletes
            // that span; an existing selection is deleted as it is.
            if (cursor == anchor && cursor > 0) {
                anchor = control ? wordLeft(cursor) : cursor - 1;
            }
            insert("");
            return true;
        }
        if (key == 261) {                                      // delete
            if (cursor == anchor && cursor < text.length()) {
                anchor = control ? wordRight(cursor) : cursor + 1;
            }
            insert("");
            return true;
        }
        if (key == 263) {                                      // left
            cursor = control ? wordLeft(cursor) : Math.max(0, cursor - 1);
            if (!shift) {
                anchor = cursor;
            }
            return true;
        }
        if (key == 262) {                                      // right
            cursor = control ? wordRight(cursor) : Math.min(text.length(), cursor + 1);
            if (!shift) {
                anchor = cursor;
            }
            return true;
        }
        if (key == 268) {                                      // home
            cursor = 0;
            if (!shift) {
                anchor = cursor;
            }
            return true;
        }
        if (key == 269) {                                      // end
            cursor = text.length();
            if (!shift) {
                anchor = cursor;
            }
            return true;
        }
        return true;                                           // swallow everything a focused field sees
    }

    private String selected() {
        return text.substring(Math.min(cursor, anchor), Math.max(cursor, anchor));
    }

    /**
     * Replaces the selection with value and places the cursor after it; "abcd" with [1,3) selected
     * and value "X" becomes "aXd" with the cursor at 2. An over-length result changes nothing and
     * skips the callback.
     */
    private void insert(String value) {
        int start = Math.min(cursor, anchor);
        int end = Math.max(cursor, anchor);
        String next = text.substring(0, start) + value + text.substring(end);
        if (next.length() > MAX_LENGTH) {
            return;
        }
        text = next;
        cursor = anchor = start + value.length();
        onChange.accept(text);
    }

    /**
     * Skips spaces to the left, then non-spaces, landing at the start of the previous word; in
     * "foo bar", 7 gives 4 and 4 gives 0.
     */
    private int wordLeft(int from) {
        int i = from;
        while (i > 0 && text.charAt(i - 1) == ' ') {
            i--;
        }
        while (i > 0 && text.charAt(i - 1) != ' ') {
            i--;
        }
        return i;
    }

    /**
     * Skips spaces, then non-spaces, landing at the end of the next word; in "foo bar", 3 gives 7.
     */
    private int wordRight(int from) {
        int i = from;
        while (i < text.length() && text.charAt(i) == ' ') {
            i++;
        }
        while (i < text.length() && text.charAt(i) != ' ') {
            i++;
        }
        return i;
    }
}
