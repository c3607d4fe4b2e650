/*
 * Runs a single-line search box holding at most 256 printable characters, with a cursor and an
 * anchor marking the selection between them. Every edit goes through insert or setText, which
 * replace the text, collapse the selection and report the new text to onChange. render recomputes
 * the horizontal scroll so the cursor stays in view, then draws the selection, a blinking caret
 * and reports the caret area to Mc. Input handlers act only while focused; a click inside the
 * field gives it focus and a click outside takes it away.
 */
package io.github.garnonor.kei.v1_21_4.client.gui;

import io.github.garnonor.kei.v1_21_4.client.Mc;
import io.github.garnonor.kei.v1_21_4.client.gfx.Gfx;
import io.github.garnonor.kei.v1_21_4.client.gfx.Ui;

import java.util.function.Consumer;

/** The search box. */
public final class SearchField {
	public int x, y, w, h = 16;

	private String text = "";
	/**
	 * Character indices into text, from 0 to its length; the selection runs from the smaller to
	 * the larger, and equal values mean no selection.
	 */
	private int cursor, anchor;
	/**
	 * Index of the first drawn character, corrected by render each frame.
	 */
	private int scroll;
	private boolean focused;
	/**
	 * Start of the blink cycle, so the caret shows at once on gaining focus.
	 */
	private long focusedAt;
	private final Consumer<String> onChange;

	/** Width kept free at the right end of the field. */
	public int reserveRight;

