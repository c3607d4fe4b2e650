// Stand-in for NeoForge's net.neoforged.neoforge.client.settings.KeyModifier, written from KEI's calls: the held-modifier checks.
package net.neoforged.neoforge.client.settings;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.function.Supplier;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public enum KeyModifier {
    CONTROL, SHIFT, ALT, NONE;

    /** NONE is active only when no modifier is held (in a context that does not conflict with IN_GAME). */
    public boolean isActive(KeyConflictContext context) {
        return switch (this) {
            case CONTROL -> Screen.hasControlDown();
            case SHIFT -> Screen.hasShiftDown();
            case ALT -> Screen.hasAltDown();
            case NONE -> context == null || context.conflicts(KeyConflictContext.IN_GAME)
                    || !CONTROL.isActive(context) && !SHIFT.isActive(context) && !ALT.isActive(context);
        };
    }

    /** The first of Ctrl, Shift, Alt held, else NONE. */
    public static KeyModifier getActiveModifier() {
        for (KeyModifier modifier : new KeyModifier[]{CONTROL, SHIFT, ALT}) {
            if (modifier.isActive(null)) {
                return modifier;
            }
        }
        return NONE;
    }

    public Component getCombinedName(InputConstants.Key key, Supplier<Component> defaultLogic) {
        // Unlike NeoForge, Control gets no separate macOS name here.
        return this == NONE ? defaultLogic.get()
                : Component.translatable("neoforge.controlsgui." + name().toLowerCase(), defaultLogic.get());
    }
}
