/*
 * Checks that Prefs.load falls back to defaults for a missing, truncated or empty file. It also
 * checks that save writes the file and creates its folders, and that the saved values load back
 * clamped.
 */
package io.github.garnonor.kei.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PrefsTest {
    @TempDir
    Path dir;

    /**
     * The defaults are 9 columns, an empty search and a bookmark list that exists even when
     * nothing was read.
     */
    private static void assertDefaults(Prefs p) {
        assertEquals(9, p.columns);
        assertEquals("", p.search);
        assertNotNull(p.bookmarks);
    }

    @Test
    void missingFileGivesDefaults() {
        assertDefaults(Prefs.load(dir.resolve("prefs.json")));
    }

    @Test
    void brokenFileGivesDefaults() throws Exception {
        Path file = dir.resolve("prefs.json");
        // First cut-off JSON, then an empty file; each must give defaults.
        Files.writeString(file, "{\"columns\": 12, ");
        assertDefaults(Prefs.load(file));
        Files.writeString(file, "");
        assertDefaults(Prefs.load(file));
    }

    @Test
    void saveCreatesFolderAndLoadClamps() {
        // Both folder levels are missing, so save has to create them.
        Path file = dir.resolve("config/kei/prefs.json");
        Prefs p = new Prefs();
        p.theme = 0;
        p.columns = 99;
        p.cycleMillis = 1130;
        p.bookmarks.add("{\"id\":\"minecraft:stone\"}");
        p.save(file);
        assertTrue(Files.isRegularFile(file));

        Prefs back = Prefs.load(file);
        // Theme 0 is kept, while out-of-range values change on load: 99 columns become 16 and a
        // 1130 ms cycle becomes 1250.
        assertEquals(0, back.theme);
        assertEquals(16, back.columns);
        assertEquals(1250, back.cycleMillis);
        // The bookmarks, held as JSON strings, come back equal.
        assertEquals(p.bookmarks, back.bookmarks);
    }
}
