package io.github.garnonor.kei.v1_21_3.client.gui;

import io.github.garnonor.kei.v1_21_3.client.Mc;
import io.github.garnonor.kei.v1_21_3.client.gfx.Gfx;
import io.github.garnonor.kei.v1_21_3.client.gfx.Ui;

import java.util.function.Consumer;

/**
 * A small text input drawn like vanilla's search box, with a glass icon inside. Focus changes are
 * reported to {@link io.github.garnonor.kei.v1_21_3.client.Mc} for text input.
 * Right click clears; Escape and Enter drop the focus.
 */
public final class SearchField {
    private static final int ICON = 12;

    /** Position and size; set by the screen, {@link #h} defaults to 16. */
    public int x;
    public int y;
    public int w;
    public int h = 16;
    /** Pixels reserved at the right for a button on the same row; keeps the caret out from under it. */
    public int reserveRight;
    /** Whether the text matched anything; false tints it red. */
    public boolean found = true;

    private final Consumer<String> onChange;
    private String text = "";
    /**
     * Caret and selection end as char indexes into text; the selection runs between them and is
     * empty when they are equal.
     */
    private int cursor;
    private int anchor;
    /**
     * Index of the first visible char. render moves it so the caret stays inside the text area.
     */
    private int scroll;
    private boolean focused;
    /**
     * Start of the caret blink. It is reset on gaining focus so the caret shows at once.
     */
    private long focusedAt;

    public SearchField(Consumer<String> onChange) {
        this.onChange = onChange;
    }

    public String text() {
        return text;
    }

    public boolean focused() {
        return focused;
    }

    public void focus(boolean on) {
        if (on && !focused) focusedAt = System.currentTimeMillis();
        // Tell Mc only when the focus really changes.
        if (on != focused) Mc.textInput(this, on);
        focused = on;
    }

    /** Replaces the text and places the caret at the end. */
    public void setText(String value, boolean notify) {
        String clean = filter(value);
        // The same 256-char cap that insert keeps; here the text is cut, not rejected.
        if (clean.length() > 256) clean = clean.substring(0, 256);
        boolean changed = !clean.equals(text);
        text = clean;
        // Both ends at the end of the text, so nothing stays selected.
        cursor = anchor = text.length();
        if (changed && notify) onChange.accept(text);
    }

