package io.github.garnonor.kei.jobs;

import static io.github.garnonor.kei.jobs.Host.at;
import static io.github.garnonor.kei.jobs.Host.itemAt;
import static io.github.garnonor.kei.jobs.Host.listed;
import static io.github.garnonor.kei.jobs.Host.with;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J3 Item list, J4 Search, J5 Sort, J6 Groups, J7 Craftable only. */
class ItemListJob {
    private static final List<String> PLANKS =
            List.of("minecraft:oak_planks", "minecraft:spruce_planks", "minecraft:birch_planks");
    /** The inventory with the list as a player first sees it (default settings): where things are drawn. */
    static List<String> start;
    static String field;

    @TempDir
    Path dir;

    @BeforeAll
    static void firstLook(@TempDir Path dir) {
        Host host = new Host(dir);
        host.run("join single", "open inventory", "frame");
        start = host.after("frame");
        field = "click " + at(start, "minecraft:widget/text_field");
    }

    /** Writes prefs.json as the settings screen would leave it. */
    private Host withPrefs(String prefs) throws IOException {
        Files.createDirectories(dir.resolve("config/kei"));
        Files.writeString(dir.resolve("config/kei/prefs.json"), prefs);
        return new Host(dir);
    }

    @Test
    void j3_itemListBesideTheContainerPagesTooltipAndHide() {
        Host host = new Host(dir);
        String log = at(start, "minecraft:oak_log");
        host.run("join single", "open inventory", "move " + log, "frame",
                "click " + at(start, "minecraft:recipe_book/page_forward"), "frame", "scroll " + log + " 1", "frame",
                "click " + at(start, "kei:icon/hide_right"), "frame");
        List<String> first = host.after("frame", 1);
        assertTrue(itemAt(first, "minecraft:oak_log")[0] >= 301, "right of the inventory window");
        assertFalse(with(first, "\"Oak Log\"").isEmpty() || with(first, "\"Minecraft\"").isEmpty(), "tooltip + mod");
        assertFalse(with(host.after("frame", 2), "\"2/").isEmpty(), "footer arrow: page 2");
        assertFalse(with(host.after("frame", 3), "\"1/").isEmpty(), "wheel up: page 1");
        List<String> hidden = host.after("frame", 4);
        assertTrue(listed(hidden).isEmpty(), hidden.toString());
        // the edge tab brings it back (hidden is saved); the creative inventory shows it too by default
        host.run("join single", "open inventory", "frame", "click " + at(hidden, "kei:icon/hide_left"), "frame",
                "gamemode creative", "open inventory", "frame");
        assertTrue(listed(host.after("frame", 1)).isEmpty());
        assertEquals("minecraft:oak_log", listed(host.after("frame", 2)).getFirst());
        assertTrue(listed(host.after("frame", 3)).contains("minecraft:oak_log"), "in the creative inventory");
    }

    @Test
    void j3_itemListLeftNotInCreativeUnlessSetAndHiddenWithoutRoom() throws IOException {
        Host host = withPrefs("{\"side\": 1, \"inCreative\": false}");
        // the open recipe book pushes the inventory right (vanilla geometry): too few columns fit either side
        host.run("join single", "open inventory", "frame", "click 239 107", "frame",
                "gamemode creative", "open inventory", "frame");
        assertTrue(itemAt(host.after("frame", 1), "minecraft:oak_log")[0] < 125, "left of the inventory window");
        assertTrue(with(host.after("frame", 2), "kei:").isEmpty(), host.after("frame", 2).toString());
        assertTrue(with(host.after("frame", 3), "kei:").isEmpty(), host.after("frame", 3).toString());
    }

    @Test
    void j4_searchNarrowsTheList() {
        Host host = new Host(dir);
        host.run("join single", "open inventory", field, "type bread", "frame", "type zz", "frame",
                field + " right", "frame", "type @other", "frame");
        assertEquals(List.of("minecraft:bread"), listed(host.after("frame", 1)));
        List<String> none = host.after("frame", 2);
        assertTrue(listed(none).isEmpty() && !with(none, "zz\"").isEmpty(), "no match, the text stays: " + none);
        assertEquals(listed(start), listed(host.after("frame", 3)), "right click clears: all again");
        assertEquals(List.of("othermod:grinder"), listed(host.after("frame", 4)));
    }

