package io.github.garnonor.kei.jobs;

import static io.github.garnonor.kei.jobs.Host.at;
import static io.github.garnonor.kei.jobs.Host.listed;
import static io.github.garnonor.kei.jobs.Host.with;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J1 Load and J2 Index. */
class LoadJob {
    /**
     * A fresh directory per test, so one test's saved prefs never reach another.
     */
    @TempDir
    Path dir;

    @Test
    void j1_loadRegistersPayloadsKeysAndConfigScreen() {
        Host host = new Host(dir);
        host.run("join single", "open inventory", "frame");
        // the host's 8 vanilla key mappings plus KEI's 7
        assertTrue(host.out.stream().anyMatch(l -> l.startsWith("loaded kei ")
                && l.endsWith(": 3 payloads, 15 key mappings, config screen true")), host.out.toString());
        assertFalse(listed(host.after("frame")).isEmpty(), "listeners on: the list beside the inventory");
    }

    @Test
    void j1_aVersionWithoutPortIsRefused() throws IOException {
        Host host = new Host(dir);
        host.jar = dir.resolve("no-port.jar").toString();
        // The port's package; for example VERSION 1.21.4 gives io/github/garnonor/kei/v1_21_4/.
        String port = "io/github/garnonor/kei/v" + Host.VERSION.replace('.', '_') + "/";
        try (ZipFile in = new ZipFile(System.getProperty("kei.jar"));
                ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(Path.of(host.jar)))) {
            for (ZipEntry e : Collections.list(in.entries())) {
                // Only that package is left out; every other entry is copied unchanged.
                if (e.getName().startsWith(port)) continue;
                // A new entry rather than e, so e's compressed size is not reused for data that is
                // deflated again.
                out.putNextEntry(new ZipEntry(e.getName()));
                in.getInputStream(e).transferTo(out);
            }
        }
        host.run("join single");
        // The refusal must be the only error line; any other error fails the test too.
        assertEquals(List.of("error: mod kei failed to load: KEI has no port for Minecraft " + Host.VERSION),
                with(host.out, "error"));
    }

    @Test
    void j2_indexFillsTheListFromSingleAndRemoteServers() {
        Host host = new Host(dir);
        // tick 12 lets the build started by joining finish before the list is read.
        host.run("join single", "tick 12", "open inventory", "frame");
        List<String> single = host.after("frame");
        // creative-tab items first, then the rest of the registry (knowledge_book is in no tab); the broken
        // recipe othermod:broken_grinding is skipped: the index still has recipes, so no warning icon
        assertEquals("minecraft:oak_log", listed(single).getFirst());
        assertTrue(with(single, "kei:icon/warn").isEmpty(), single.toString());
        List<String> script = new ArrayList<>(List.of("join single", "open inventory"));
        // Six wheel steps down over the list's first item, so the next frame shows the end of the
        // list.
        script.addAll(Collections.nCopies(6, "scroll " + at(single, "minecraft:oak_log") + " -1"));
        script.addAll(List.of("frame", "quit", "join remote", "tick 12", "open inventory", "frame"));
        host.run(script.toArray(String[]::new));
        List<String> last = listed(host.after("frame", 1));
        assertEquals(List.of("minecraft:knowledge_book", "othermod:grinder"), last.subList(last.size() - 2, last.size()));
        // remote (no KEI there): recipes synced from 1.21.4 on (1.21.1 reads the client's); 1.21.3 has none and warns
        List<String> remote = host.after("frame", 2);
        assertFalse(listed(remote).isEmpty(), remote.toString());
        // The warning icon shows on 1.21.3 and on no other version.
        assertEquals(Host.VERSION.equals("1.21.3"), !with(remote, "kei:icon/warn").isEmpty(), remote.toString());
    }

    @Test
    void j2_indexRebuiltOnTagsUpdatedAndPrefsSavedOnLogOut() throws IOException {
        Host host = new Host(dir);
        host.run("join single", "open inventory", "frame");
        // Positions taken from this first run are reused below, so the layout must be the same
        // after joining again.
        List<String> start = host.after("frame");
        // tick 12: the build after joining is done, so only the tags update can rebuild
        host.run("join single", "tick 12", "open inventory", "click " + at(start, "minecraft:white_wool"), "frame",
                "reload", "tick 6", "frame", "click " + at(start, "minecraft:widget/text_field"), "type bread", "quit");
        // an expanded group folds back when the index is rebuilt after the tags update
        assertTrue(listed(host.after("frame", 1)).contains("minecraft:light_gray_wool"));
        assertFalse(listed(host.after("frame", 2)).contains("minecraft:light_gray_wool"));
        // quit saves prefs, which keeps the text typed into the search field.
        assertTrue(host.prefs().contains("\"search\": \"bread\""), host.prefs());
    }
}
