/*
 * Drives a game client through Host with scripts of typed commands, then checks the text lines of
 * the drawn frames. It covers recipe cards, the synthesized brewing, fuel, compost and growth
 * cards, drops, and the item info card. start writes the prefs and joins, and open searches the
 * item list and clicks an entry. The field inRecipes records whether the recipe screen is showing,
 * so the next open leaves it with escape first. The helpers on, with and shows come from Host and
 * RecipeJob.
 */
package io.github.garnonor.kei.jobs;

import static io.github.garnonor.kei.jobs.Host.on;
import static io.github.garnonor.kei.jobs.Host.with;
import static io.github.garnonor.kei.jobs.RecipeJob.shows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J10 recipe cards, J11 synthesized cards, J12 drops and J13 the info card, each read from the recipe screen. */
class CardJob {
    private Host h;
    /**
     * The search field's position, found once by start and used again by every open.
     */
    private String field;
    /**
     * Set once open has clicked into the recipe screen; start resets it.
     */
    private boolean inRecipes;

    /** Joins with these prefs and opens a crafting table; remembers where the list's search field is. */
    private void start(Path dir, String prefs, String join) throws IOException {
        // The prefs file goes into config/kei under the folder before the Host is made.
        Files.createDirectories(dir.resolve("config/kei"));
        Files.writeString(dir.resolve("config/kei/prefs.json"), prefs);
        h = new Host(dir);
        inRecipes = false;
        // Twenty ticks pass before the crafting table opens, and the search field is looked up in
        // the frame that follows.
        field = on(h.type("join " + join, "tick 20", "open crafting", "frame"), "widget/text_field");
    }

    /** Finds the item by its name in the list, clicks it (left: recipes, right: uses), types the rest; the last frame. */
    private List<String> open(String id, String button, String... then) throws IOException {
        // From the recipe screen, escape first returns to the list; otherwise one tick passes. The
        // typed name comes from the id, so minecraft:iron_pickaxe becomes iron pickaxe.
        List<String> found = h.type(inRecipes ? "key escape" : "tick 1", "click " + field + " right",
                "type " + id.substring(id.indexOf(':') + 1).replace('_', ' '), "frame");
        inRecipes = true;
        // The id plus " x" picks out the entry's item line in the search frame.
        List<String> lines = new ArrayList<>(List.of("click " + on(found, id + " x") + " " + button));
        lines.addAll(List.of(then));
        lines.add("frame");
        // The click, the extra steps and a closing frame run as one script, so after reads its
        // frames from that script.
        h.type(lines.toArray(String[]::new));
        return h.after("frame");
    }

    /** The frame with the mouse over the first drawn line containing the part (its tooltip shown). */
    private List<String> hover(List<String> frame, String part) throws IOException {
        // Moves the mouse to the line's position, then takes one more frame.
        return h.type("move " + on(frame, part), "frame");
    }

    /** Whether the frame shows a percentage within the tolerance of the expected one. */
    private static boolean percentNear(List<String> frame, int expected, int tolerance) {
        // Only lines shaped like text ... "31%" become bare digits; other lines keep their text,
        // and the digit filter drops them. For example, 31 against 30 with tolerance 3 differs by
        // 1 and passes, while 34 fails.
        return frame.stream().map(l -> l.replaceAll("^text .*\"(\\d+)%\"$", "$1")).filter(t -> t.matches("\\d+"))
                .anyMatch(t -> Math.abs(Integer.parseInt(t) - expected) <= tolerance);
    }

