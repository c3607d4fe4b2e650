package io.github.garnonor.kei.v1_21_1.client.gui;

import io.github.garnonor.kei.v1_21_1.client.Mc;
import io.github.garnonor.kei.v1_21_1.client.gfx.Gfx;
import io.github.garnonor.kei.v1_21_1.client.gfx.Ui;

import java.util.function.Consumer;

/**
 * Single-line search field: 16 px tall frame with a magnifier icon on the left.
 * Supports arrow navigation, Home/End, Delete/Backspace, Ctrl+A/C/V/X and
 * Shift-extended selection. Text input is registered via {@link Mc#textInput}
 * while the field is focused.
 */
public final class SearchField {
    /* ---------- layout (assigned by the screen) ---------- */

    /** Frame left edge. */
    public int x;
    /** Frame top edge. */
    public int y;
    /** Frame width. */
    public int w;
    /** Frame height in pixels. */
    public int h = 16;

    /* ---------- state ---------- */

    /** Current query text. */
    private String text = "";
    /** The caret index. */
    private int cursor;
    /** The other end of the selection (cursor == anchor when none). */
    private int anchor;
    /** Horizontal scroll so that the caret always remains visible. */
    private int scroll;
    /** Focused state. */
    private boolean focused;
    /** Time the field gained focus - resets the caret blink phase. */
    private long focusedAt;
    /** Callback on text changes. */
    private final Consumer<String> onChange;

    /** The width that is reserved on the right for extra buttons. */
    public int reserveRight;
    /** Does the query match anything - red text otherwise. */
    public boolean found = true;

    public SearchField(Consumer<String> onChange) {
        this.onChange = onChange;
    }

    /* ---------- state ---------- */

    public String text() {
        return text;
    }

    public boolean focused() {
        return focused;
    }

    /**
     * Focus control: register (or release) text input with the client
     * and reset the blinking phase so that the caret appears instantly.
     */
    public void focus(boolean on) {
        // Only a transition into focus restarts the blink phase, so repeated focus(true) calls
        // don't reset it and make the caret flicker.
        if (on && !focused) {
            focusedAt = System.currentTimeMillis();
        }
        // Text input is registered or released only when the state actually flips, so each
        // registration is paired with exactly one release.
        if (on != focused) {
            Mc.textInput(this, on);
        }
        focused = on;
    }

    /** Replaces the text, notifying the listener only if {@code notify} is set and the text changed. */
    public void setText(String value, boolean notify) {
        String clean = filter(value);
        // Same 256-character cap that insert enforces, but here the value is cut short rather than
        // rejected.
        if (clean.length() > 256) {
            clean = clean.substring(0, 256);
        }
        boolean changed = !clean.equals(text);
        text = clean;
        // Caret and anchor collapse to the end, which clears any selection and keeps both indices
        // inside the new, possibly shorter text.
        cursor = anchor = text.length();
        if (changed && notify) {
            onChange.accept(text);
        }
    }

