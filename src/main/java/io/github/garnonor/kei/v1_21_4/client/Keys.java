/*
 * Defines seven key mappings in one category, all limited to the GUI conflict context, and
 * registers them in one pass. Callers then test them against raw key codes, mouse buttons or the
 * live keyboard state.
 */
package io.github.garnonor.kei.v1_21_4.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;
import org.lwjgl.glfw.GLFW;

/**
 * The mod's key mappings, active in GUIs.
 */
public final class Keys {
    private Keys() {}

    public static final String CATEGORY = "key.categories.kei";

    private static KeyMapping key(String name, int key, KeyModifier modifier) {
        // The translation key is "key.kei." plus the name. The GUI context keeps these from
        // clashing with in-game bindings.
        return new KeyMapping("key.kei." + name, KeyConflictContext.GUI,
                modifier, InputConstants.Type.KEYSYM, key, CATEGORY);
    }

    /** Defaults: R recipes, U uses, A bookmark. */
    public static final KeyMapping RECIPES = key("recipes", GLFW.GLFW_KEY_R, KeyModifier.NONE);
    public static final KeyMapping USES = key("uses", GLFW.GLFW_KEY_U, KeyModifier.NONE);
    public static final KeyMapping BOOKMARK = key("bookmark", GLFW.GLFW_KEY_A, KeyModifier.NONE);

    /** Ctrl+O by default. */
    public static final KeyMapping TOGGLE = key("toggle", GLFW.GLFW_KEY_O, KeyModifier.CONTROL);

    /** Ctrl+F by default. */
    public static final KeyMapping SEARCH = key("search", GLFW.GLFW_KEY_F, KeyModifier.CONTROL);

    /** Backspace by default. */
    public static final KeyMapping BACK = key("back", GLFW.GLFW_KEY_BACKSPACE, KeyModifier.NONE);

    /** Unbound by default. */
    public static final KeyMapping CHEAT = key("cheat", InputConstants.UNKNOWN.getValue(), KeyModifier.NONE);

    private static final InputConstants.Type KEYBOARD = InputConstants.Type.KEYSYM;

    public static void   register(RegisterKeyMappingsEvent event) {
        // Every mapping must be listed here, or it never shows in the controls menu.
        for (KeyMapping key : new KeyMapping[]{RECIPES, USES, BOOKMARK, TOGGLE, SEARCH, BACK, CHEAT}) event.register(key);
    }

    public static boolean matches(KeyMapping mapping, int key, int scan, int modifiers) {
        // Unknown key codes are rejected before the lookup, so an unbound mapping never matches
        // them.
        if (key == InputConstants.UNKNOWN.getValue()) return false;
        return mapping.isActiveAndMatches(InputConstants.getKey(key, scan));
    }

    public static boolean held(KeyMapping mapping) {
        InputConstants.Key bound = mapping.getKey();
        // Only bound keyboard mappings can be held. A mapping bound to the mouse, or unbound as
        // CHEAT is by default, always returns false.
        if (bound.getType() != KEYBOARD || bound.getValue() == InputConstants.UNKNOWN.getValue()) return false;
        return Mc.isKeyDown(bound.getValue());
    }

    public static boolean matchesMouse(KeyMapping mapping, int button) {
        // Mouse buttons are checked through the same active-and-matches path, so conflict context
        // and modifiers still apply.
        return mapping.isActiveAndMatches(InputConstants.Type.MOUSE.getOrCreate(button));
    }
}