    @Test
    void j10_recipeCards(@TempDir Path dir) throws Exception {
        // A 250 ms cycle keeps the planks wait at the end short.
        start(dir, "{\"cycleMillis\": 250}", "single");
        List<String> pickaxe = open("minecraft:iron_pickaxe", "left");
        // The shaped pickaxe recipe draws one line per ingot and per stick: three and two.
        assertEquals(3, with(pickaxe, "minecraft:iron_ingot x").size(), "3x3 grid: " + pickaxe);
        assertEquals(2, with(pickaxe, "minecraft:stick x").size());
        assertTrue(with(pickaxe, "icon/shapeless").isEmpty(), "shaped");
        assertFalse(with(open("minecraft:flint_and_steel", "left"), "icon/shapeless").isEmpty(), "shapeless mark");
        // The frame before tab shows smelting and the frame after it shows blasting; open returns
        // the last of these.
        List<String> blasting = open("minecraft:iron_ingot", "left", "frame", "key tab");
        List<String> smelting = h.after("frame", 1);
        assertTrue(shows(smelting, "Smelting") && shows(smelting, "10 s") && shows(smelting, "0.7"), "smelting: " + smelting);
        assertTrue(shows(blasting, "Blasting") && shows(blasting, "5 s"), "blasting: " + blasting);
        List<String> cutting = open("minecraft:stone_slab", "left");
        // Stonecutting yields two slabs, drawn as a single x2 line.
        assertTrue(shows(cutting, "Stonecutting") && !with(cutting, "minecraft:stone_slab x2").isEmpty(), "cut: " + cutting);
        List<String> smithing = open("minecraft:netherite_sword", "left");
        // All three smithing inputs must be drawn.
        for (String input : List.of("netherite_upgrade_smithing_template", "diamond_sword", "netherite_ingot")) {
            assertFalse(with(smithing, "minecraft:" + input + " x").isEmpty(), "smithing: " + smithing);
        }
        // another namespace's recipe type gets a generic card: bone -> 6 bone meal in 4 s
        List<String> grinding = open("minecraft:bone_meal", "left", "key tab");
        assertTrue(shows(grinding, "4 s") && !with(grinding, "minecraft:bone_meal x6").isEmpty(), "grinding: " + grinding);
        // the #planks ingredient cycles through its items every cycleMillis
        open("minecraft:crafting_table", "left", "frame", "wait 300");
        // after("frame", 1) and after("frame", 2) are the frames before and after the wait.
        assertNotEquals(with(h.after("frame", 1), "_planks x").get(0), with(h.after("frame", 2), "_planks x").get(0));
        h.quit();
    }

    @Test
    void j11_synthesizedCards(@TempDir Path dir) throws Exception {
        start(dir, "{}", "single");
        // A right click opens uses, so nether wart leads to its brewing card.
        List<String> brewing = open("minecraft:nether_wart", "right");
        assertTrue(shows(brewing, "Brewing") && shows(brewing, "20 s"), "brewing: " + brewing);
        // The frame is reversed so that hover finds the last potion line, not the first.
        assertTrue(shows(hover(brewing.reversed(), "minecraft:potion x"), "Awkward Potion"), "water bottle -> awkward potion");
        List<String> fuel = open("minecraft:coal", "right", "key tab");
        // Coal burns for 80 s and smelts 8 items.
        assertTrue(shows(fuel, "Fuel") && shows(fuel, "80 s") && shows(fuel, "8"), "coal burns 80 s, smelts 8: " + fuel);
        // The frame before tab shows compost, and the returned last frame shows growth.
        List<String> growth = open("minecraft:wheat_seeds", "right", "frame", "key tab");
        // 26.3 samples a chance below 1 (the compostable component's layers): the share of 2000 draws, within 3 points
        List<String> compost = h.after("frame", 1);
        assertTrue(shows(compost, "30%") || Host.VERSION.equals("26.3") && percentNear(compost, 30, 3), "compost: " + compost);
        // wheat: 7 stages at 1/3 a random tick, 3 random ticks a section: 28,672 ticks; dry farmland 1/7
        assertTrue(shows(growth, "≈ 24 min") && shows(growth, "≈ 56 min") && shows(growth, "9+")
                && !with(growth, "minecraft:farmland x").isEmpty(), "growth: " + growth);
        h.quit();
    }