    /** Strips control characters - they have no business in a query. */
    private static String filter(String value) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Keeps everything from space upward except DEL; surrogate halves are above 32, so
            // supplementary characters survive as pairs.
            if (c >= 32 && c != 127) {
                out.append(c);
            }
        }
        return out.toString();
    }

    /** Whether the mouse is on the field. */
    public boolean isOver(double mx, double my) {
        return Ui.inside(mx, my, x, y, w, h);
    }

    /** Whether the coordinates are on the magnifier icon. */
    public boolean isOverIcon(double mx, double my) {
        return Ui.inside(mx, my, x + 2, y + (h - 12) / 2, 13, 12);
    }

    /* ---------- drawing ---------- */

    public void render(Gfx g, int mx, int my) {
        g.sprite(focused ? Ui.TEXT_FIELD_HIGHLIGHTED : Ui.TEXT_FIELD, x, y, w, h);
        g.sprite(Ui.SEARCH, x + 3, y + (h - 12) / 2, 12, 12);

        int textX = x + 17;
        // 17 px on the left for the icon and gap, 4 more on the right, plus whatever reserveRight
        // claims for extra buttons.
        int textW = w - 21 - reserveRight;
        int ty = y + (h - 8) / 2;

        // The text is scrolled horizontally - simple algorithm:
        // push the caret into the visible window, then cut on the left until the caret fits.
        if (cursor < scroll) {
            scroll = cursor;
        }
        // Advances one character at a time until the span from scroll to the caret fits in textW,
        // leaving the caret at the right edge of the window.
        while (scroll < cursor && g.width(text.substring(scroll, cursor)) > textW) {
            scroll++;
        }
        String visible = g.font.plainSubstrByWidth(text.substring(Math.min(scroll, text.length())), textW);

        int color = found ? 0xFFE0E0E0 : 0xFFFF5555;

        // Selection highlight, clipped to the visible part of the text.
        int start = Math.min(cursor, anchor);
        int end = Math.max(cursor, anchor);
        if (focused && start != end) {
            int s = Math.max(start, scroll) - scroll;
            // Selection bounds are converted to indices into visible; the end is clipped at the
            // right cut, so a selection running past the window is drawn only up to it.
            int e = Math.min(end, scroll + visible.length()) - scroll;
            if (e > s) {
                int sx = textX + g.width(visible.substring(0, s));
                int ex = textX + g.width(visible.substring(0, e));
                g.fill(sx, ty - 1, ex, ty + 9, 0xFF3060C0);
            }
        }
        g.text(visible, textX, ty, color, true);

        // The caret shows during even 500 ms periods counted from focusedAt: 0–499 ms visible,
        // 500–999 ms hidden, and so on.
        if (focused && (System.currentTimeMillis() - focusedAt) / 500 % 2 == 0) {
            // Clamped so the substring below stays within visible.
            int c = Math.max(0, Math.min(cursor - scroll, visible.length()));
            int cx = textX + g.width(visible.substring(0, c));
            // At the end of the text the caret is an underscore; inside the text it is a 1 px bar.
            if (cursor >= text.length()) {
                g.text("_", cx, ty, color, true);
            } else {
                g.fill(cx, ty - 1, cx + 1, ty + 9, 0xFFD0D0D0);
            }
        }
        // Report the caret position as the text input area (used for IME candidate windows).
        if (focused) {
            int c = Math.max(0, Math.min(cursor - scroll, visible.length()));
            int cx = textX + g.width(visible.substring(0, c));
            Mc.textInputArea(cx, ty, cx + 1, ty + 10);
        }
    }

    /* ---------- input ---------- */

    public boolean mouseClicked(double mx, double my, int button) {
        if (!isOver(mx, my)) {
            if (focused) {
                focus(false); // clicked outside - focus is lost
            }
            return false;
        }
        focus(true);
        if (button == 1) { // right-click clears the field
            setText("", true);
            return true;
        }
        // Map the click position back to a text index within the scrolled tail.
        int rel = (int) mx - (x + 17);
        String tail = text.substring(Math.min(scroll, text.length()));
        // The prefix of the scrolled tail that fits in rel pixels has as many characters as lie
        // left of the click; clicks on the icon (negative rel) map to scroll.
        int pos = scroll + Mc.get().font.plainSubstrByWidth(tail, Math.max(0, rel)).length();
        cursor = Math.max(0, Math.min(text.length(), pos));
        // Shift-click keeps the old anchor, extending the selection to the click.
        if (!Mc.shift()) {
            anchor = cursor; // simple click - no selection
        }
        return true;
    }

    /** Entering an arbitrary character: inserts at the cursor, replacing the selection. */
    public boolean charTyped(int codePoint) {
        if (!focused) {
            return false;
        }
        // Same rule as filter(); toChars yields a surrogate pair for supplementary code points.
        if (codePoint >= 32 && codePoint != 127 && Character.isValidCodePoint(codePoint)) {
            insert(new String(Character.toChars(codePoint)));
        }
        return true; // while the field is focused, all typed characters are consumed
    }

    /** Navigation and editing keys. Returns true if the field has consumed the key. */
    public boolean keyPressed(int key) {
        if (!focused) {
            return false;
        }
        boolean shift = Mc.shift();
        boolean control = Mc.control();
        // GLFW key codes: 256 Escape, 257 Enter, 335 keypad Enter.
        if (key == 256 || key == 257 || key == 335) { // Esc / Enter / NumPad Enter - remove focus
            focus(false);
            return true;
        }
        if (control && key == 65) { // Ctrl+A - select all
            anchor = 0;
            cursor = text.length();
            return true;
        }
        if (control && key == 67) { // Ctrl+C - copy
            Mc.get().keyboardHandler.setClipboard(selected());
            return true;
        }
        if (control && key == 88) { // Ctrl+X - cut
            Mc.get().keyboardHandler.setClipboard(selected());
            // The selection is copied first, then removed; with no selection, an empty string goes
            // to the clipboard and the text is unchanged.
            insert("");
            return true;
        }
        if (control && key == 86) { // Ctrl+V - paste
            // Pasted text is filtered, so line breaks and tabs are dropped; a paste that would
            // exceed 256 characters is rejected whole.
            insert(filter(Mc.get().keyboardHandler.getClipboard()));
            return true;
        }
        if (key == 259) { // Backspace
            // With no selection, the previous character or word is turned into a selection, which
            // insert("") then deletes; an existing selection is deleted as is.
            if (cursor == anchor && cursor > 0) {
                anchor = control ? wordLeft(cursor) : cursor - 1;
            }
            insert("");
            return true;
        }
        if (key == 261) { // Delete
            if (cursor == anchor && cursor < text.length()) {
                anchor = control ? wordRight(cursor) : cursor + 1;
            }
            insert("");
            return true;
        }
        if (key == 263) { // ←
            cursor = control ? wordLeft(cursor) : Math.max(0, cursor - 1);
            if (!shift) {
                anchor = cursor;
            }
            return true;
        }
        if (key == 262) { // →
            cursor = control ? wordRight(cursor) : Math.min(text.length(), cursor + 1);
            if (!shift) {
                anchor = cursor;
            }
            return true;
        }
        if (key == 268) { // Home
            cursor = 0;
            if (!shift) {
                anchor = cursor;
            }
            return true;
        }
        if (key == 269) { // End
            cursor = text.length();
            if (!shift) {
                anchor = cursor;
            }
            return true;
        }
        // Consumes every key while focused, so typing never triggers other bindings.
        return true; // other keys are consumed while focused
    }

    /** Selected text. */
    private String selected() {
        return text.substring(Math.min(cursor, anchor), Math.max(cursor, anchor));
    }

    /**
     * Inserts {@code value} in place of the selection (or at the cursor) and notifies the listener.
     * Edits that would exceed 256 characters are rejected.
     */
    private void insert(String value) {
        int start = Math.min(cursor, anchor);
        int end = Math.max(cursor, anchor);
        String next = text.substring(0, start) + value + text.substring(end);
        // An over-long edit leaves text, caret and selection untouched and the listener is not
        // called.
        if (next.length() > 256) {
            return;
        }
        text = next;
        cursor = anchor = start + value.length();
        onChange.accept(text);
    }

    /** The beginning of the previous word - for Ctrl+←/Ctrl+Backspace. */
    private int wordLeft(int from) {
        int i = from;
        // Skips spaces, then the word before them; only ' ' separates words. In "ab cd" from index
        // 3 this goes to 2, then to 0.
        while (i > 0 && text.charAt(i - 1) == ' ') {
            i--;
        }
        while (i > 0 && text.charAt(i - 1) != ' ') {
            i--;
        }
        return i;
    }

    /** The end of the next word - for Ctrl+→/Ctrl+Del. */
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
