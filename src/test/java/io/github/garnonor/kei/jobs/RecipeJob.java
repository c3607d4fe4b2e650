/*
 * Checks the recipe screen opened with R (recipes) or U (uses) over items in the list or over
 * container slots. Tests also switch its tabs with Tab, clicks and the wheel, turn its pages, step
 * back with Backspace and close it with Esc. Each test runs one kept-alive game through Host.type,
 * starting with the START script, and quits it at the end. Screens are recognized by printed text:
 * shows() looks for quoted labels, and TITLE marks the crafting table screen itself.
 */
package io.github.garnonor.kei.jobs;

import static io.github.garnonor.kei.jobs.Host.on;
import static io.github.garnonor.kei.jobs.Host.with;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J8 recipes of an item and J9 uses of an item: the recipe screen, its tabs, pages, history and station column. */
class RecipeJob {
    /**
     * The script ends with "frame", so the returned output holds the list's item positions.
     */
    static final String[] START = {"join single", "tick 20", "open crafting", "frame"};
    static final String TITLE = "container/crafting_table.png";

    /**
     * Text is matched with its surrounding quotes, so "Smelting" must be a whole printed label
     * rather than part of a longer line.
     */
    static boolean shows(List<String> frame, String text) {
        return !with(frame, "\"" + text + "\"").isEmpty();
    }

    @Test
    void j8_recipesOfAnItem(@TempDir Path dir) throws Exception {
        Host h = new Host(dir);
        List<String> list = h.type(START);
        List<String> stone = h.type("move " + on(list, "minecraft:stone x"), "key r", "frame");
        assertTrue(shows(stone, "Smelting") && !with(stone, "minecraft:cobblestone x").isEmpty(), "stone's recipes: " + stone);
        // The info tab names the item by its id, so its frame contains "minecraft:stone" as text.
        assertTrue(shows(h.type("key tab", "frame"), "minecraft:stone"), "Tab: the info tab");
        assertTrue(shows(h.type("key tab shift", "frame"), "Smelting"), "Shift+Tab: back");
        assertTrue(shows(h.type("click " + on(stone, "minecraft:book"), "frame"), "Item Info"), "tab clicked");
        // Positions come from the first stone frame, whose tab row is assumed unchanged.
        assertTrue(shows(h.type("scroll " + on(stone, "minecraft:book") + " 1", "frame"), "Smelting"), "tab by wheel");
        // R over a card's slot shows that item; Backspace goes back, Esc closes to the container
        List<String> cobble = h.type("move " + on(stone, "minecraft:cobblestone x"), "key r", "frame");
        assertTrue(shows(cobble, "minecraft:cobblestone") && !shows(cobble, "Smelting"), "cobblestone: " + cobble);
        assertTrue(shows(h.type("key backspace", "frame"), "Smelting"), "back to stone");
        List<String> closed = h.type("key escape", "frame");
        // The crafting table texture being drawn again, with no Smelting tab, means Esc left the
        // recipe screen.
        assertTrue(!with(closed, TITLE).isEmpty() && !shows(closed, "Smelting"), "closed: " + closed);
        h.quit();
    }

    @Test
    void j8_slotsEmptyStacksAndHiddenCategories(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("config/kei"));
        // The prefs file is written before the first type() starts the game, so the smelting
        // category starts out hidden.
        Files.writeString(dir.resolve("config/kei/prefs.json"), "{\"hiddenCategories\": [\"kei:smelting\"]}");
        Host h = new Host(dir);
        List<String> list = h.type(START);
        // the crafting table's first grid slot (empty) and first hotbar slot, in vanilla geometry
        List<String> empty = h.type("hold minecraft:stone", "move 163 62", "key r", "frame");
        // The crafting table screen is still drawn, so no recipe screen opened.
        assertFalse(with(empty, TITLE).isEmpty(), "R over an empty slot does nothing: " + empty);
        List<String> slot = h.type("move 141 187", "key r", "frame");
        // Stone still opens, but without its Smelting tab, because that category is hidden.
        assertTrue(shows(slot, "minecraft:stone") && !shows(slot, "Smelting"), "hidden category left out: " + slot);
        list = h.type("key escape", "frame");
        List<String> click = h.type("click " + on(list, "minecraft:crafting_table x"), "frame");
        assertTrue(shows(click, "Crafting") && !with(click, "minecraft:oak_planks x").isEmpty(), "left click: " + click);
        h.quit();
    }

    @Test
    void j9_usesOfAnItem(@TempDir Path dir) throws Exception {
        Host h = new Host(dir);
        List<String> list = h.type(START);
        List<String> uses = h.type("move " + on(list, "minecraft:cobblestone x"), "key u", "frame");
        assertTrue(shows(uses, "Smelting") && !with(uses, "kei:icon/uses").isEmpty(), "cobblestone's uses: " + uses);
        List<String> flipped = h.type("click " + on(uses, "kei:icon/uses"), "frame");
        assertTrue(shows(flipped, "minecraft:cobblestone") && !shows(flipped, "Smelting"), "flipped: " + flipped);
        // the station column: left click lists the whole category on pages, right click the station's uses
        String furnace = on(h.type("key backspace", "frame"), "minecraft:furnace x");
        List<String> all = h.type("click " + furnace, "frame");
        // The category view spans two pages and has no uses toggle.
        assertTrue(shows(all, "1/2") && with(all, "kei:icon/uses").isEmpty(), "all smelting: " + all);
        assertTrue(shows(h.type("key right", "frame"), "2/2"), "page by key");
        assertTrue(shows(h.type("scroll " + on(all, "\"Smelting\"") + " 1", "frame"), "1/2"), "page by wheel");
        // A right click on the same station shows its uses, also two pages, with the toggle
        // present.
        List<String> station = h.type("key backspace", "click " + furnace + " right", "frame");
        assertTrue(shows(station, "1/2") && !with(station, "kei:icon/uses").isEmpty(), "furnace uses: " + station);
        // right click in the list shows uses too
        list = h.type("key escape", "frame");
        List<String> right = h.type("click " + on(list, "minecraft:crafting_table x") + " right", "frame");
        // A right click on a list cell opens uses for the crafting table, four pages here.
        assertTrue(shows(right, "1/4") && !with(right, "kei:icon/uses").isEmpty(), "right click: " + right);
        h.quit();
    }
}
