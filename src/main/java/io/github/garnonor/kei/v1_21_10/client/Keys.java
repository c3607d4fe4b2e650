/*
 * Declares seven GUI-context key mappings in a kei category and registers them on the mod bus. It
 * also offers checks against key events, keys held down and mouse buttons.
 */
package io.github.garnonor.kei.v1_21_10.client;

import com.mojang.blaze3d.platform.InputConstants;

import io.github.garnonor.kei.v1_21_10.Ids;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.input.KeyEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;
import org.lwjgl.glfw.GLFW;

/** Client keybinds. */
public final class Keys {
    public static final KeyMapping.Category CATEGORY = new KeyMapping.Category(Ids.kei("kei"));

    public static final KeyMapping RECIPES = key("recipes", GLFW.GLFW_KEY_R, KeyModifier.NONE);
    public static final KeyMapping USES = key("uses", GLFW.GLFW_KEY_U, KeyModifier.NONE);
    public static final KeyMapping BOOKMARK = key("bookmark", GLFW.GLFW_KEY_A, KeyModifier.NONE);
    /**
     * Defaults to Ctrl+O; SEARCH below defaults to Ctrl+F.
     */
    public static final KeyMapping TOGGLE = key("toggle", GLFW.GLFW_KEY_O, KeyModifier.CONTROL);
    public static final KeyMapping SEARCH = key("search", GLFW.GLFW_KEY_F, KeyModifier.CONTROL);
    public static final KeyMapping BACK = key("back", GLFW.GLFW_KEY_BACKSPACE, KeyModifier.NONE);
    /**
     * Left unbound until the player assigns a key.
     */
    public static final KeyMapping CHEAT = key("cheat", InputConstants.UNKNOWN.getValue(), KeyModifier.NONE);

    /**
     * Used by held to reject mouse and other non-keyboard bindings.
     */
    private static final InputConstants.Type KEYBOARD = InputConstants.Type.KEYSYM;

    private Keys() {}

    private static KeyMapping key(String name, int def, KeyModifier mod) {
        // Translation keys take the form key.kei.<name>, for example key.kei.recipes, and the GUI
        // conflict context limits clashes to other GUI bindings.
        return new KeyMapping("key.kei." + name, KeyConflictContext.GUI, mod, InputConstants.Type.KEYSYM, def, CATEGORY);
    }

    public static void register(RegisterKeyMappingsEvent event) {
        // The category is registered before the mappings that use it.
        event.registerCategory(CATEGORY);
        event.register(RECIPES);
        event.register(USES);
        event.register(BOOKMARK);
        event.register(TOGGLE);
        event.register(SEARCH);
        event.register(BACK);
        event.register(CHEAT);
    }

    /** True when this key event activates the given binding with its modifiers satisfied. */
    public static boolean matches(KeyMapping key, int keyCode, int scanCode, int modifiers) {
        // An unknown key code never matches, even against an unbound mapping.
        if (keyCode == InputConstants.UNKNOWN.getValue()) return false;
        // isActiveAndMatches also checks the binding's modifier and conflict context.
        return key.isActiveAndMatches(InputConstants.getKey(new KeyEvent(keyCode, scanCode, modifiers)));
    }

    /** True while a keyboard binding is physically held down. */
    public static boolean held(KeyMapping key) {
        InputConstants.Key k = key.getKey();
        if (k.getType() != KEYBOARD || k.getValue() == InputConstants.UNKNOWN.getValue()) return false;
        // Polls the window directly, so it works outside key events; mouse-bound or unbound
        // mappings already returned false above.
        return Mc.isKeyDown(k.getValue());
    }

    /** True when a mouse binding is active for {@code button}. */
    public static boolean matchesMouse(KeyMapping key, int button) {
        return key.isActiveAndMatches(InputConstants.Type.MOUSE.getOrCreate(button));
    }
}
