/*
 * Keeps an editable query of at most 256 chars, with no control chars, plus a caret (cursor) and a
 * selection anchor (select). The selection is the span between the two and is empty when they are
 * equal. Typing, keys and paste all edit through insert, which replaces the selection and passes
 * each accepted edit to onChange. setText replaces the whole query and reports only when asked to.
 * render moves the view offset so the caret stays visible, then draws the selection band, the text
 * and a blinking caret.
 */
package io.github.garnonor.kei.v26_2.client.gui;

import io.github.garnonor.kei.v26_2.client.Mc;
import io.github.garnonor.kei.v26_2.client.gfx.Gfx;
import io.github.garnonor.kei.v26_2.client.gfx.Ui;

import java.util.function.Consumer;

/** A single-line text field with selection, clipboard and navigation keys. */
public final class SearchField {
  public int x, y, w;
  public int h = 16;

  private String query = "";
  private int cursor;
  /**
   * Anchor end of the selection. Keys and clicks move cursor and then set select to match unless
   * Shift is held, so Shift extends the selection.
   */
  private int select;
  /**
   * Index of the first visible char. Only render changes it.
   */
  private int view;
  private boolean active;
  /**
   * The blink phase is measured from this time, so the caret shows as soon as the field gains
   * focus.
   */
  private long activeSince;
  private final Consumer<String> onChange;

  /** Space reserved at the right edge of the text area. */
  public int reserveRight;

  /**
   * When false, the text is drawn in the alternate color. The owner sets it.
   */
  public boolean found = true;

  public SearchField(Consumer<String> onChange) {
    this.onChange = onChange;
  }

  public String text() {
    return query;
  }

  public boolean focused() {
    return active;
  }

  /**
   * The blink timer restarts only when focus is gained, and the input toggle is sent only when the
   * state actually changes.
   */
  public void focus(boolean value) {
    if (value && !active) activeSince = System.currentTimeMillis();
    if (value != active) Mc.textInput(this, value);
    active = value;
  }

  public void setText(String value, boolean notify) {
    String next = filter(value);
    // Truncation runs after filtering, so 300 printable chars keep their first 256.
    if (next.length() > 256) next = next.substring(0, 256);
    boolean changed = !next.equals(query);
    query = next;
    // Caret and anchor both go to the end, which clears any selection.
    cursor = select = query.length();
    if (changed && notify) onChange.accept(query);
  }

