package io.github.garnonor.kei.v26_1_2.client;

import com.mojang.blaze3d.platform.InputConstants;

import io.github.garnonor.kei.v26_1_2.Ids;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.input.KeyEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;
import org.lwjgl.glfw.GLFW;

/** Kei's key mappings. R shows recipes of what's under the cursor, U its
 * uses, A bookmarks it; Ctrl+O toggles the overlay, Ctrl+F focuses the
 * search. */
public final class Keys {
    public static final KeyMapping.Category CATEGORY = new KeyMapping.Category(Ids.kei("kei"));

    /**
     * R, U and A are plain keys. The GUI context limits them to open screens, so they do not fire
     * in the world.
     */
    public static final KeyMapping RECIPES = key("recipes", GLFW.GLFW_KEY_R, KeyModifier.NONE);
    public static final KeyMapping USES = key("uses", GLFW.GLFW_KEY_U, KeyModifier.NONE);
    public static final KeyMapping BOOKMARK = key("bookmark", GLFW.GLFW_KEY_A, KeyModifier.NONE);
    public static final KeyMapping TOGGLE = key("toggle", GLFW.GLFW_KEY_O, KeyModifier.CONTROL);
    public static final KeyMapping SEARCH = key("search", GLFW.GLFW_KEY_F, KeyModifier.CONTROL);
    public static final KeyMapping BACK = key("back", GLFW.GLFW_KEY_BACKSPACE, KeyModifier.NONE);
    /**
     * Unbound by default. While unbound, held() is false and key events never match it.
     */
    public static final KeyMapping CHEAT = key("cheat", InputConstants.UNKNOWN.getValue(), KeyModifier.NONE);

    private Keys() {}

    private static KeyMapping key(String name, int key, KeyModifier modifier) {
        // Mappings are labelled through "key.kei.<name>" translation keys.
        return new KeyMapping("key.kei." + name, KeyConflictContext.GUI, modifier,
                InputConstants.Type.KEYSYM, key, CATEGORY);
    }

    public static void register(RegisterKeyMappingsEvent event) {
        // The category is registered too; the controls screen groups
        // mappings by it.
        event.registerCategory(CATEGORY);
        // A mapping left out of this array is never registered, so it cannot be rebound in the
        // controls screen.
        for (var mapping : new KeyMapping[] {RECIPES, USES, BOOKMARK, TOGGLE, SEARCH, BACK, CHEAT}) event.register(mapping);
    }

    /** Does this key event fire {@code mapping}? Respects the user's
     * rebinding and the required modifiers. */
    public static boolean matches(KeyMapping mapping, int key, int scan, int modifiers) {
        // An unknown key code is rejected up front, so it can never match an unbound mapping.
        if (key == InputConstants.UNKNOWN.getValue()) return false;
        return mapping.isActiveAndMatches(InputConstants.getKey(
                new KeyEvent(key, scan, modifiers)));
    }

    /** Is the mapping's keyboard key currently held? Reads the live key
     * state, not KeyMapping's press bookkeeping. */
    public static boolean held(KeyMapping mapping) {
        var key = mapping.getKey();
        // Mouse-bound and unbound mappings always report false.
        if (key.getType() != KEYBOARD || key.getValue() == InputConstants.UNKNOWN.getValue()) return false;
        return Mc.isKeyDown(key.getValue());
    }

    /**
     * Initialised after the mappings above. It is only read inside held(), which cannot run before
     * class init finishes.
     */
    private static final InputConstants.Type KEYBOARD = InputConstants.Type.KEYSYM;

    /** Is this mouse button the mapping's current binding? */
    public static boolean matchesMouse(KeyMapping mapping, int button) {
        // Button is the GLFW mouse button number.
        return mapping.isActiveAndMatches(InputConstants.Type.MOUSE.getOrCreate(button));
    }
}
