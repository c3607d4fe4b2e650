/*
 * Drives a Host in a temporary directory with scripted command strings and checks the frame lines
 * and prefs text it gives back, covering the settings screens, the cheat row, R and U on a
 * looked-at block or mob, and the list's keys. The helpers read frames: click turns the position
 * Host.on gives for a part into a click command, x parses that position's first number, and shows
 * tells whether Host.with finds the part.
 */
package io.github.garnonor.kei.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J19 settings, J20 world lookup, J21 keys. */
class SettingsJob {
    static String click(List<String> frame, String part) {
        return "click " + Host.on(frame, part);
    }

    static int x(List<String> frame, String part) {
        return Integer.parseInt(Host.on(frame, part).split(" ")[0]);
    }

    static boolean shows(List<String> frame, String part) {
        return !Host.with(frame, part).isEmpty();
    }

    @Test
    void j19_gearOpensFourTabsRowsApplyAndSaveKeysButton(@TempDir Path dir) throws Exception {
        Host h = new Host(dir);
        List<String> f = h.type("join single", "tick 12", "open inventory", "frame");
        f = h.type(click(f, "kei:icon/settings"), "frame");
        assertTrue(shows(f, "\"Item List\"") && shows(f, "Cheat mode"), f.toString());
        f = h.type(click(f, "minecraft:writable_book x"), "frame");
        assertTrue(shows(f, "\"Bookmarks & History\"") && shows(f, "History rows"), f.toString());
        f = h.type(click(f, "minecraft:crafting_table x"), "frame");
        assertTrue(shows(f, "\"Recipes\"") && shows(f, "Show drops"), f.toString());
        f = h.type(click(f, "minecraft:painting x"), "frame");
        // The text field's x starts past 213 and must drop below it as soon as the Right button is
        // clicked.
        assertTrue(shows(f, "\"Appearance\"") && x(f, "widget/text_field") > 213, f.toString());
        f = h.type(click(f, "\"Right\""), "frame");
        assertTrue(x(f, "widget/text_field") < 213, "the list moved left at once");
        assertTrue(h.prefs().contains("\"side\": 1"), h.prefs());
        f = h.type(click(f, "Key Bind"), "frame");
        assertTrue(shows(f, "\"Key Binds\"") && shows(f, "\"Done\""), f.toString());
    }

    @Test
    void j19_modListEntryCheatRowGreyedUnlessAllowed(@TempDir Path dir) throws Exception {
        Host h = new Host(dir);
        List<String> f = h.type("join single", "tick 12", "mods", "frame");
        // cheat is built once from this first frame and reused, so the row must keep its position
        // across the gamemode change.
        String cheat = click(f, "Cheat mode");
        int on = Host.with(f, "checkbox_selected").size();
        assertEquals(on, Host.with(h.type(cheat, "frame"), "checkbox_selected").size(), "greyed for a survival player");
        // After gamemode creative the same click adds exactly one checked box, and cheat must then
        // be on in the prefs.
        assertEquals(on + 1, Host.with(h.type("gamemode creative", cheat, "frame"), "checkbox_selected").size());
        assertTrue(h.prefs().contains("\"cheat\": true"), h.prefs());
    }

    @Test
    void j20_lookAtABlockOrMobAndPressRorU(@TempDir Path dir) throws Exception {
        Host h = new Host(dir);
        h.type("join single", "tick 12", "look block minecraft:wheat", "key r", "tick", "frame");
        assertTrue(shows(h.after("frame"), "minecraft:wheat_seeds x"), "recipes of the block's item: " + h.out);
        h.type("close", "look entity minecraft:pig", "key u", "tick", "frame");
        assertTrue(shows(h.after("frame"), "minecraft:pig_spawn_egg x"), "uses of the mob's spawn egg: " + h.out);
        // Each of these targets must leave nothing after R: the frame is compared to an empty
        // list.
        for (String nothing : List.of("entity minecraft:giant", "block minecraft:air", "none")) {
            h.type("close", "look " + nothing, "key r", "tick", "frame");
            assertEquals(List.of(), h.after("frame"), "no screen for " + nothing);
        }
    }

    @Test
    void j21_keysToggleListFocusSearchGoBackAndToggleCheat(@TempDir Path dir) throws Exception {
        Host h = new Host(dir);
        // Ctrl+O here hides the list; the next step starts with Ctrl+O again to bring it back
        // before searching.
        List<String> f = h.type("join single", "gamemode creative", "tick 12", "open crafting", "key o ctrl", "frame");
        assertFalse(shows(f, "kei:"), "Ctrl+O hides the list");
        f = h.type("key o ctrl", "key f ctrl", "type iron pickaxe", "key f ctrl", "frame");
        f = h.type(click(f, "minecraft:iron_pickaxe x"), "frame");
        // R over the card's ingredient pushes its recipes; Backspace comes back to the pickaxe, then to the table
        f = h.type("move " + Host.on(f, "minecraft:iron_ingot x"), "key r", "key backspace", "frame");
        // The stick belongs to the pickaxe's recipe and raw iron to the ingot's, so this tells the
        // back step reached the pickaxe card.
        assertTrue(shows(f, "minecraft:stick x") && !shows(f, "minecraft:raw_iron"), f.toString());
        f = h.type("key backspace", "frame");
        assertTrue(shows(f, "crafting_table.png"), f.toString());
        // the cheat key is unbound: bind it to K in the key binds screen the settings open
        f = h.type(click(f, "kei:icon/settings"), "frame");
        // The list is scrolled before the frame is taken, so the frame holds the Not Bound row
        // clicked next.
        f = h.type(click(f, "Key Bind"), "scroll 213 120 -20", "frame");
        // After K is bound, two escapes leave the key binds and the settings, and the final K must
        // switch cheat on.
        h.type(click(f, "Not Bound"), "key k", "key escape", "key escape", "key k");
        assertTrue(h.prefs().contains("\"cheat\": true"), h.prefs());
    }

    @Test
    void j21_itemKeysIgnoredWhileTypingInTheSearch(@TempDir Path dir) throws Exception {
        Host h = new Host(dir);
        List<String> f = h.type("join single", "tick 12", "open crafting", "frame");
        // With the search focused, each key press over the stone is followed by the same letter
        // typed, so the item keys must do nothing.
        f = h.type("key f ctrl", "move " + Host.on(f, "minecraft:stone x"), "key a", "type a", "key r", "type r",
                "key u", "type u", "frame");
        assertTrue(shows(f, "crafting_table.png") && !shows(f, "kei:icon/star"), "no recipes, no bookmark: " + f);
        h.quit();
        // The prefs are read after quit and must hold the three typed letters as the search text.
        assertTrue(h.prefs().contains("\"search\": \"aru\""), h.prefs());
    }
}