  private static String filter(String value) {
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      // Drops chars below space and the char 127, and keeps every other char.
      if (c >= ' ' && c != 127) out.append(c);
    }
    return out.toString();
  }

  public boolean isOver(double mx, double my) {
    return Ui.inside(mx, my, x, y, w, h);
  }

  public boolean isOverIcon(double mx, double my) {
    // The hit box is 13 px wide from x + 2, a little wider than the 12 px icon drawn at x + 3.
    return Ui.inside(mx, my, x + 2, y + (h - 12) / 2, 13, 12);
  }

  public void render(Gfx g, int mx, int my) {
    g.sprite(active ? Ui.TEXT_FIELD_HIGHLIGHTED : Ui.TEXT_FIELD, x, y, w, h);
    g.sprite(Ui.SEARCH, x + 3, y + (h - 12) / 2, 12, 12);
    int ox = x + 17;
    // Text width left after 17 px for the icon, 4 px of right margin and reserveRight. With w =
    // 100 and reserveRight = 0 this gives 79.
    int inner = w - 21 - reserveRight;
    int ty = y + (h - 8) / 2;

    // Keep the caret in view by scrolling the text horizontally.
    if (cursor < view) view = cursor;
    while (view < cursor && g.width(query.substring(view, cursor)) > inner) view++;
    // Longest piece of text from view that fits in inner; the min keeps substring in range if view
    // is past the end.
    String shown = g.font.plainSubstrByWidth(query.substring(Math.min(view, query.length())), inner);

    int color = found ? Ui.TEXT_FIELD_TEXT : -43691;

    // Selection band, drawn under the text.
    int lo = Math.min(cursor, select);
    // Ordered selection bounds, because the caret may sit on either side of the anchor.
    int hi = Math.max(cursor, select);
    if (active && lo != hi) {
      // Clips the selection to the visible slice and turns it into indexes within shown. With view
      // 5, lo 3, hi 12 and shown length 6, a is 0 and b is 6.
      int a = Math.max(lo, view) - view;
      int b = Math.min(hi, view + shown.length()) - view;
      if (b > a) {
        int x1 = ox + g.width(shown.substring(0, a));
        int x2 = ox + g.width(shown.substring(0, b));
        g.fill(x1, ty - 1, x2, ty + 9, 0xFF3060C0);
      }
    }
    g.text(shown, ox, ty, color, true);

    // Caret is on for 500 ms and off for 500 ms, starting on.
    if (active && (System.currentTimeMillis() - activeSince) / 500 % 2 == 0) {
      int c = Math.max(0, Math.min(cursor - view, shown.length()));
      int cx = ox + g.width(shown.substring(0, c));
      // At the end of the text an underscore is drawn; inside it, a 1 px bar.
      if (cursor >= query.length()) g.text("_", cx, ty, color, true);
      else g.fill(cx, ty - 1, cx + 1, ty + 9, 0xFFD0D0D0);
    }
    // Tell Minecraft where the caret is, for the IME.
    if (active) {
      // Computed apart from the blink, so the area is reported on every frame the field is
      // focused.
      int c = Math.max(0, Math.min(cursor - view, shown.length()));
      int cx = ox + g.width(shown.substring(0, c));
      Mc.textInputArea(cx, ty, cx + 1, ty + 10);
    }
  }

  /**
   * A click outside unfocuses the field and is not consumed. A right click clears the text and
   * notifies. Any other click puts the caret at the char under the mouse.
   */
  public boolean mouseClicked(double mx, double my, int button) {
    if (!isOver(mx, my)) {
      if (active) focus(false);
      return false;
    }
    focus(true);
    if (button == 1) {
      setText("", true);
      return true;
    }
    int rel = (int) mx - (x + 17);
    String tail = query.substring(Math.min(view, query.length()));
    // The caret index is view plus the number of visible chars that fit in rel px. A click left of
    // the text start gives rel below 0, which counts as 0 chars and lands on view.
    int index = view + Mc.get().font.plainSubstrByWidth(tail, Math.max(0, rel)).length();
    cursor = Math.max(0, Math.min(query.length(), index));
    // A Shift-click keeps the anchor, so the selection extends to the click.
    if (!Mc.shift()) select = cursor;
    return true;
  }

  public boolean charTyped(int codePoint) {
    if (!active) return false;
    // Rejected code points are still consumed. A supplementary code point becomes two chars.
    if (codePoint < 32 || codePoint == 127 || !Character.isValidCodePoint(codePoint)) return true;
    insert(new String(Character.toChars(codePoint)));
    return true;
  }

  public boolean keyPressed(int key) {
    if (!active) return false;
    boolean shift = Mc.shift();
    boolean ctrl = Mc.control();
    // Each of these three keys drops focus.
    if (key == 256 || key == 257 || key == 335) {
      focus(false);
      return true;
    }
    // Select all: anchor at 0, caret at the end.
    if (ctrl && key == 65) {
      select = 0;
      cursor = query.length();
      return true;
    }
    if (ctrl && key == 67) {
      Mc.get().keyboardHandler.setClipboard(selected());
      return true;
    }
    if (ctrl && key == 88) {
      Mc.get().keyboardHandler.setClipboard(selected());
      // Cut copies the selection, then deletes it by inserting nothing.
      insert("");
      return true;
    }
    if (ctrl && key == 86) {
      // Pasted text is filtered first. If the result would pass 256 chars, insert rejects the
      // whole paste.
      insert(filter(Mc.get().keyboardHandler.getClipboard()));
      return true;
    }
    if (key == 259) { // backspace
      // With no selection, the anchor first moves one char or one word left, so insert("") deletes
      // that span. With a selection, only the selection is deleted.
      if (cursor == select && cursor > 0) select = ctrl ? wordLeft(cursor) : cursor - 1;
      insert("");
      return true;
    }
    if (key == 261) { // delete
      // Same as backspace but to the right of the caret.
      if (cursor == select && cursor < query.length()) select = ctrl ? wordRight(cursor) : cursor + 1;
      insert("");
      return true;
    }
    if (key == 263) {
      // With Ctrl the caret jumps to the word start; otherwise it moves one char, clamped at 0.
      cursor = ctrl ? wordLeft(cursor) : Math.max(0, cursor - 1);
      if (!shift) select = cursor;
      return true;
    }
    if (key == 262) {
      cursor = ctrl ? wordRight(cursor) : Math.min(query.length(), cursor + 1);
      if (!shift) select = cursor;
      return true;
    }
    if (key == 268) {
      cursor = 0;
      if (!shift) select = cursor;
      return true;
    }
    if (key == 269) {
      cursor = query.length();
      if (!shift) select = cursor;
      return true;
    }
    // Every other key is consumed while focused.
    return true;
  }

  private String selected() {
    // Empty when nothing is selected.
    return query.substring(Math.min(cursor, select), Math.max(cursor, select));
  }

  private void insert(String value) {
    int lo = Math.min(cursor, select);
    int hi = Math.max(cursor, select);
    String next = query.substring(0, lo) + value + query.substring(hi);
    // An over-long edit is dropped whole, with no callback and no change to the query.
    if (next.length() > 256) return;
    query = next;
    // Caret and anchor end just after the inserted text.
    cursor = select = lo + value.length();
    onChange.accept(query);
  }

  /**
   * Skips spaces to the left, then non-spaces. In "ab  cd", from 6 it returns 4; from 4 it skips
   * the spaces to 2 and returns 0.
   */
  private int wordLeft(int from) {
    int i = from;
    while (i > 0 && query.charAt(i - 1) == ' ') i--;
    while (i > 0 && query.charAt(i - 1) != ' ') i--;
    return i;
  }

  /**
   * Mirror of wordLeft. In "ab  cd", from 0 it returns 2, and from 2 it returns 6.
   */
  private int wordRight(int from) {
    int i = from;
    while (i < query.length() && query.charAt(i) == ' ') i++;
    while (i < query.length() && query.charAt(i) != ' ') i++;
    return i;
  }
}
