package io.github.garnonor.kei.v1_21_10.client.gui;

import io.github.garnonor.kei.v1_21_10.client.Mc;
import io.github.garnonor.kei.v1_21_10.client.gfx.Gfx;
import io.github.garnonor.kei.v1_21_10.client.gfx.Ui;

import java.util.function.Consumer;

import org.lwjgl.glfw.GLFW;

/** A filter text box with a blinking caret, selection, word movement, clipboard support and long
 * text scrolling within the box. */
public final class SearchField {

    /**
     * Length cap in UTF-16 chars. setText cuts longer input down to it, while insert rejects any
     * edit that would pass it.
     */
    private static final int MAX = 256;

    public int x, y, w, h = 16;

    private String text = "";
    /**
     * Caret index, kept within 0..text.length(). Equal to anchor when nothing is selected.
     */
    private int cursor;
    /** Fixed end of a selection. Extending one holds this and moves {@link #cursor}, so growing
     * and shrinking a selection both work without special cases. */
    private int anchor;
    /** First visible character. Kept so typing at the end brings the tail into view instead of
     * leaving the new characters off the right edge. */
    private int scroll;
    private boolean focused;
    /**
     * Start of the blink cycle, so the caret is shown at once when focus arrives.
     */
    private long focusedAt;

    private final Consumer<String> onChange;

    /** Width taken away on the right by a button drawn inside the box, so text scrolls short of it
     * instead of running underneath. Zero when nothing is there. */
    public int reserveRight;

    /** Whether the current filter matches anything. The text is drawn red when it does not. */
    public boolean found = true;

    public SearchField(Consumer<String> onChange) {
        this.onChange = onChange;
    }

    public String text() {
        return text;
    }

    public boolean focused() {
        return focused;
    }

    public void focus(boolean value) {
        // The blink phase restarts only on gaining focus; refocusing an already focused box keeps
        // it.
        if (value && !focused) {
            focusedAt = System.currentTimeMillis();
        }
        // Text input is switched on or off only when focus actually changes.
        if (value != focused) {
            Mc.textInput(this, value);
        }
        focused = value;
    }

    /**
     * Filters, then truncates to MAX, and collapses the caret and selection to the end. The
     * listener fires only when the text really changed and fireEvent is set.
     */
    public void setText(String value, boolean fireEvent) {
        String clean = filter(value);
        if (clean.length() > MAX) {
            clean = clean.substring(0, MAX);
        }
        boolean changed = !clean.equals(text);
        text = clean;
        cursor = anchor = text.length();
        if (changed && fireEvent) {
            onChange.accept(text);
        }
    }

    /**
     * Drops control characters below 32 and DEL. Everything else, surrogate halves included, is
     * kept.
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

    /** The magnifier glyph at the left edge of the box. */
    public boolean isOverIcon(double mx, double my) {
        return Ui.inside(mx, my, x + 2, y + (h - 12) / 2, 13, 12);
    }

    // ------------------------------------------------------------------------

    public void render(Gfx g, int mx, int my) {
        // Frame, highlighted while focused.
        g.sprite(focused ? Ui.TEXT_FIELD_HIGHLIGHTED : Ui.TEXT_FIELD, x, y, w, h);
        // Magnifier icon.
        g.sprite(Ui.SEARCH, x + 3, y + (h - 12) / 2, 12, 12);

        // 17 px leaves room for the magnifier. textW also takes 4 px of right margin plus any
        // reserved button width.
        int textX = x + 17;
        int textW = w - 21 - reserveRight;
        // Centres the 8 px text line vertically in the box.
        int ty = y + (h - 8) / 2;

        // Keep the caret inside the visible window.
        if (cursor < scroll) {
            scroll = cursor;
        }
        // Advances scroll until the text between scroll and the caret fits in textW. It stops at
        // the caret at the latest.
        while (scroll < cursor && g.width(text.substring(scroll, cursor)) > textW) {
            scroll++;
        }
        String visible = g.font.plainSubstrByWidth(text.substring(Math.min(scroll, text.length())), textW);

        int ink = found ? 0xFFE0E0E0 : 0xFFFF5555;

        // Selection behind the glyphs.
        int a = Math.min(cursor, anchor);
        int b = Math.max(cursor, anchor);
        if (focused && a != b) {
            // Selection ends clipped to the visible window, relative to scroll. Example: scroll 5,
            // selection 3..8, 10 visible chars gives s 0, e 3.
            int s = Math.max(a, scroll) - scroll;
            int e = Math.min(b, scroll + visible.length()) - scroll;
            if (e > s) {
                int sx = textX + g.width(visible.substring(0, s));
                int ex = textX + g.width(visible.substring(0, e));
                g.fill(sx, ty - 1, ex, ty + 9, 0xFF3060C0);
            }
        }

        g.text(visible, textX, ty, ink, true);

        // Blinking caret: an underscore at the end of the text, a thin bar inside it.
        if (focused && (System.currentTimeMillis() - focusedAt) / 500 % 2 == 0) {
            // Clamped so a caret outside the window still indexes into visible.
            int c = Math.max(0, Math.min(cursor - scroll, visible.length()));
            int cx = textX + g.width(visible.substring(0, c));
            if (cursor >= text.length()) {
                g.text("_", cx, ty, ink, true);
            } else {
                g.fill(cx, ty - 1, cx + 1, ty + 9, 0xFFD0D0D0);
            }
        }

        if (focused) {
            int c = Math.max(0, Math.min(cursor - scroll, visible.length()));
            int cx = textX + g.width(visible.substring(0, c));
            // Reports the caret rectangle every frame while focused, so the input method window
            // follows the caret.
            Mc.textInputArea(cx, ty, cx + 1, ty + 10);
        }
    }

