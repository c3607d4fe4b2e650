/*
 * Declares kei's key mappings with their defaults, registers them under one category, and answers
 * whether a key event, mouse button or held key matches a mapping. Every mapping uses the GUI
 * conflict context, so the match checks only pass while a screen is open.
 */
package io.github.garnonor.kei.v26_2.client;

import com.mojang.blaze3d.platform.InputConstants;

import io.github.garnonor.kei.v26_2.Ids;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.input.KeyEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

import org.lwjgl.glfw.GLFW;

/** Key mappings and their bindings; names are namespaced under this version's mod id. */
public final class Keys {
    /** Our own keybind category. */
    public static final KeyMapping.Category CATEGORY = new KeyMapping.Category(Ids.kei("kei"));

    /** Bound keys are rebindable from vanilla controls and active in GUIs. */
    public static final KeyMapping RECIPES = key("recipes", GLFW.GLFW_KEY_R, KeyModifier.NONE);

    public static final KeyMapping USES = key("uses", GLFW.GLFW_KEY_U, KeyModifier.NONE);
    public static final KeyMapping BOOKMARK = key("bookmark", GLFW.GLFW_KEY_A, KeyModifier.NONE);

    /** Ctrl+O. */
    public static final KeyMapping TOGGLE =
            key("toggle", GLFW.GLFW_KEY_O, KeyModifier.CONTROL);
    public static final KeyMapping SEARCH =
            key("search", GLFW.GLFW_KEY_F, KeyModifier.CONTROL);
    public static final KeyMapping BACK =
            key("back", GLFW.GLFW_KEY_BACKSPACE, KeyModifier.NONE);

    /** Unbound by default. */
    public static final KeyMapping CHEAT =
            key("cheat", InputConstants.UNKNOWN.getValue(), KeyModifier.NONE);

    /**
     * Declared after the mappings, so it is still null while they are built; key() therefore names
     * KEYSYM itself.
     */
    private static final InputConstants.Type KEYBOARD = InputConstants.Type.KEYSYM;

    private Keys() {}

    private static KeyMapping key(final String name, final int defaultKey, final KeyModifier modifier) {
        // The translation key becomes key.kei. followed by the name. The GUI conflict context
        // keeps these from clashing with in-game bindings on the same key.
        return new KeyMapping("key." + Ids.MOD_ID + "." + name, KeyConflictContext.GUI, modifier,
                InputConstants.Type.KEYSYM, defaultKey, CATEGORY);
    }

    public static void register(final RegisterKeyMappingsEvent event) {
        // The category is registered before the mappings that use it.
        event.registerCategory(CATEGORY);
        // A mapping left out of this array is never registered and never appears in the controls
        // screen.
        for (final KeyMapping key : new KeyMapping[] {RECIPES, USES, BOOKMARK, TOGGLE, SEARCH, BACK, CHEAT}) {
            event.register(key);
        }
    }

    /** Whether a key press matches the mapping; an unknown key never matches. */
    public static boolean matches(final KeyMapping key, final int keyCode, final int scanCode, final int modifiers) {
        // UNKNOWN is what unbound or unrecognised keys report, so it is rejected before any
        // lookup.
        if (keyCode == InputConstants.UNKNOWN.getValue()) {
            return false;
        }
        return key.isActiveAndMatches(InputConstants.getKey(new KeyEvent(keyCode, scanCode, modifiers)));
    }

    /** Whether the mapping's keyboard key is currently held down. */
    public static boolean held(final KeyMapping key) {
        final InputConstants.Key bound = key.getKey();
        // Only keyboard bindings count, so a mouse-bound or unbound mapping is never held. The
        // state is polled from the window rather than taken from events.
        return bound.getType() == KEYBOARD
                && bound.getValue() != InputConstants.UNKNOWN.getValue()
                && Mc.isKeyDown(bound.getValue());
    }

    public static boolean matchesMouse(final KeyMapping key, final int button) {
        // Looks up the mouse-button key for the button and applies the same active-and-matches
        // test as for keyboard presses.
        return key.isActiveAndMatches(InputConstants.Type.MOUSE.getOrCreate(button));
    }
}
