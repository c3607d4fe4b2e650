/*
 * Checks cheat mode (clicking a list item gives it), deleting the carried stack by clicking the
 * panel, and the + button that moves a recipe card's ingredients into the open container. Each
 * test scripts one running game through Host.type, so its steps happen in order in the same world,
 * and the whole output is returned after each call. cheating() is the shared setup. Later clicks
 * reuse positions read from the frame it returns, so they rely on the list being drawn in the same
 * place after the settings screen closes.
 */
package io.github.garnonor.kei.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J16 cheat mode, J17 delete carried, J18 recipe transfer. */
class CheatJob {
    /** Joins as a creative player, opens the crafting table and turns cheat mode on in the settings; the list's frame. */
    static List<String> cheating(Host h, String join) throws Exception {
        // The frame is taken here, before the settings screen opens, so it holds the list's item
        // positions.
        List<String> f = h.type("join " + join, "gamemode creative", "tick 12", "open crafting", "frame");
        // Host.on gives a point 4 px inside the first printed line containing the text, here the
        // settings icon.
        List<String> settings = h.type("click " + Host.on(f, "kei:icon/settings"), "frame");
        // Esc closes the settings screen; the list frame from before the settings opened is
        // returned.
        h.type("click " + Host.on(settings, "Cheat mode"), "key escape");
        return f;
    }

    @Test
    void j16_clickGivesTheStackOrOne(@TempDir Path dir) throws Exception {
        Host h = new Host(dir);
        List<String> f = cheating(h, "single");
        // The trailing " x" pins the id: "minecraft:stone x" matches a line like "minecraft:stone
        // x64" but not "minecraft:stone_slab x64".
        List<String> inv = h.type("click " + Host.on(f, "minecraft:stone x"),
                "click " + Host.on(f, "minecraft:stone_slab x") + " right", "inventory");
        // Exactly two slot lines: the two clicks filled two separate slots and nothing else
        // arrived.
        assertEquals(2, Host.with(inv, "slot ").size(), inv.toString());
        assertFalse(Host.with(inv, "minecraft:stone x64").isEmpty(), "left: a full stack by kei:give");
        assertFalse(Host.with(inv, "minecraft:stone_slab x1").isEmpty(), "right: one");
    }

    @Test
    void j16_withoutKeiCreativeFallbackThenGiveForOperatorsOnly(@TempDir Path dir) throws Exception {
        Host h = new Host(dir);
        List<String> f = cheating(h, "remote");
        // Three cases in one script: creative with no operator rights, survival as an operator,
        // and survival after "op off" with nothing expected.
        List<String> out = h.type("click " + Host.on(f, "minecraft:stone x"), "gamemode survival", "op on",
                "click " + Host.on(f, "minecraft:stone_slab x") + " right", "op off",
                "click " + Host.on(f, "minecraft:oak_log x"), "inventory");
        assertFalse(Host.with(out, "minecraft:stone x64").isEmpty(), "creative inventory: " + out);
        assertFalse(Host.with(out, "server: /give @s minecraft:stone_slab 1").isEmpty(), "/give for an operator");
        assertFalse(Host.with(out, "minecraft:stone_slab x1").isEmpty());
        assertTrue(Host.with(out, "oak_log x").isEmpty(), "a survival non-operator gets nothing");
        // /give names the stack's components: an awkward potion, not a plain one
        List<String> potions = h.type("key escape", "op on", "click " + Host.on(f, "widget/text_field"), "type awkward", "frame");
        // The /give lines are joined into one string so the command's text can be searched.
        String give = Host.with(h.type("click " + Host.on(potions, "minecraft:potion x")), "server: /give").toString();
        assertTrue(give.contains("minecraft:potion[minecraft:potion_contents="), give);
    }

