/*
 * Declares the mod's key mappings and helpers that test them against keyboard events, mouse
 * buttons and live key state. Each mapping has a translation key under "key.kei.", a shared
 * category and the GUI conflict context, so the mappings only matter while a screen is open.
 */
package io.github.garnonor.kei.v1_21_5.client;

import com.mojang.blaze3d.platform.InputConstants;

import io.github.garnonor.kei.v1_21_5.Ids;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;
import org.lwjgl.glfw.GLFW;

public final class Keys {

    public static final String CATEGORY = "key.categories." + Ids.MOD_ID;

    public static final KeyMapping RECIPES = key("recipes", GLFW.GLFW_KEY_R, KeyModifier.NONE);
    public static final KeyMapping USES = key("uses", GLFW.GLFW_KEY_U, KeyModifier.NONE);
    public static final KeyMapping BOOKMARK = key("bookmark", GLFW.GLFW_KEY_A, KeyModifier.NONE);
    public static final KeyMapping TOGGLE = key("toggle", GLFW.GLFW_KEY_O, KeyModifier.CONTROL);
    public static final KeyMapping SEARCH = key("search", GLFW.GLFW_KEY_F, KeyModifier.CONTROL);
    public static final KeyMapping BACK = key("back", GLFW.GLFW_KEY_BACKSPACE, KeyModifier.NONE);
    /**
     * CHEAT has no default key, so it does nothing until the player binds it.
     */
    public static final KeyMapping CHEAT = key("cheat", InputConstants.UNKNOWN.getValue(), KeyModifier.NONE);

    /**
     * Used only by held to tell keyboard bindings apart from mouse bindings.
     */
    private static final InputConstants.Type KEYBOARD = InputConstants.Type.KEYSYM;

    private Keys() {
    }

    /**
     * Builds translation key "key.kei.<name>", for example "key.kei.recipes", always as a keyboard
     * binding.
     */
    private static KeyMapping key(String name, int defaultKey, KeyModifier modifier) {
        return new KeyMapping("key." + Ids.MOD_ID + "." + name, KeyConflictContext.GUI, modifier,
                InputConstants.Type.KEYSYM, defaultKey, CATEGORY);
    }

    public static void register(RegisterKeyMappingsEvent event) {
        // The mappings are listed by hand, so any new KeyMapping constant must also be added here
        // or it will never be registered.
        KeyMapping[] all = {RECIPES, USES, BOOKMARK, TOGGLE, SEARCH, BACK, CHEAT};
        for (KeyMapping mapping : all) {
            event.register(mapping);
        }
    }

    public static boolean matches(KeyMapping mapping, int keyCode, int scanCode, int modifiers) {
        // An event reporting the unknown key code never matches, even if a mapping is unbound.
        if (keyCode == InputConstants.UNKNOWN.getValue()) {
            return false;
        }
        return mapping.isActiveAndMatches(InputConstants.getKey(keyCode, scanCode));
    }

    public static boolean held(KeyMapping mapping) {
        InputConstants.Key key = mapping.getKey();
        // Mouse-bound and unbound mappings are never reported as held; for keyboard bindings the
        // live GLFW state is polled instead of relying on key events.
        if (key.getType() != KEYBOARD || key.getValue() == InputConstants.UNKNOWN.getValue()) {
            return false;
        }
        return Mc.isKeyDown(key.getValue());
    }

    public static boolean matchesMouse(KeyMapping mapping, int button) {
        // Mouse buttons are turned into input keys through the MOUSE type so bindings set to a
        // mouse button can match.
        return mapping.isActiveAndMatches(InputConstants.Type.MOUSE.getOrCreate(button));
    }
}
