/*
 * Holds the user's preferences as public fields that Gson maps to and from JSON. load parses the
 * file, falls back to a fresh default instance when it is absent, empty or unreadable, and then
 * always runs sanitize, so callers get non-null lists and ints in range. save writes
 * pretty-printed JSON to a sibling .tmp file and moves it over the target, atomically where the
 * file system allows, and only logs failures.
 */
package io.github.garnonor.kei.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The user's settings, bookmarks and history, stored as {@code prefs.json}. Missing keys keep their defaults. */
public final class Prefs {
    private static final Logger LOG = LoggerFactory.getLogger("KEI");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Cap on the saved search text; sanitize cuts a longer one to its first 256 characters.
     */
    private static final int MAX_SEARCH = 256;

    /**
     * Gson creates Prefs through its no-argument constructor, so these initializers are the values
     * of any key absent from the file.
     */
    public boolean overlay = true;
    public boolean listHidden = false;
    public int side = 0;              // 0 right, 1 left
    public int theme = 2;             // 0 vanilla, 1 dark, 2 glass
    public int sort = 0;              // 0 mod, 1 name, 2 creative tab order
    public boolean pages = true;      // false: scroll
    public int columns = 9;
    public boolean groups = true;
    public boolean craftableOnly = false;
    public boolean cheat = false;
    public boolean inCreative = true;
    public boolean rememberSearch = true;
    public String search = "";
    public boolean bookmarksPanel = true;
    public boolean historyPanel = true;
    public int historyRows = 2;
    public boolean clickOpens = true;
    /**
     * Rounded on load to a multiple of 250 within 250 to 5000; 1130 becomes 1250 and 100 becomes
     * 250.
     */
    public int cycleMillis = 1000;
    public boolean recipeIds = false;
    public boolean drops = true;
    public boolean modNames = true;
    public List<String> hiddenCategories = new ArrayList<>();
    public List<String> bookmarks = new ArrayList<>();
    public List<String> history = new ArrayList<>();

    /** Reads the file; never throws and never returns null (defaults when missing or broken). */
    public static Prefs load(Path file) {
        Prefs p = null;
        if (Files.exists(file)) {
            try {
                p = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), Prefs.class);
                // Gson returns null rather than throwing for empty content, so this case is told
                // apart from a parse error.
                if (p == null) LOG.warn("KEI: {} is empty, using default settings", file);
            } catch (IOException | RuntimeException e) {
                // The RuntimeException branch also covers malformed JSON, which Gson reports as an
                // unchecked exception.
                LOG.warn("KEI: cannot read {}, using default settings: {}", file, e.toString());
            }
        }
        if (p == null) p = new Prefs();
        p.sanitize();
        return p;
    }

    /** Writes the file atomically, creating its folder; failures are logged, not thrown. */
    public void save(Path file) {
        Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
        try {
            // toAbsolutePath gives a bare file name such as prefs.json a parent folder; otherwise
            // getParent would be null.
            Files.createDirectories(file.toAbsolutePath().getParent());
            Files.writeString(tmp, GSON.toJson(this), StandardCharsets.UTF_8);
            try {
                Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException | RuntimeException e) {
            LOG.warn("KEI: cannot save {}: {}", file, e.toString());
            try {
                // Removes a partly written temp file so it is not left next to the settings.
                Files.deleteIfExists(tmp);
            } catch (IOException ignored) {
                // nothing more to do
            }
        }
    }

    /** Replaces nulls and brings every int back into the range the settings screen offers. */
    private void sanitize() {
        if (search == null) search = "";
        if (search.length() > MAX_SEARCH) search = search.substring(0, MAX_SEARCH);
        // Lists come back non-null with null entries removed, e.g. a JSON null inside bookmarks.
        hiddenCategories = clean(hiddenCategories);
        bookmarks = clean(bookmarks);
        history = clean(history);
        side = Math.clamp(side, 0, 1);
        theme = Math.clamp(theme, 0, 2);
        sort = Math.clamp(sort, 0, 2);
        columns = Math.clamp(columns, 3, 16);
        historyRows = Math.clamp(historyRows, 1, 4);
        cycleMillis = Math.clamp(Math.round(cycleMillis / 250.0) * 250, 250, 5000);
    }

    private static List<String> clean(List<String> list) {
        if (list == null) return new ArrayList<>();
        list.removeIf(Objects::isNull);
        return list;
    }
}
