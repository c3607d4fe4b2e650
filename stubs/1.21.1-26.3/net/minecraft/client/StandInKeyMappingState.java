// Stand-in helper, not a Minecraft class: KeyMapping's members every form shares (name, key, NeoForge's conflict context and
// modifier); each range's KeyMapping extends it (1.21.10+ through StandInKeyMappingBase) and adds its category's form.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

public abstract class StandInKeyMappingState {
    private final String name;
    private final InputConstants.Key defaultKey;
    private final KeyConflictContext context;
    private final KeyModifier defaultModifier;
    private InputConstants.Key key;
    private KeyModifier modifier;

    protected StandInKeyMappingState(String name, KeyConflictContext context, KeyModifier modifier, InputConstants.Type type,
                                     int keyCode) {
        this.name = name;
        this.context = context;
        this.defaultKey = type.getOrCreate(keyCode);
        this.key = defaultKey;
        this.defaultModifier = modifier;
        this.modifier = modifier;
    }

    public String getName() {
        return name;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public InputConstants.Key getDefaultKey() {
        return defaultKey;
    }

    public boolean isUnbound() {
        return key.equals(InputConstants.UNKNOWN);
    }

    public KeyConflictContext getKeyConflictContext() {
        return context;
    }

    public KeyModifier getKeyModifier() {
        return modifier;
    }

    public KeyModifier getDefaultKeyModifier() {
        return defaultModifier;
    }

    public void setKeyModifierAndCode(KeyModifier modifier, InputConstants.Key key) {
        this.modifier = modifier;
        this.key = key;
    }

    /** NeoForge: the key matches, the context is active and exactly this modifier is held. */
    public boolean isActiveAndMatches(InputConstants.Key keyCode) {
        return keyCode != InputConstants.UNKNOWN && keyCode.equals(key) && context.isActive()
                && modifier.isActive(context);
    }

    /** As shown in the controls list: "Ctrl + O", or the key's name. */
    public Component getTranslatedKeyMessage() {
        return modifier.getCombinedName(key, key::getDisplayName);
    }
}
