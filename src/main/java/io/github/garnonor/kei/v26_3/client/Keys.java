/*
 * Declares the mod's seven key mappings under one category and registers them. Every mapping uses
 * the GUI conflict context and a keyboard default. Three helpers test a mapping in different ways:
 * matches checks a raw key event, held polls live keyboard state, and matchesMouse checks a mouse
 * button.
 */
package io.github.garnonor.kei.v26_3.client;

import com.mojang.blaze3d.platform.InputConstants;

import io.github.garnonor.kei.v26_3.Ids;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.input.KeyEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

/**
 * KEI's client key bindings. NeoForge controls conflicts by context.
 */
public final class Keys {

	/**
	 * The category id is kei:kei, built from the mod id used as both namespace and path.
	 */
	public static final KeyMapping.Category CATEGORY =
			new KeyMapping.Category(Ids.kei(Ids.MOD_ID));
	/**
	 * Defaults are raw keyboard codes; TOGGLE and SEARCH additionally require the Control
	 * modifier.
	 */
	public static final KeyMapping RECIPES = key("recipes", 21, KeyModifier.NONE);
	public static final KeyMapping USES = key("uses", 24, KeyModifier.NONE);
	public static final KeyMapping BOOKMARK = key("bookmark", 4, KeyModifier.NONE);
	public static final KeyMapping TOGGLE = key("toggle", 18, KeyModifier.CONTROL);
	public static final KeyMapping SEARCH = key("search", 9, KeyModifier.CONTROL);
	public static final KeyMapping BACK = key("back", 42, KeyModifier.NONE);
	/**
	 * CHEAT starts unbound, so it does nothing until the player assigns a key.
	 */
	public static final KeyMapping CHEAT = key("cheat", InputConstants.UNKNOWN.getValue(), KeyModifier.NONE);
	/**
	 * This field is initialized after the mappings above, so it would still be null while they are
	 * built. That is why key() names InputConstants.Type.KEYBOARD directly.
	 */
	private static final InputConstants.Type KEYBOARD = InputConstants.Type.KEYBOARD;

	private Keys() {
	}

	private static KeyMapping key(String name, int key, KeyModifier modifier) {
		// The translation key is formed from the name, e.g. "recipes" becomes "key.kei.recipes".
		return new KeyMapping("key.kei." + name, KeyConflictContext.GUI, modifier,
				InputConstants.Type.KEYBOARD, key, CATEGORY);
	}

	/**
	 * Registers KEI's category and bindings.
	 */
	public static void register(RegisterKeyMappingsEvent event) {
		event.registerCategory(CATEGORY);
		// Only mappings listed in this array get registered; a new constant must be added here as
		// well.
		for (KeyMapping key : new KeyMapping[] {RECIPES, USES, BOOKMARK, TOGGLE, SEARCH, BACK, CHEAT}) {
			event.register(key);
		}
	}

	/** True when the given key press matches this mapping. */
	public static boolean matches(KeyMapping mapping, int key, int scan, int modifiers) {
		// An unknown key code is rejected before a key event is built from it.
		if (key == InputConstants.UNKNOWN.getValue())
			return false;
		// isActiveAndMatches also applies the GUI conflict context and the mapping's modifier, not
		// just the key.
		return mapping.isActiveAndMatches(
				InputConstants.getKey(new KeyEvent(key, scan, modifiers)));
	}

	/** True while the bound key is held. Returns false for unbound or mouse-button keys. */
	public static boolean held(KeyMapping mapping) {
		InputConstants.Key key = mapping.getKey();
		// The type test excludes mouse bindings, and the unknown test excludes unbound keys. Only
		// then is the live key state polled through Mc.isKeyDown.
		return key.getType() == KEYBOARD && key.getValue() != InputConstants.UNKNOWN.getValue()
				&& Mc.isKeyDown(key.getValue());
	}

	/** True when a mouse-button binding matches. */
	public static boolean matchesMouse(KeyMapping mapping, int button) {
		// Builds or reuses the mouse-button input key for the button index and matches the mapping
		// against it.
		return mapping.isActiveAndMatches(InputConstants.Type.MOUSE.getOrCreate(button));
	}
}