    @Test
    void j17_clickThePanelDeletesTheCarriedStackOnKeiServers(@TempDir Path dir) throws Exception {
        Host h = new Host(dir);
        String stone = "click " + Host.on(cheating(h, "single"), "minecraft:stone x");
        // The carried cobblestone is clicked onto the list's stone cell; "carried empty" means the
        // stack was removed.
        assertTrue(h.type("carry minecraft:cobblestone 10", stone, "inventory").contains("carried empty"), "deleted");
        // The same click position is reused after rejoining on the remote server; cheating() is
        // not run again here.
        List<String> remote = h.type("join remote", "gamemode creative", "tick 12", "open crafting",
                "carry minecraft:cobblestone 10", stone, "inventory");
        assertFalse(Host.with(remote, "carried minecraft:cobblestone x10").isEmpty(), "kept without KEI on the server");
    }

    @Test
    void j18_plusFillsTheCraftingGridShiftAsManyAsPossible(@TempDir Path dir) throws Exception {
        Host h = new Host(dir);
        // 7 ingots and 5 sticks. The pickaxe takes 3 ingots and 2 sticks, so one craft fits and
        // two full crafts fit (7/3 = 2, 5/2 = 2).
        List<String> f = h.type("join single", "tick 12", "hold minecraft:iron_ingot 7", "hold minecraft:stick 5",
                "open crafting", "frame");
        f = h.type("click " + Host.on(f, "widget/text_field"), "type iron pickaxe", "frame");
        String pickaxe = "click " + Host.on(f, "minecraft:iron_pickaxe x");
        // The + icon is read from the recipe frame that clicking the pickaxe opens.
        String plus = "click " + Host.on(h.type(pickaxe, "frame"), "kei:icon/plus");
        List<String> inv = h.type(plus, "inventory");
        // crafting table slots: 0 result, 1-9 grid (row by row), 10-45 inventory
        for (String s : List.of("slot 1 minecraft:iron_ingot x1", "slot 3 minecraft:iron_ingot x1",
                "slot 5 minecraft:stick x1", "slot 8 minecraft:stick x1", "slot 0 minecraft:iron_pickaxe x1")) {
            // A single + puts one of each ingredient in the grid, and the result slot shows one
            // pickaxe.
            assertTrue(inv.contains(s), s + " in " + inv);
        }
        // With Shift, each grid slot gets as many as the held items allow: 2 ingots and 2 sticks,
        // as the worked numbers above give.
        inv = h.type(pickaxe, plus + " left shift", "inventory");
        assertTrue(inv.containsAll(List.of("slot 2 minecraft:iron_ingot x2", "slot 8 minecraft:stick x2")), inv.toString());
    }

    @Test
    void j18_plusOnlyWhereTheCardFits(@TempDir Path dir) throws Exception {
        Host h = new Host(dir);
        List<String> f = h.type("join single", "tick 12", "hold minecraft:raw_iron 5", "open furnace", "frame");
        // "move" only hovers over the raw iron so that U shows its uses.
        String rawIron = "move " + Host.on(f, "minecraft:raw_iron x5");
        List<String> uses = h.type(rawIron, "key u", "frame");
        // The furnace's slot 0 receiving one raw iron shows that + moved the ingredient in.
        assertTrue(h.type("click " + Host.on(uses, "kei:icon/plus"), "inventory").contains("slot 0 minecraft:raw_iron x1"),
                "the furnace takes a smelting card");
        // The blast furnace is opened, and the hover position from the furnace frame is reused.
        uses = h.type("open blast_furnace", rawIron, "key u", "frame");
        assertFalse(Host.with(uses, "\"Smelting\"").isEmpty());
        // The Smelting card is shown, but without a + on this station.
        assertTrue(Host.with(uses, "kei:icon/plus").isEmpty(), "a blast furnace does not take a smelting card");
        f = h.type("key escape", "open inventory", "frame");
        f = h.type("click " + Host.on(f, "widget/text_field"), "type iron pickaxe", "frame");
        f = h.type("click " + Host.on(f, "minecraft:iron_pickaxe x"), "frame");
        assertFalse(Host.with(f, "minecraft:stick x").isEmpty(), "the pickaxe's crafting card is shown");
        // A 3x3 crafting card is shown in the plain inventory, but no + is offered.
        assertTrue(Host.with(f, "kei:icon/plus").isEmpty(), "a 3x3 card has no + in the 2x2 inventory");
    }
}
