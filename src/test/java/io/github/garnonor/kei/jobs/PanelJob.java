package io.github.garnonor.kei.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J14 bookmarks and J15 history: the side panel beside the inventory (the list is on the right by default). */
class PanelJob {
    /** Ids of the items drawn left of the inventory (its vanilla left edge, 125): the side panel, in order. */
    static List<String> side(List<String> frame) {
        // For "item 100 40 minecraft:stone", field 1 is 100 (below 125), so minecraft:stone is
        // kept; lines not starting with "item " are skipped.
        return frame.stream().filter(l -> l.startsWith("item ") && Integer.parseInt(l.split(" ")[1]) < 125)
                .map(l -> l.split(" ")[3]).toList();
    }

    @Test
    void j14_bookmarksAddMoveRemoveAndComeBack(@TempDir Path dir) throws Exception {
        Host h = new Host(dir);
        List<String> f = h.type("join single", "tick 12", "open inventory", "frame");
        String stone = Host.on(f, "minecraft:stone x"), slab = Host.on(f, "minecraft:stone_slab x");
        // dragged onto the still empty panel (it opens for the drop), then A over an item, A over an empty slot
        f = h.type("press " + slab, "drag 213 120", "frame");
        // Releasing on the star drops the slab in, A over stone adds it, and A over the empty slot
        // at 140 128 adds nothing.
        h.type("release " + Host.on(f, "kei:icon/star"), "move " + stone, "key a", "move 140 128", "key a");
        f = h.type("frame");
        assertEquals(List.of("minecraft:stone_slab", "minecraft:stone"), side(f));
        // Stone dropped onto the slab moves ahead of it.
        h.type("press " + Host.on(f, "minecraft:stone x"), "drag 213 120", "release " + Host.on(f, "minecraft:stone_slab x"));
        h.quit();
        String prefs = h.prefs(); // in config/kei/prefs.json, stone now first
        // The escaped quote after stone keeps it from matching stone_slab; > 0 also requires it to
        // be found.
        assertTrue(prefs.indexOf("minecraft:stone\\\"") > 0 && prefs.indexOf("minecraft:stone\\\"") < prefs.indexOf("stone_slab"), prefs);
        f = h.type("join single", "tick 12", "open inventory", "frame");
        assertEquals(List.of("minecraft:stone", "minecraft:stone_slab"), side(f), "saved order, back after a restart");
        f = h.type("click " + Host.on(f, "minecraft:stone x") + " left shift", "frame");
        assertEquals(List.of("minecraft:stone_slab"), side(f), "Shift+click removes");
        f = h.type("press " + Host.on(f, "minecraft:stone_slab x"), "drag 213 120", "release 213 120", "frame");
        assertEquals(List.of(), side(f), "dragged out of the panel");
    }

    @Test
    void j15_historyNewestFirstNoRepeatsAndClear(@TempDir Path dir) throws Exception {
        Host h = new Host(dir);
        List<String> f = h.type("join single", "tick 12", "open inventory", "frame");
        String stone = "click " + Host.on(f, "minecraft:stone x"), slab = "click " + Host.on(f, "minecraft:stone_slab x");
        // Stone, slab, stone: the repeat moves stone to the front rather than adding a third
        // entry.
        f = h.type(stone, "key escape", slab, "key escape", stone, "key escape", "frame");
        assertEquals(List.of("minecraft:stone", "minecraft:stone_slab"), side(f));
        f = h.type("click " + Host.on(f, "kei:icon/clear"), "frame");
        assertEquals(List.of(), side(f), "cleared");
    }
}
