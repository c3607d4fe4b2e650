/*
 * Declares the mod's key mappings, registers them with the game, and provides the checks used by
 * the input handlers. These checks test whether a key press or mouse button triggers a mapping,
 * and whether a mapping's keyboard key is physically held. The mappings are built during static
 * initialization, before the RegisterKeyMappingsEvent listener registers them.
 */
package io.github.garnonor.kei.v1_21_3.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

public final class Keys {
  // All mappings use the GUI conflict context: they only act while a screen is open.
  public static final String CATEGORY = "key.categories.kei";
  public static final KeyMapping RECIPES = key("recipes", InputConstants.KEY_R, KeyModifier.NONE);
  public static final KeyMapping USES = key("uses", InputConstants.KEY_U, KeyModifier.NONE);
  public static final KeyMapping BOOKMARK = key("bookmark", InputConstants.KEY_A, KeyModifier.NONE);
  public static final KeyMapping TOGGLE = key("toggle", InputConstants.KEY_O, KeyModifier.CONTROL);
  public static final KeyMapping SEARCH = key("search", InputConstants.KEY_F, KeyModifier.CONTROL);
  public static final KeyMapping BACK = key("back", InputConstants.KEY_BACKSPACE, KeyModifier.NONE);
  // The cheat key ships unbound.
  public static final KeyMapping CHEAT = key("cheat", InputConstants.UNKNOWN.getValue(), KeyModifier.NONE);

  /**
   * This field is assigned after the mappings in static-initialization order, which is why key()
   * uses InputConstants.Type.KEYSYM directly; reading this field from key() would see null while
   * the mappings are built.
   */
  private static final InputConstants.Type KEYBOARD = InputConstants.Type.KEYSYM;

  private Keys() {}

  private static KeyMapping key(String name, int keyCode, KeyModifier modifier) {
    // The translation key is "key.kei." plus the name, for example "key.kei.recipes" for RECIPES;
    // CATEGORY groups all seven mappings together in the controls screen.
    return new KeyMapping(
        "key.kei." + name, KeyConflictContext.GUI, modifier, InputConstants.Type.KEYSYM, keyCode, CATEGORY);
  }

  public static void register(RegisterKeyMappingsEvent event) {
    for (KeyMapping key :
        new KeyMapping[] {RECIPES, USES, BOOKMARK, TOGGLE, SEARCH, BACK, CHEAT}) {
      // A mapping added above must also be listed here, or it is never registered.
      event.register(key);
    }
  }

  public static boolean matches(KeyMapping mapping, int keyCode, int scanCode, int modifiers) {
    // An unknown key code never matches, so unbound mappings can't fire.
    if (keyCode == InputConstants.UNKNOWN.getValue()) {
      return false;
    }
    // The key is built from both the key code and the scan code. isActiveAndMatches also requires
    // the mapping's conflict context and modifier to be active.
    return mapping.isActiveAndMatches(InputConstants.getKey(keyCode, scanCode));
  }

  public static boolean held(KeyMapping mapping) {
    InputConstants.Key key = mapping.getKey();
    // Mouse-bound and unbound mappings count as not held. Only the main key is tested, not the
    // modifier, so for TOGGLE holding O alone is enough.
    if (key.getType() != KEYBOARD || key.getValue() == InputConstants.UNKNOWN.getValue()) {
      return false;
    }
    return Mc.isKeyDown(key.getValue());
  }

  // Whether a mouse button triggers the mapping.
  public static boolean matchesMouse(KeyMapping mapping, int button) {
    // Looks up the mouse key for the button index, so a mapping rebound to a mouse button goes
    // through the same conflict-context and modifier check.
    return mapping.isActiveAndMatches(InputConstants.Type.MOUSE.getOrCreate(button));
  }
}