    @Test
    void j12_drops(@TempDir Path dir) throws Exception {
        start(dir, "{}", "single");
        // Forty ticks pass before the frame is taken.
        List<String> pork = open("minecraft:porkchop", "left", "tick 40");
        assertTrue(shows(pork, "Drops") && !with(pork, "minecraft:pig_spawn_egg x").isEmpty(), "dropped by a pig: " + pork);
        // x3 is the largest amount shown, and its tooltip gives the full 1–3 range.
        assertTrue(shows(hover(pork, "minecraft:porkchop x3"), "Amount: 1–3"), "min-max");
        // From the spawn egg, uses go the other way and list what the pig drops.
        assertFalse(with(open("minecraft:pig_spawn_egg", "right"), "minecraft:porkchop x3").isEmpty(), "a pig's drops");
        List<String> wheat = open("minecraft:wheat", "left");
        assertTrue(shows(wheat, "Drops"), "dropped by the wheat crop: " + wheat);
        // Hovering the seeds line shows Drop source.
        assertTrue(shows(hover(wheat, "minecraft:wheat_seeds x"), "Drop source"), "the crop, shown as its seeds");
        List<String> tag = open("minecraft:name_tag", "left");
        // A line ending in %" is the chance label on the chest drop.
        assertTrue(!with(tag, "minecraft:chest x").isEmpty() && !with(tag, "%\"").isEmpty(), "a chest, by chance: " + tag);
        h.quit();
        // A second host in its own folder joins remotely, starting from default prefs.
        start(dir.resolve("remote"), "{}", "remote");
        List<String> remote = open("minecraft:porkchop", "left", "tick 40");
        assertTrue(shows(remote, "Item Info") && !shows(remote, "Drops"), "no integrated server, no drops: " + remote);
        h.quit();
    }

    @Test
    void j13_infoCard(@TempDir Path dir) throws Exception {
        start(dir, "{}", "single");
        // Shift with tab brings up the info card.
        List<String> ore = open("minecraft:iron_ore", "left", "key tab shift");
        assertTrue(shows(ore, "Iron Ore") && shows(ore, "minecraft:iron_ore") && shows(ore, "Minecraft"), "ore: " + ore);
        assertTrue(shows(ore, "64") && with(ore, "\"3\"").size() == 2, "stack, hardness and blast resistance: " + ore);
        assertTrue(shows(hover(ore, "minecraft:stone_pickaxe x"), "Hardness (needs Stone Pickaxe)"), "the tool");
        assertTrue(shows(open("minecraft:iron_pickaxe", "left", "key tab shift"), "250"), "durability");
        List<String> potato = open("minecraft:potato", "left", "key tab shift");
        // Each of the potato card's three chips must appear.
        for (String chip : List.of("1 / 0.6", "65%", "≈ 24 min")) assertTrue(shows(potato, chip), chip + ": " + potato);
        assertTrue(shows(open("minecraft:coal", "left", "key tab shift"), "80 s  ×8"), "fuel");
        assertTrue(shows(open("minecraft:torch", "left", "key tab shift"), "14"), "light");
        assertTrue(shows(open("othermod:grinder", "left", "key tab shift"), "Other Mod"), "mod name");
        // a tag searches the list for it
        List<String> wool = open("minecraft:white_wool", "left", "key tab shift");
        // on finds the quoted tag line; the mouse moves to that position and clicks it.
        String tag = on(wool, "\"#minecraft:wool\"");
        List<String> list = h.type("move " + tag, "click " + tag, "frame"); // hovered in a frame, then clicked
        // The list is back, so no info card shows, and the wool search lists magenta wool.
        assertTrue(with(list, "Item Info").isEmpty() && !with(list, "minecraft:magenta_wool x").isEmpty(), "#wool: " + list);
        h.quit();
        // After quit, the saved prefs hold the search that the tag click made.
        assertTrue(h.prefs().contains("\"search\": \"#minecraft:wool\""), h.prefs());
    }
}