    // ------------------------------------------------------------------------

    public boolean mouseClicked(double mx, double my, int button) {
        if (!isOver(mx, my)) {
            if (focused) {
                focus(false);
            }
            return false;
        }
        focus(true);
        if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            // Right-click empties the box.
            setText("", true);
            return true;
        }
        // Click offset from the text start. A click left of it clamps to 0, which puts the caret
        // at scroll.
        int rel = (int) mx - (x + 17);
        String tail = text.substring(Math.min(scroll, text.length()));
        // The number of characters that fit in rel pixels is the caret position within the tail.
        int pos = scroll + Mc.get().font.plainSubstrByWidth(tail, Math.max(0, rel)).length();
        cursor = Math.max(0, Math.min(text.length(), pos));
        // Shift-click keeps the anchor, so it extends the selection.
        if (!Mc.shift()) {
            anchor = cursor;
        }
        return true;
    }

    public boolean charTyped(int codePoint) {
        if (!focused) {
            return false;
        }
        // Control and invalid code points are consumed without being inserted.
        if (codePoint < 32 || codePoint == 127 || !Character.isValidCodePoint(codePoint)) {
            return true;
        }
        // A supplementary code point becomes two chars here, and both count toward MAX.
        insert(new String(Character.toChars(codePoint)));
        return true;
    }

    public boolean keyPressed(int key) {
        if (!focused) {
            return false;
        }
        boolean shift = Mc.shift();
        boolean ctrl = Mc.control();

        if (key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
            focus(false);
            return true;
        }
        if (ctrl && key == GLFW.GLFW_KEY_A) {
            anchor = 0;
            cursor = text.length();
            return true;
        }
        if (ctrl && key == GLFW.GLFW_KEY_C) {
            Mc.get().keyboardHandler.setClipboard(selected());
            return true;
        }
        if (ctrl && key == GLFW.GLFW_KEY_X) {
            Mc.get().keyboardHandler.setClipboard(selected());
            insert("");
            return true;
        }
        if (ctrl && key == GLFW.GLFW_KEY_V) {
            // Pasted text is filtered like typed text. A paste that would pass MAX is dropped
            // whole.
            insert(filter(Mc.get().keyboardHandler.getClipboard()));
            return true;
        }

        if (key == GLFW.GLFW_KEY_BACKSPACE) {
            // With a selection, only the selection is removed and ctrl is ignored.
            if (cursor == anchor && cursor > 0) {
                // Ctrl deletes the word; otherwise one character. A selection is deleted as is.
                anchor = ctrl ? wordLeft(cursor) : cursor - 1;
            }
            insert("");
            return true;
        }
        if (key == GLFW.GLFW_KEY_DELETE) {
            if (cursor == anchor && cursor < text.length()) {
                anchor = ctrl ? wordRight(cursor) : cursor + 1;
            }
            insert("");
            return true;
        }

        if (key == GLFW.GLFW_KEY_LEFT) {
            cursor = ctrl ? wordLeft(cursor) : Math.max(0, cursor - 1);
            if (!shift) {
                anchor = cursor;
            }
            return true;
        }
        if (key == GLFW.GLFW_KEY_RIGHT) {
            cursor = ctrl ? wordRight(cursor) : Math.min(text.length(), cursor + 1);
            if (!shift) {
                anchor = cursor;
            }
            return true;
        }
        if (key == GLFW.GLFW_KEY_HOME) {
            cursor = 0;
            if (!shift) {
                anchor = cursor;
            }
            return true;
        }
        if (key == GLFW.GLFW_KEY_END) {
            cursor = text.length();
            if (!shift) {
                anchor = cursor;
            }
            return true;
        }

        // Everything else is swallowed while focused.
        return true;
    }

    // ------------------------------------------------------------------------

    private String selected() {
        // Text between caret and anchor, whichever comes first. Empty when nothing is selected.
        return text.substring(Math.min(cursor, anchor), Math.max(cursor, anchor));
    }

    /** Replace the selection with {@code value} (which may be empty, deleting it). */
    private void insert(String value) {
        int a = Math.min(cursor, anchor);
        int b = Math.max(cursor, anchor);
        String next = text.substring(0, a) + value + text.substring(b);
        // An over-long result rejects the whole edit: text, caret and selection stay as they were,
        // and the listener is not called.
        if (next.length() > MAX) {
            return;
        }
        text = next;
        // The caret lands after the inserted text and the selection collapses.
        cursor = anchor = a + value.length();
        onChange.accept(text);
    }

    /**
     * Skips spaces, then one word. Only ' ' separates words. Example: in "ab  cd", from 6 gives 4,
     * and from 4 gives 0.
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
     * Mirror of wordLeft. Example: in "ab  cd", from 0 gives 2, and from 2 gives 6.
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