    @Test
    void j4_searchTagsAndEditingKeys() {
        Host host = new Host(dir);
        host.run("join single", "open inventory", field, "type plaXnks", "key left", "key left", "key left",
                "key left", "key delete", "key home", "type #", "key end", "type !", "key backspace", "frame",
                "key a ctrl", "key x ctrl", "frame", "key v ctrl", "frame");
        assertEquals(PLANKS, listed(host.after("frame", 1)));
        assertEquals(listed(start), listed(host.after("frame", 2)), "cut all: the empty query matches all");
        assertEquals(PLANKS, listed(host.after("frame", 3)));
    }

    @Test
    void j4_searchDropsControlCharactersKeeps256AndIsRemembered() throws IOException {
        Host host = new Host(dir);
        host.run("join single", "open inventory", field, "type b\tre\u0001ad\u007f", "quit");
        assertTrue(host.prefs().contains("\"search\": \"bread\""), host.prefs());
        host.run("join single", "open inventory", "frame", field, "key a ctrl", "type " + "a".repeat(300), "quit");
        assertEquals(List.of("minecraft:bread"), listed(host.after("frame")));
        assertTrue(host.prefs().contains("\"search\": \"" + "a".repeat(256) + "\""), host.prefs());
    }

    @Test
    void j5_sortByModNameOrCreativeTab() throws IOException {
        String wools = "minecraft:light_gray_wool minecraft:gray_wool minecraft:green_wool ";
        String[] expected = {
            wools + "minecraft:netherite_upgrade_smithing_template othermod:grinder",
            "minecraft:gray_wool minecraft:green_wool othermod:grinder minecraft:light_gray_wool "
                    + "minecraft:netherite_upgrade_smithing_template",
            wools + "othermod:grinder minecraft:netherite_upgrade_smithing_template"};
        for (int sort = 0; sort < 3; sort++) {
            Host host = withPrefs("{\"sort\": " + sort + "}");
            host.run("join single", "open inventory", field, "type gr", "frame");
            assertEquals(expected[sort], String.join(" ", listed(host.after("frame"))), "sort " + sort);
        }
    }

    @Test
    void j6_groupsFoldFamiliesAndExpandOnClick() throws IOException {
        Host host = new Host(dir);
        assertFalse(listed(start).contains("minecraft:light_gray_wool"), "wools folded into white_wool's cell");
        host.run("join single", "open inventory", "click " + at(start, "minecraft:white_wool"), "frame");
        List<String> open = host.after("frame");
        assertTrue(listed(open).contains("minecraft:light_gray_wool"), open.toString());
        host.run("join single", "open inventory", "click " + at(start, "minecraft:white_wool"),
                "click " + at(open, "kei:icon/clear"), "frame", field, "type wool", "frame");
        assertFalse(listed(host.after("frame", 1)).contains("minecraft:light_gray_wool"), "the close cell folds");
        assertEquals(16, listed(host.after("frame", 2)).size(), "a query shows every member");
        host = withPrefs("{\"groups\": false}");
        host.run("join single", "open inventory", "frame");
        assertTrue(listed(host.after("frame")).contains("minecraft:light_gray_wool"));
    }

    @Test
    void j7_craftableOnlyFromInventoryAndContainer() throws IOException {
        Host host = withPrefs("{\"craftableOnly\": true}");
        // the crafting table's geometry is vanilla: hotbar slot 0 and the grid's first slot
        host.run("join single", "open crafting", "frame", "hold oak_log", "wait 300", "frame",
                "click 141 187", "click 163 62", "wait 300", "frame");
        assertTrue(listed(host.after("frame", 1)).isEmpty());
        assertEquals(List.of("minecraft:oak_planks"), listed(host.after("frame", 2)));
        // in the grid now: the container still counts, the result slot's planks do not
        assertEquals(List.of("minecraft:oak_planks"), listed(host.after("frame", 3)));
    }
}
