package io.github.garnonor.kei.v1_21_8.client;

import com.mojang.blaze3d.platform.InputConstants;

import io.github.garnonor.kei.v1_21_8.Ids;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

import org.lwjgl.glfw.GLFW;

/**
 * The mod's key mappings, active in GUIs only ({@link KeyConflictContext GUI}). All rebindable in
 * Controls; unbound keys stay inert.
 */
public final class Keys {
    /**
     * Translation key of the group heading in Controls.
     */
    public static final String CATEGORY = "key.categories.kei";

    public static final KeyMapping RECIPES = key("recipes", GLFW.GLFW_KEY_R, KeyModifier.NONE);
    public static final KeyMapping USES = key("uses", GLFW.GLFW_KEY_U, KeyModifier.NONE);
    public static final KeyMapping BOOKMARK = key("bookmark", GLFW.GLFW_KEY_A, KeyModifier.NONE);
    /**
     * Ctrl+O by default. KeyModifier.CONTROL requires Ctrl along with the key.
     */
    public static final KeyMapping TOGGLE =
            key("toggle", GLFW.GLFW_KEY_O, KeyModifier.CONTROL);
    public static final KeyMapping SEARCH =
            key("search", GLFW.GLFW_KEY_F, KeyModifier.CONTROL);
    public static final KeyMapping BACK = key("back", GLFW.GLFW_KEY_BACKSPACE, KeyModifier.NONE);
    // Unbound by default; the player picks their own in Controls.
    public static final KeyMapping CHEAT = key("cheat", InputConstants.UNKNOWN.getValue(), KeyModifier.NONE);

    private Keys() {}

    private static KeyMapping key(String name, int key, KeyModifier modifier) {
        // The translation key becomes "key.kei.<name>", for example "key.kei.recipes".
        return new KeyMapping(
                "key." + Ids.MOD_ID + "." + name,
                KeyConflictContext.GUI,
                modifier,
                InputConstants.Type.KEYSYM,
                key,
                CATEGORY);
    }

    public static void register(RegisterKeyMappingsEvent event) {
        // A mapping left out of this array never appears in Controls and is never saved.
        for (KeyMapping binding : new KeyMapping[] {RECIPES, USES, BOOKMARK, TOGGLE, SEARCH, BACK, CHEAT}) {
            event.register(binding);
        }
    }

    /// A keyboard binding fires through {@code isActiveAndMatches}; an unbound key does nothing.
    public static boolean matches(KeyMapping binding, int keyCode, int scanCode, int modifiers) {
        // Without this, a key the system cannot identify could match a mapping that is itself
        // unbound, such as CHEAT.
        if (keyCode == InputConstants.UNKNOWN.getValue()) return false;
        return binding.isActiveAndMatches(InputConstants.getKey(keyCode, scanCode));
    }

    // Only keyboard bindings can be polled for being held.
    private static final InputConstants.Type KEYBOARD = InputConstants.Type.KEYSYM;

    /// Held now. Unbound or non-keyboard bindings read false.
    public static boolean held(KeyMapping binding) {
        var key = binding.getKey();
        // isKeyDown polls keyboard state, so a mouse button code would be read as a key code.
        if (key.getType() != KEYBOARD) return false;
        return key.getValue() != InputConstants.UNKNOWN.getValue() && Mc.isKeyDown(key.getValue());
    }

    /// A mouse binding fires through {@code isActiveAndMatches}.
    public static boolean matchesMouse(KeyMapping binding, int button) {
        // Mouse buttons are looked up as MOUSE-type inputs, so keyboard bindings never match here.
        return binding.isActiveAndMatches(InputConstants.Type.MOUSE.getOrCreate(button));
    }
}
