/*
 * Declares the mod's key mappings in their own category, each active only in GUI contexts, and
 * registers them with the game. Three helpers test a mapping: against a raw key event from a
 * screen, against a mouse button, or against whether its bound keyboard key is physically held
 * down. A mapping bound to the unknown key never matches in the key helpers.
 */
package io.github.garnonor.kei.v1_21_11.client;

import com.mojang.blaze3d.platform.InputConstants;

import io.github.garnonor.kei.v1_21_11.Ids;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.input.KeyEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

import org.lwjgl.glfw.GLFW;

public final class Keys {
    public static final KeyMapping.Category CATEGORY = new KeyMapping.Category(Ids.kei("kei"));

    public static final KeyMapping RECIPES = key("recipes", GLFW.GLFW_KEY_R, KeyModifier.NONE);
    public static final KeyMapping USES = key("uses", GLFW.GLFW_KEY_U, KeyModifier.NONE);
    public static final KeyMapping BOOKMARK = key("bookmark", GLFW.GLFW_KEY_A, KeyModifier.NONE);
    public static final KeyMapping TOGGLE = key("toggle", GLFW.GLFW_KEY_O, KeyModifier.CONTROL);
    public static final KeyMapping SEARCH = key("search", GLFW.GLFW_KEY_F, KeyModifier.CONTROL);
    public static final KeyMapping BACK = key("back", GLFW.GLFW_KEY_BACKSPACE, KeyModifier.NONE);
    /**
     * Starts unbound, so it does nothing until the player assigns a key.
     */
    public static final KeyMapping CHEAT = key("cheat", InputConstants.UNKNOWN.getValue(), KeyModifier.NONE);

    /**
     * Static fields initialise in order, so this is still null while the mappings above are built;
     * that is why key() uses KEYSYM directly rather than this field.
     */
    private static final InputConstants.Type KEYBOARD = InputConstants.Type.KEYSYM;

    private Keys() {
    }

    private static KeyMapping key(String name, int key, KeyModifier modifier) {
        // Builds translation keys such as "key.kei.recipes", limits the mapping to GUI screens and
        // ties it to the mod category.
        return new KeyMapping("key." + Ids.MOD_ID + "." + name, KeyConflictContext.GUI, modifier, InputConstants.Type.KEYSYM, key, CATEGORY);
    }

    public static void register(RegisterKeyMappingsEvent event) {
        // The category is registered before the mappings that refer to it.
        event.registerCategory(CATEGORY);
        // A new mapping must also be added to this array, or it is never registered and never
        // appears in the controls screen.
        for (KeyMapping key : new KeyMapping[]{RECIPES, USES, BOOKMARK, TOGGLE, SEARCH, BACK, CHEAT}) {
            event.register(key);
        }
    }

    public static boolean matches(KeyMapping mapping, int key, int scan, int modifiers) {
        // Key events with no key code are rejected early, so they can never match an unbound
        // mapping.
        if (key == InputConstants.UNKNOWN.getValue()) {
            return false;
        }
        return mapping.isActiveAndMatches(InputConstants.getKey(new KeyEvent(key, scan, modifiers)));
    }

    public static boolean held(KeyMapping mapping) {
        InputConstants.Key key = mapping.getKey();
        // Only keyboard bindings can be polled this way, so mouse-bound or unbound mappings report
        // false, and modifiers and conflict context are not checked here.
        if (key.getType() != KEYBOARD || key.getValue() == InputConstants.UNKNOWN.getValue()) {
            return false;
        }
        return Mc.isKeyDown(key.getValue());
    }

    public static boolean matchesMouse(KeyMapping mapping, int button) {
        return mapping.isActiveAndMatches(InputConstants.Type.MOUSE.getOrCreate(button));
    }
}
