/*
 * Parses search queries and matches them against a single oak log entry. Plain words search the
 * name, path and id, and every term must match. Prefixed terms search other fields: # the tags, $
 * the tooltip and % the tabs, and @ finds the mod.
 */
package io.github.garnonor.kei.core;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class SearchQueryTest {
    /**
     * Each Target field is a plain string, except tags, which is an iterable; tabs is one
     * newline-separated string.
     */
    private record Item(String name, String id, String path, String modId, String modName,
                        Iterable<String> tags, String tabs, String tooltip) implements SearchQuery.Target {}

    private static final Item LOG = new Item("oak log", "minecraft:oak_log", "oak_log", "minecraft", "minecraft",
            List.of("minecraft:logs", "minecraft:logs_that_burn"), "building blocks\nnatural blocks", "flammable");

    private static boolean finds(String query) {
        return SearchQuery.parse(query).matches(LOG);
    }

    @Test
    void blankQueryIsEmptyAndMatchesAll() {
        for (String q : new String[] {"", "  \t ", "@", "# $ %"}) { // a lone prefix is no term
            assertTrue(SearchQuery.parse(q).isEmpty(), q);
            assertTrue(finds(q), q);
        }
    }

    @Test
    void plainWordsSearchNamePathAndIdAllTermsMustMatch() {
        // Case does not matter, and a run of spaces just splits terms, so this query is the two
        // terms oak and log.
        assertTrue(finds("OAK  Log"));
        assertTrue(finds("oak_log"));
        assertTrue(finds("minecraft:oak"));
        // Birch is in no field, so this one failing term fails the whole query.
        assertFalse(finds("oak birch"));
        assertFalse(finds("flammable")); // tooltips need $
    }

    @Test
    void prefixes() {
        assertTrue(finds("@minec"));
        // A tag term can match part of a tag, here minecraft:logs_that_burn.
        assertTrue(finds("#logs_that"));
        assertFalse(finds("#planks"));
        assertTrue(finds("$flamm"));
        assertTrue(finds("%natural"));
        // Oak is in the name but in neither tab, so a % term looks only at the tabs.
        assertFalse(finds("%oak"));
        assertTrue(finds("@minecraft #minecraft:logs log"));
    }

    @Test
    void onlyDollarTermsUseTooltips() {
        assertTrue(SearchQuery.parse("oak $burns").uses(SearchQuery.Kind.TOOLTIP));
        // A lone $ has no text, so it adds no tooltip term.
        assertFalse(SearchQuery.parse("oak @mc #logs %tab $").uses(SearchQuery.Kind.TOOLTIP));
    }
}
