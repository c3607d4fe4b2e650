package io.github.garnonor.kei.v1_21_1.client.gui;

import io.github.garnonor.kei.core.Prefs;
import io.github.garnonor.kei.core.SearchQuery;
import io.github.garnonor.kei.v1_21_1.client.Mc;
import io.github.garnonor.kei.v1_21_1.client.Session;
import io.github.garnonor.kei.v1_21_1.client.gfx.Gfx;
import io.github.garnonor.kei.v1_21_1.client.gfx.Ui;
import io.github.garnonor.kei.v1_21_1.client.logic.Cheats;
import io.github.garnonor.kei.v1_21_1.client.logic.Craftable;
import io.github.garnonor.kei.v1_21_1.client.logic.Groups;
import io.github.garnonor.kei.v1_21_1.data.Entry;
import io.github.garnonor.kei.v1_21_1.data.Index;
import io.github.garnonor.kei.v1_21_1.data.ItemKey;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** The scrollable item grid with its search box.
 *  Shows filtered item stacks in a fixed grid, scrolls with the wheel or the slim scrollbar (or turns pages),
 *  clicks open recipes or uses and (in cheat mode) give items. Its pane is drawn by {@link Ui#window}. */
public final class ItemPanel {
  public static final int PAD = 7;        // padding inside the pane
  public static final int SCROLL_W = 14;  // width of the scrollbar track
  private static final int FOOT_H = 20;   // height of the page-turn footer

  /** One grid cell: an item, a "+N" group stack, or a close marker, tagged with its group. */
  enum Kind { ITEM, GROUP, CLOSE }
  record Cell(Kind kind, Entry entry, String group, int size) {}

  public int x, y, w, h;          // overall pane rect, fixed by layout()
  private int gridX, gridY;       // top-left of the slot grid
  private int cols, rows;         // grid size in cells
  private int scrollX;            // x of the scrollbar track
  private int footY;              // y of the page-turn footer (item-list page mode)
  public boolean visible;         // false until the pane fits the screen

  /**
   * Any edit jumps back to the top of the results.
   */
  public final SearchField search = new SearchField(text -> {
    Session.prefs().search = text;
    scroll = 0;
  });
  /** Buttons packed to the right of the search box: settings, hide. */
  private final List<IconButton> rightButtons = new ArrayList<>();
  private List<Cell> cells = new ArrayList<>();  // rebuilt by refresh(), drawn in the grid
  private int scroll;             // index of the first visible row
  private boolean draggingThumb;
  /**
   * The -1 sentinels make the first refresh always build.
   */
  private int builtGeneration = -1;
  private String builtQuery;
  private int builtSort = -1;
  private boolean builtCraft, builtGroups;
  private int builtExpand = -1, builtCraftHash;
  private Map<Entry, String> groupOf = Map.of();
  private int groupGeneration = -1;
  private final Set<String> expanded = new HashSet<>();
  private int expandVersion;
  private Set<ItemKey> craftable = Set.of();
  private int craftHash;
  private long nextCraftCheck;

  // click vs drag: a press on a cell marks it; moving past the threshold starts a
  // carried-item drag; releasing on the same cell opens recipes / gives items instead
  private int pressIndex = -1, pressButton;
  private double pressX, pressY;

  public ItemPanel() {
    Prefs p = Session.prefs();
    if (p.rememberSearch && p.search != null) search.setText(p.search, false);

    IconButton settings = new IconButton(20, 20, () -> IconButton.Icon.sprite(Ui.icon("settings"), 16, 16),
        () -> List.of(Component.translatable("kei.settings")), b -> Overlay.openSettings());
    IconButton hide = new IconButton(20, 20, () -> IconButton.Icon.sprite(Ui.icon(Session.prefs().side == 1 ? "hide_left" : "hide_right"), 16, 16),
        () -> List.of(Component.translatable("kei.hide")), b -> {
          Session.prefs().listHidden = true;
          search.focus(false);
          Session.save();
        });
    rightButtons.add(settings);
    rightButtons.add(hide);
  }

  /** Fit the pane into the rect (x0,y0)-(x1,y1), docked to its right edge when 'alignRight'. */
  public void layout(int x0, int y0, int x1, int y1, boolean alignRight) {
    int space = x1 - x0;
    boolean pages = Session.prefs().pages;
    int barW = pages ? 0 : 16;
    // Cells are 18 px. For example, 200 px of space without pages gives (200 - 14 - 16) / 18 = 9
    // columns.
    int wantCols = (space - PAD * 2 - barW) / 18;
    cols = Math.min(Session.prefs().columns, wantCols);
    int searchH = 20;
    int footRoom = pages ? FOOT_H : 0;
    // The 4 px is the gap between the search box and the grid.
    rows = (y1 - y0 - PAD * 2 - searchH - 4 - footRoom) / 18;
    // Below 3x2 the pane is hidden and the remaining geometry is left unchanged.
    visible = cols >= 3 && rows >= 2;
    if (!visible) return;
    w = PAD * 2 + cols * 18 + barW;
    h = PAD * 2 + searchH + 4 + rows * 18 + footRoom;
    x = alignRight ? x1 - w : x0;
    y = y0;
    search.x = x + PAD; search.y = y + PAD; search.h = searchH;
    // Each button takes 22 px: 20 px wide plus a 2 px gap.
    search.w = w - PAD * 2 - rightButtons.size() * 22; // search, then the buttons right after it
    gridX = x + PAD; gridY = y + PAD + searchH + 4;
    scrollX = gridX + cols * 18 + 2;
    footY = gridY + rows * 18 + 3;
    int bx = search.x + search.w + 2;
    for (IconButton b : rightButtons) { b.x = bx; b.y = search.y; bx += b.w + 2; }
    // Must run before the clamp below, because maxScroll depends on the freshly built cell count.
    refresh();
    // Page mode only scrolls by whole pages, so the offset snaps down to a page start, e.g. scroll
    // 7 with 5 rows becomes 5.
    if (pages) scroll = scroll / rows * rows; // only whole pages fit now
    scroll = Math.max(0, Math.min(scroll, maxScroll()));
  }

  /**
   * Ceiling division with at least one page, e.g. 23 rows at 5 per page gives 5.
   */
  private int pageCount() { return Math.max(1, (totalRows() + rows - 1) / Math.max(1, rows)); }

  /** Turn 'pages' whole pages, clamped. */
  private void turn(int pages) {
    int to = Math.max(0, Math.min(maxScroll(), scroll + pages * rows));
    if (to != scroll) { Mc.click(); scroll = to; }
  }

  /**
   * Ceiling division. The guard avoids dividing by zero before the first layout.
   */
  private int totalRows() { return (cells.size() + cols - 1) / Math.max(1, cols); }
  private int maxScroll() {
    // In page mode the last page starts on a page boundary even when partly filled, e.g. 23 rows
    // at 5 per page gives 5 pages and a maximum of 20.
    if (Session.prefs().pages) return (pageCount() - 1) * rows;
    return Math.max(0, totalRows() - rows);
  }

  /** Re-derive the craftable set from what the player can make right now, throttled. */
  private void updateCraftable(Index index) {
    LocalPlayer p = Mc.player();
    long now = System.currentTimeMillis();
    if (p == null || now < nextCraftCheck) return;
    // The next check time is set before computing, so checks run at most once every 250 ms.
    nextCraftCheck = now + 250;
    net.minecraft.client.gui.screens.Screen sc = Mc.screen();
    Map<net.minecraft.world.item.Item, Integer> counts = Craftable.counts(p, sc instanceof net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> c ? c.getMenu() : null);
    // Mixing in the generation makes a reload re-derive the set even when the item counts are
    // unchanged. Only a changed hash triggers the recompute.
    int h = counts.hashCode() * 31 + Session.generation();
    if (h != craftHash) {
      craftHash = h;
      craftable = Craftable.craftable(index, counts);
    }
  }

  /** Recompute the displayed cells from the current index, search query and sort, when one changed. */
  private void refresh() {
    Index index = Session.index();
    Prefs p = Session.prefs();
    String q = search.text();
    boolean craft = p.craftableOnly;
    boolean groups = p.groups;
    // Runs before the cache check so that a changed craftHash can invalidate the cells built
    // below.
    if (craft) updateCraftable(index);
    int gen = Session.generation();
    // craftHash only counts while the craftable filter is on.
    if (gen == builtGeneration && q.equals(builtQuery) && p.sort == builtSort && craft == builtCraft
        && groups == builtGroups && expandVersion == builtExpand && (!craft || craftHash == builtCraftHash)) return;
    builtGeneration = gen; builtQuery = q; builtSort = p.sort; builtCraft = craft;
    builtGroups = groups; builtExpand = expandVersion; builtCraftHash = craftHash;
    // Group keys from an older generation may no longer exist, so expanded groups are forgotten
    // with them.
    if (groupGeneration != gen) { groupOf = Groups.compute(index.entries); groupGeneration = gen; expanded.clear(); }
    SearchQuery query = SearchQuery.parse(q);
    if (query.uses(SearchQuery.Kind.TOOLTIP)) { // lazily compute tooltips before scanning them
      for (Entry e : index.entries) if (!e.hasTooltip()) e.computeTooltip(Mc.level(), Mc.player());
    }
    List<Entry> list = new ArrayList<>();
    for (Entry e : index.entries) {
      if (craft && !craftable.contains(e.key)) continue;
      if (query.matches(e)) list.add(e);
    }
    Comparator<Entry> byOrder = Comparator.comparingInt(e -> e.order); // ties fall back to index order
    if (p.sort == 1) list.sort(Comparator.comparing(Entry::name).thenComparing(byOrder));
    else if (p.sort == 0) list.sort(Comparator.comparing((Entry e) -> !e.modId.equals("minecraft")).thenComparing(Entry::modName).thenComparing(byOrder));
    List<Cell> out = new ArrayList<>(list.size());
    // Grouping applies only to the unfiltered list. A search or the craftable filter always shows
    // flat items.
    if (groups && query.isEmpty() && !craft) {
      // Insertion order keeps members in sort order, so a group's first member is its shown stack.
      Map<String, List<Entry>> members = new LinkedHashMap<>();
      for (Entry e : list) {
        String gk = groupOf.get(e);
        if (gk != null) members.computeIfAbsent(gk, k -> new ArrayList<>()).add(e);
      }
      Set<String> done = new HashSet<>();
      for (Entry e : list) {
        String gk = groupOf.get(e);
        if (gk == null) { out.add(new Cell(Kind.ITEM, e, null, 1)); continue; }
        // A group is emitted once, at the position of its first sorted member.
        if (!done.add(gk)) continue;
        List<Entry> m = members.get(gk);
        if (expanded.contains(gk)) {
          // An expanded group lays out all members, then one close cell that reuses the first
          // entry.
          for (Entry x : m) out.add(new Cell(Kind.ITEM, x, gk, m.size()));
          out.add(new Cell(Kind.CLOSE, m.get(0), gk, m.size()));
        } else out.add(new Cell(Kind.GROUP, m.get(0), gk, m.size()));
      }
    } else for (Entry e : list) out.add(new Cell(Kind.ITEM, e, null, 1));
    this.cells = out;
    // An empty query never marks the field as not found.
    search.found = q.isEmpty() || !list.isEmpty(); // an empty query never counts as "not found"
  }

  /** Cell index under the mouse, or -1. */
  private int cellIndexAt(double mx, double my) {
    if (!Ui.inside(mx, my, gridX, gridY, cols * 18, rows * 18)) return -1;
    int col = (int) (mx - gridX) / 18;
    int row = (int) (my - gridY) / 18;
    // Row is relative to the view, so the scroll offset is added back.
    int index = (scroll + row) * cols + col;
    return index < cells.size() ? index : -1;
  }

  /** Stack under the mouse for MC tooltip rendering, or empty; close cells have none. */
  public ItemStack stackAt(double mx, double my) {
    if (!visible) return ItemStack.EMPTY;
    int index = cellIndexAt(mx, my);
    return index >= 0 && cells.get(index).kind != Kind.CLOSE ? cells.get(index).entry.stack : ItemStack.EMPTY;
  }

  public boolean isOver(double mx, double my) {
    return visible && Ui.inside(mx, my, x, y, w, h);
  }

  public void render(Gfx g, int mx, int my) {
    if (!visible) return;
    Ui.window(g, x, y, w, h);
    boolean warn = Session.recipesMissing() && Session.ready();
    // Makes room for the 9 px warning icon at the field's right end.
    search.reserveRight = warn ? 12 : 0;
    search.render(g, mx, my);
    int warnX = search.x + search.w - 13;
    // Centered vertically, e.g. a 20 px field gives (20 - 9) / 2 = 5.
    int warnY = search.y + (search.h - 9) / 2;
    if (warn) g.sprite(Ui.icon("warn"), warnX, warnY, 9, 9);

    boolean cheat = Session.cheating(); // also feeds each slot's tint below
    int hover = cellIndexAt(mx, my);
    Ui.slots(g, gridX, gridY, cols, rows);
    g.beginItems();
    for (int r = 0; r < rows; r++) {
      for (int c = 0; c < cols; c++) {
        int sx = gridX + c * 18, sy = gridY + r * 18;
        int index = (scroll + r) * cols + c;
        if (index >= cells.size()) continue;
        Cell cell = cells.get(index);
        if (cheat) {
          // cheat mode: tint every filled slot so it stands out
          g.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0x40FF3020);
        }
        if (cell.group != null && cell.kind != Kind.GROUP) // a family member or the collapse cell: tinted
          g.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0x303070FF);
        if (cell.kind == Kind.CLOSE) {
          g.sprite(Ui.icon("clear"), sx + 5, sy + 5, 9, 9);
        } else {
          g.item(cell.entry.stack, sx + 1, sy + 1);
          if (cell.kind == Kind.GROUP) g.decorations(cell.entry.stack, sx + 1, sy + 1, "+"); // "+" marks a collapsed group
        }
      }
    }
    g.endItems();
    if (Session.prefs().pages) {
      // item-list page mode: centered page label plus back/forward sprite buttons
      int pc = pageCount();
      // Clamped so a stale scroll never labels a page past the last one.
      int pg = Math.min(pc - 1, scroll / Math.max(1, rows));
      String txt = (pg + 1) + "/" + pc;
      int mid = x + w / 2;
      g.text(txt, mid - g.width(txt) / 2, footY + 5, Ui.LABEL, false);
      if (pg > 0) g.sprite(Ui.inside(mx, my, mid - 30, footY, 12, 17) ? Ui.PAGE_BACKWARD_HIGHLIGHTED : Ui.PAGE_BACKWARD, mid - 30, footY, 12, 17);
      if (pg < pc - 1) g.sprite(Ui.inside(mx, my, mid + 18, footY, 12, 17) ? Ui.PAGE_FORWARD_HIGHLIGHTED : Ui.PAGE_FORWARD, mid + 18, footY, 12, 17);
    } else {
      int trackH = rows * 18;
      Ui.sunken(g, scrollX, gridY, SCROLL_W, trackH);
      // scroller sprite is 12x15, drawn 1px in from the inlay so it fills the 14px-wide groove
      int thumbH = 15;
      int max = maxScroll();
      // With 8 rows the travel is 144 - 2 - 15 = 127 px, so scroll 5 of max 10 puts the thumb 63
      // px down.
      int thumbY = gridY + 1 + (max == 0 ? 0 : (int) ((trackH - 2 - thumbH) * ((double) scroll / max)));
      g.sprite(max == 0 ? Ui.SCROLLER_DISABLED : Ui.SCROLLER, scrollX + 1, thumbY, SCROLL_W - 2, thumbH);
    }
    for (IconButton b : rightButtons) b.render(g, mx, my);

    // hover highlight + item tooltip on top of everything
    if (hover >= 0) {
      Cell cell = cells.get(hover);
      // The row is made relative to the view by subtracting scroll.
      int c = hover % cols, r = hover / cols - scroll;
      int sx = gridX + c * 18, sy = gridY + r * 18;
      g.overlay(sx + 1, sy + 1, sx + 17, sy + 17, Ui.HOVER);
      if (cell.kind == Kind.CLOSE) Tooltips.text(List.of(Component.translatable("kei.group.close")), mx, my);
      else if (cell.kind == Kind.GROUP)
        Tooltips.item(cell.entry.stack, List.of(Component.translatable("kei.group.more", cell.size - 1).withStyle(net.minecraft.ChatFormatting.YELLOW)), mx, my);
      else Tooltips.item(cell.entry.stack, List.of(), mx, my);
    } else if (search.isOverIcon(mx, my))
      Tooltips.text(List.of(Component.translatable("kei.search.help.title"),
        Component.translatable("kei.search.help.1").withStyle(net.minecraft.ChatFormatting.GRAY),
        Component.translatable("kei.search.help.2").withStyle(net.minecraft.ChatFormatting.GRAY),
        Component.translatable("kei.search.help.3").withStyle(net.minecraft.ChatFormatting.GRAY)), mx, my);
    else if (warn && Ui.inside(mx, my, warnX, warnY, 9, 9))
      Tooltips.text(List.of(Component.translatable("kei.no_recipes"),
        Component.translatable("kei.no_recipes.hint").withStyle(net.minecraft.ChatFormatting.GRAY)), mx, my);
    else for (IconButton b : rightButtons)
      if (b.isOver(mx, my)) Tooltips.text(b.tooltip(), mx, my);
  }

  public boolean mouseClicked(double mx, double my, int button, net.minecraft.client.gui.screens.Screen screen) {
    if (!isOver(mx, my)) { search.focus(false); return false; }
    // Dropping a carried stack on the pane deletes it before any other click handling.
    if (screen instanceof net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> cont && Cheats.deleteCarried(cont.getMenu()))
      return true; // the carried stack was deleted
    if (search.mouseClicked(mx, my, button)) return true;
    for (IconButton b : rightButtons) if (b.click(mx, my, button)) return true;
    if (Session.prefs().pages) {
      int mid = x + w / 2;
      // Both left and right clicks turn pages.
      if (button <= 1 && Ui.inside(mx, my, mid - 30, footY, 12, 17)) { turn(-1); return true; }
      if (button <= 1 && Ui.inside(mx, my, mid + 18, footY, 12, 17)) { turn(1); return true; }
    } else if (Ui.inside(mx, my, scrollX, gridY, SCROLL_W, rows * 18)) { draggingThumb = true; dragThumb(my); return true; }
    int index = cellIndexAt(mx, my);
    if (index >= 0) {
      // A middle click in cheat mode gives a full stack at once and records no press.
      if (button == 2 && Session.cheating() && cells.get(index).kind != Kind.CLOSE) {
        ItemStack m = cells.get(index).entry.stack;
        Cheats.give(m, m.getMaxStackSize());
        return true;
      }
      // Recipes and gives happen on release, so a press can still turn into a drag.
      pressIndex = index; pressButton = button; pressX = mx; pressY = my;
    }
    return true;
  }

  private void dragThumb(double my) {
    int trackH = rows * 18 - 2, thumbH = 15;
    // Centers the thumb on the cursor. With 8 rows, trackH is 142 and the travel is 127 px, so a
    // cursor 63 px below the travel start maps to about half of maxScroll.
    double f = (my - gridY - 1.0 - thumbH / 2.0) / Math.max(1, trackH - thumbH);
    scroll = (int) Math.round(Math.max(0, Math.min(1, f)) * maxScroll());
  }

  public boolean mouseDragged(double mx, double my, int button) {
    if (draggingThumb) { dragThumb(my); return true; }
    // Uses Manhattan distance, so a move of more than 4 px in total starts the drag.
    if (pressIndex >= 0 && pressIndex < cells.size() && Math.abs(mx - pressX) + Math.abs(my - pressY) > 4) {
      Cell cell = cells.get(pressIndex);
      // Cleared so the later release neither opens recipes nor gives items.
      pressIndex = -1;
      if (cell.kind != Kind.CLOSE) Overlay.beginDrag(cell.entry.stack, null); // close cells carry no stack
      return true;
    }
    // Keeps claiming drag events while a press is pending under the threshold.
    return pressIndex >= 0;
  }

  public boolean mouseReleased(double mx, double my, int button) {
    if (draggingThumb) { draggingThumb = false; return true; }
    if (pressIndex < 0) return false;
    int same = cellIndexAt(mx, my);
    int idx = pressIndex;
    pressIndex = -1;
    // The cell list may have shrunk since the press, so the index is checked again.
    if (same != idx || idx >= cells.size()) return true; // released off the cell
    Cell cell = cells.get(idx);
    switch (cell.kind) {
      case GROUP -> {
        // cheat mode gives the stack, otherwise the group expands
        if (Session.cheating()) give(cell.entry.stack, pressButton);
        else { Mc.click(); expanded.add(cell.group); expandVersion++; }
      }
      case CLOSE -> { Mc.click(); expanded.remove(cell.group); expandVersion++; }
      default -> {
        if (Session.cheating()) give(cell.entry.stack, pressButton);
        else if (!Session.prefs().clickOpens) {}
        else if (pressButton == 1) Overlay.showUses(cell.entry.stack);
        else Overlay.showRecipes(cell.entry.stack);
      }
    }
    return true;
  }

  /** Cheat give: right click gives one, any other button a full stack. */
  private static void give(ItemStack stack, int button) {
    Cheats.give(stack, button == 1 ? 1 : stack.getMaxStackSize());
  }

  public boolean mouseScrolled(double mx, double my, double delta) {
    if (!isOver(mx, my) || delta == 0) return false;
    if (Session.prefs().pages) { // page turns instead of scrolling
      // One page per notch regardless of wheel speed, because only the sign of delta is used.
      scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(delta) * rows));
      return true;
    }
    // Shift scrolls one row less than a page, so one row stays in view.
    int rowsPerNotch = Mc.shift() ? Math.max(1, rows - 1) : 1; // shift: page scroll
    scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(delta) * rowsPerNotch));
    return true;
  }

  /** First visible grid row. */
  public int firstRow() { return scroll; }
  public int rowsShown() { return rows; }

  /** Replace the search query, drop the field's focus and reset scroll. */
  public void setSearch(String text) {
    search.setText(text, true);
    search.focus(false);
    scroll = 0;
  }

  public int resultCount() { return cells.size(); }

  /** Screen center of grid slot 'index', or null if off-grid. */
  public int[] cellCenter(int index) {
    // The index is a visible slot, so scroll is not added here. Any index below rows * cols gets a
    // center, even past the last cell.
    if (!visible || index < 0 || index >= rows * cols) return null;
    int c = index % cols, r = index / cols;
    return new int[] { gridX + c * 18 + 9, gridY + r * 18 + 9 };
  }

  /** Stack at grid slot 'index', counted from the first visible row, or empty. */
  public ItemStack cellStack(int index) {
    // Unlike cellCenter, the index here is shifted by the scroll offset. A close cell yields its
    // group's first entry stack.
    int cell = scroll * cols + index;
    return cell >= 0 && cell < cells.size() ? cells.get(cell).entry.stack : ItemStack.EMPTY;
  }
}