    private static String filter(String in) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < in.length(); i++) {
            char c = in.charAt(i);
            if (c >= 32 && c != 127) out.append(c);
        }
        return out.toString();
    }

    public boolean isOver(double mx, double my) {
        return Ui.inside(mx, my, x, y, w, h);
    }

    /** True over the glass icon. */
    public boolean isOverIcon(double mx, double my) {
        return Ui.inside(mx, my, x + 2, y + (h - ICON) / 2, ICON + 1, ICON);
    }

    public void render(Gfx g, int mx, int my) {
        g.sprite(focused ? Ui.TEXT_FIELD_HIGHLIGHTED : Ui.TEXT_FIELD, x, y, w, h);
        g.sprite(Ui.SEARCH, x + 3, y + (h - ICON) / 2, ICON, ICON);

        int textX = x + 17;
        // 17 px on the left hold the icon, plus 4 px of right margin and the reserved button
        // space.
        int textW = w - 21 - reserveRight;
        int textY = y + (h - 8) / 2;

        // A caret left of the view pulls it back; a caret past the right edge pushes it forward
        // one char at a time until the text from scroll to cursor fits.
        if (cursor < scroll) scroll = cursor;
        while (scroll < cursor && g.width(text.substring(scroll, cursor)) > textW) scroll++;
        String visible = g.font.plainSubstrByWidth(text.substring(Math.min(scroll, text.length())), textW);
        int color = found ? 0xFFe0e0e0 : 0xFFff5555;

        int a = Math.min(cursor, anchor);
        int b = Math.max(cursor, anchor);
        if (focused && a != b) {
            // The selection is clipped to the visible window in visible-string indexes. It is not
            // drawn when it lies wholly outside.
            int s = Math.max(a, scroll) - scroll;
            int e = Math.min(b, scroll + visible.length()) - scroll;
            if (e > s) {
                int sx = textX + g.width(visible.substring(0, s));
                int ex = textX + g.width(visible.substring(0, e));
                g.fill(sx, textY - 1, ex, textY + 9, 0xFF3060C0);
            }
        }
        g.text(visible, textX, textY, color, true);

        // The caret blinks 500 ms on and 500 ms off, starting visible.
        if (focused && (System.currentTimeMillis() - focusedAt) / 500 % 2 == 0) {
            int c = Math.max(0, Math.min(cursor - scroll, visible.length()));
            int cx = textX + g.width(visible.substring(0, c));
            // At the end of the text the caret is an underscore; elsewhere it is a 1 px bar.
            if (cursor >= text.length()) {
                g.text("_", cx, textY, color, true);
            } else {
                g.fill(cx, textY - 1, cx + 1, textY + 9, 0xFFd0d0d0);
            }
        }
        if (focused) {
            // Reports the caret area for text input.
            int c = Math.max(0, Math.min(cursor - scroll, visible.length()));
            int cx = textX + g.width(visible.substring(0, c));
            Mc.textInputArea(cx, textY, cx + 1, textY + 10);
        }
    }

    /** Returns true when the click was inside and the field took it. */
    public boolean mouseClicked(double mx, double my, int button) {
        if (!isOver(mx, my)) {
            if (focused) focus(false);
            return false;
        }
        focus(true);
        // The right button empties the field.
        if (button == 1) {
            setText("", true);
            return true;
        }
        // Offset from the text start; x + 17 matches textX in render.
        int rel = (int) mx - (x + 17);
        String tail = text.substring(Math.min(scroll, text.length()));
        // The count of chars that fit in rel pixels is the caret index past scroll. A click on the
        // icon gives a negative rel, clamped to 0, which puts the caret at scroll.
        int pos = scroll + Mc.get().font.plainSubstrByWidth(tail, Math.max(0, rel)).length();
        cursor = Math.max(0, Math.min(text.length(), pos));
        // Shift-click keeps the anchor, so the selection is extended.
        if (!Mc.shift()) anchor = cursor;
        return true;
    }

    public boolean charTyped(int codePoint) {
        if (!focused) return false;
        // Control chars are consumed without being inserted, so they reach no other handler.
        if (codePoint < 32 || codePoint == 127 || !Character.isValidCodePoint(codePoint)) return true;
        insert(new String(Character.toChars(codePoint)));
        return true;
    }

    /**
     * Returns false only when the field is not focused. Escape, Enter and numpad Enter drop the
     * focus.
     */
    public boolean keyPressed(int key) {
        if (!focused) return false;
        boolean shift = Mc.shift();
        boolean ctrl = Mc.control();

        // Key numbers are GLFW key codes.
        if (key == 256 || key == 257 || key == 335) { // escape, enter, numpad enter
            focus(false);
            return true;
        }
        if (ctrl && key == 65) { // ctrl+a
            anchor = 0;
            cursor = text.length();
            return true;
        }
        if (ctrl && key == 67) { // ctrl+c
            Mc.get().keyboardHandler.setClipboard(selected());
            return true;
        }
        if (ctrl && key == 88) { // ctrl+x
            Mc.get().keyboardHandler.setClipboard(selected());
            insert("");
            return true;
        }
        if (ctrl && key == 86) { // ctrl+v
            insert(filter(Mc.get().keyboardHandler.getClipboard()));
            return true;
        }
        if (key == 259) { // backspace
            // With no selection, first select one char, or with Ctrl the word to the left, then
            // delete the selection.
            if (cursor == anchor && cursor > 0) anchor = ctrl ? wordLeft(cursor) : cursor - 1;
            insert("");
            return true;
        }
        if (key == 261) { // delete
            if (cursor == anchor && cursor < text.length()) anchor = ctrl ? wordRight(cursor) : cursor + 1;
            insert("");
            return true;
        }
        if (key == 263) { // left
            cursor = ctrl ? wordLeft(cursor) : Math.max(0, cursor - 1);
            if (!shift) anchor = cursor;
            return true;
        }
        if (key == 262) { // right
            cursor = ctrl ? wordRight(cursor) : Math.min(text.length(), cursor + 1);
            if (!shift) anchor = cursor;
            return true;
        }
        if (key == 268) { // home
            cursor = 0;
            if (!shift) anchor = cursor;
            return true;
        }
        if (key == 269) { // end
            cursor = text.length();
            if (!shift) anchor = cursor;
            return true;
        }
        // Every other key is consumed while focused, so it cannot trigger game shortcuts.
        return true;
    }

    private String selected() {
        return text.substring(Math.min(cursor, anchor), Math.max(cursor, anchor));
    }

    /** Replaces the selection with {@code value} and notifies; the field's one way to change the text. */
    private void insert(String value) {
        int a = Math.min(cursor, anchor);
        int b = Math.max(cursor, anchor);
        String next = text.substring(0, a) + value + text.substring(b);
        // An edit that would pass 256 chars is dropped whole: text, caret and listener stay
        // untouched.
        if (next.length() > 256) return;
        text = next;
        cursor = anchor = a + value.length();
        // Runs on every accepted edit, even one that leaves the text unchanged.
        onChange.accept(text);
    }

    /**
     * Skips spaces, then a word. In "ab cd" from 5 it gives 3.
     */
    private int wordLeft(int from) {
        int i = from;
        while (i > 0 && text.charAt(i - 1) == ' ') i--;
        while (i > 0 && text.charAt(i - 1) != ' ') i--;
        return i;
    }

    /**
     * Skips spaces, then a word. In "ab cd" from 2 it gives 5.
     */
    private int wordRight(int from) {
        int i = from;
        while (i < text.length() && text.charAt(i) == ' ') i++;
        while (i < text.length() && text.charAt(i) != ' ') i++;
        return i;
    }
}
