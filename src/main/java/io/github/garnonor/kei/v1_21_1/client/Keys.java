package io.github.garnonor.kei.v1_21_1.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

/**
 * Key bindings. {@code UNKNOWN} means "unbound". This class only registers and matches.
 */
public final class Keys {
    public static final String CATEGORY = "key.categories.kei";

    public static final KeyMapping RECIPES = key("recipes", InputConstants.KEY_R, KeyModifier.NONE);
    public static final KeyMapping USES = key("uses", InputConstants.KEY_U, KeyModifier.NONE);
    public static final KeyMapping BOOKMARK = key("bookmark", InputConstants.KEY_A, KeyModifier.NONE);
    public static final KeyMapping TOGGLE = key("toggle", InputConstants.KEY_O, KeyModifier.CONTROL);
    public static final KeyMapping SEARCH = key("search", InputConstants.KEY_F, KeyModifier.CONTROL);
    public static final KeyMapping BACK = key("back", InputConstants.KEY_BACKSPACE, KeyModifier.NONE);
    public static final KeyMapping CHEAT = key("cheat", InputConstants.UNKNOWN.getValue(), KeyModifier.NONE);

    /**
     * This is declared after the mappings, so it is still null while they are built. key() has to
     * name KEYSYM directly.
     */
    private static final InputConstants.Type KEYBOARD = InputConstants.Type.KEYSYM;

    private Keys() {}

    private static KeyMapping key(String name, int defaultCode, KeyModifier modifier) {
        // GUI conflict context means these bindings only conflict with other GUI bindings. The
        // translation key is "key.kei." plus the name.
        return new KeyMapping("key.kei." + name, KeyConflictContext.GUI, modifier,
                InputConstants.Type.KEYSYM, defaultCode, CATEGORY);
    }

    public static void register(RegisterKeyMappingsEvent event) {
        for (KeyMapping key : new KeyMapping[]{RECIPES, USES, BOOKMARK, TOGGLE, SEARCH, BACK, CHEAT}) {
            event.register(key);
        }
    }

    /** Whether this key press triggers the binding; an unknown key never does. */
    public static boolean matches(KeyMapping key, int keyCode, int scanCode, int modifiers) {
        // An unknown key code is rejected up front, so it can never trigger a mapping left
        // unbound, such as CHEAT.
        if (keyCode == InputConstants.UNKNOWN.getValue()) return false;
        return key.isActiveAndMatches(InputConstants.getKey(keyCode, scanCode));
    }

    /**
     * True while the keyboard key bound to this mapping is held. Reads {@link KeyMapping#getKey},
     * so rebinding on the Controls page is honoured.
     */
    public static boolean held(KeyMapping key) {
        InputConstants.Key bound = key.getKey();
        // Only keyboard bindings are polled. A mouse binding or an unbound key reads as not held.
        if (bound.getType() != KEYBOARD || bound.getValue() == InputConstants.UNKNOWN.getValue()) {
            return false;
        }
        // This polls the live key state and ignores the modifier and conflict context that
        // matches() applies.
        return Mc.isKeyDown(bound.getValue());
    }

    /** {@link #matches} for a mouse button. */
    public static boolean matchesMouse(KeyMapping key, int button) {
        return key.isActiveAndMatches(InputConstants.Type.MOUSE.getOrCreate(button));
    }
}