	/** Search match state; switches the text to the red shade when nothing is found. */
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
		if (value && !focused) focusedAt = System.currentTimeMillis();
		if (value != focused) Mc.textInput(this, value);
		focused = value;
	}

	/** Replaces the text from outside; may skip notification. */
	public void setText(String value, boolean notify) {
		String string = filter(value);
		// Truncates to the same 256 limit that insert enforces, but insert rejects an over-long
		// edit instead of cutting it.
		if (string.length() > 256) string = string.substring(0, 256);
		boolean changed = !string.equals(text);
		text = string;
		cursor = anchor = text.length();
		if (changed && notify) onChange.accept(text);
	}

	private static String filter(String value) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Drops control characters below 32 and DEL, so "a\tb" becomes "ab".
			if (c >= 32 && c != 127) out.append(c);
		}
		return out.toString();
	}

	public boolean isOver(double mx, double my) {
		return Ui.inside(mx, my, x, y, w, h);
	}

	/** The magnifier glyph. */
	public boolean isOverIcon(double mx, double my) {
		return Ui.inside(mx, my, x + 2, y + (h - 12) / 2, 13, 12);
	}

	public void render(Gfx g, int mx, int my) {
		g.sprite(focused ? Ui.TEXT_FIELD_HIGHLIGHTED : Ui.TEXT_FIELD, x, y, w, h);
		g.sprite(Ui.SEARCH, x + 3, y + (h - 12) / 2, 12, 12);

		int textX = x + 17;
		// 17 pixels go to the icon on the left and 4 to the right border, less any reserved width.
		int inside = w - 21 - reserveRight;
		int textY = y + (h - 8) / 2;

		// Scroll jumps back to a cursor left of it; the loop below then advances scroll until the
		// text from scroll to the cursor fits, keeping the cursor at the right edge while typing
		// past the width.
		if (cursor < scroll) scroll = cursor;
		while (scroll < cursor && g.width(text.substring(scroll, cursor)) > inside) scroll++;
		String shown = g.font.plainSubstrByWidth(text.substring(Math.min(scroll, text.length())), inside);

		int color = found ? 0xFFE0E0E0 : 0xFFFF5555;
		int s = Math.min(cursor, anchor), e = Math.max(cursor, anchor);

		// Selection highlight, clipped to the visible part of the text.
		if (focused && s != e) {
			// Maps the selection into shown; with scroll 5, a selection of 3..8 and 10 shown
			// characters, sa is 0 and ea is 3.
			int sa = Math.max(s, scroll) - scroll;
			int ea = Math.min(e, scroll + shown.length()) - scroll;
			if (ea > sa) {
				int sx = textX + g.width(shown.substring(0, sa));
				int ex = textX + g.width(shown.substring(0, ea));
				g.fill(sx, textY - 1, ex, textY + 9, 0xFF3060C0);
			}
		}
		g.text(shown, textX, textY, color, true);

		// Blinking cursor.
		if (focused && (System.currentTimeMillis() - focusedAt) / 500 % 2 == 0) {
			int cx = Math.max(0, Math.min(cursor - scroll, shown.length()));
			int pos = textX + g.width(shown.substring(0, cx));
			// An underscore at the end of the text, a one-pixel bar between characters.
			if (cursor >= text.length()) g.text("_", pos, textY, color, true);
			else g.fill(pos, textY - 1, pos + 1, textY + 9, 0xFFD0D0D0);
		}

		// Reports the caret area for text input.
		if (focused) {
			int cx = Math.max(0, Math.min(cursor - scroll, shown.length()));
			int pos = textX + g.width(shown.substring(0, cx));
			Mc.textInputArea(pos, textY, pos + 1, textY + 10);
		}
	}

	/** @return whether the click was inside the field */
	public boolean mouseClicked(double mx, double my, int button) {
		// Returning false lets other widgets handle a click outside.
		if (!Ui.inside(mx, my, x, y, w, h)) {
			if (focused) focus(false);
			return false;
		}
		focus(true);
		if (button == 1) {
			// Right click clears the field.
			setText("", true);
			return true;
		}
		// Cursor to the character under the click.
		int rel = (int) mx - (x + 17);
		String tail = text.substring(Math.min(scroll, text.length()));
		// The longest tail prefix that fits within the click offset gives the character count;
		// with 6-pixel characters a click 10 pixels in yields 1, so the cursor lands at scroll +
		// 1.
		int pos = scroll + Mc.get().font.plainSubstrByWidth(tail, Math.max(0, rel)).length();
		cursor = Math.max(0, Math.min(text.length(), pos));
		// Holding shift keeps the old anchor, extending the selection.
		if (!Mc.shift()) anchor = cursor;
		return true;
	}

	public boolean charTyped(int codePoint) {
		if (!focused) return false;
		// Rejected code points still return true, consuming the keystroke while focused.
		if (codePoint < 32 || codePoint == 127 || !Character.isValidCodePoint(codePoint)) return true;
		insert(new String(Character.toChars(codePoint)));
		return true;
	}

	public boolean keyPressed(int key) {
		if (!focused) return false;
		boolean shift = Mc.shift(), ctrl = Mc.control();

		// GLFW codes for escape, enter and keypad enter, each of which drops focus.
		if (key == 256 || key == 257 || key == 335) {
			focus(false);
			return true;
		}
		if (ctrl && key == 65) { // select all
			anchor = 0;
			cursor = text.length();
			return true;
		}
		if (ctrl && key == 67) { // copy
			Mc.get().keyboardHandler.setClipboard(selected());
			return true;
		}
		if (ctrl && key == 88) { // cut
			Mc.get().keyboardHandler.setClipboard(selected());
			insert("");
			return true;
		}
		if (ctrl && key == 86) { // paste
			insert(filter(Mc.get().keyboardHandler.getClipboard()));
			return true;
		}
		if (key == 259) { // backspace
			// With no selection the anchor is first moved one character or word left, so
			// insert("") deletes that range.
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
		// Any other key is consumed while focused.
		return true;
	}

	private String selected() {
		return text.substring(Math.min(cursor, anchor), Math.max(cursor, anchor));
	}

	private void insert(String value) {
		int s = Math.min(cursor, anchor), e = Math.max(cursor, anchor);
		String string = text.substring(0, s) + value + text.substring(e);
		// An edit past 256 characters is discarded whole, so an over-long paste inserts nothing
		// and onChange is not called.
		if (string.length() > 256) return;
		text = string;
		cursor = anchor = s + value.length();
		onChange.accept(text);
	}

	/**
	 * Skips spaces then non-spaces leftward; in "ab cd" from 5 it stops at 3, and from 3 it stops
	 * at 0.
	 */
	private int wordLeft(int from) {
		int i = from;
		while (i > 0 && text.charAt(i - 1) == ' ') i--;
		while (i > 0 && text.charAt(i - 1) != ' ') i--;
		return i;
	}

	private int wordRight(int from) {
		int i = from;
		while (i < text.length() && text.charAt(i) == ' ') i++;
		while (i < text.length() && text.charAt(i) != ' ') i++;
		return i;
	}
}
