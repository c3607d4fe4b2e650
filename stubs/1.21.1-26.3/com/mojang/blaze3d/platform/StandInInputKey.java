// Stand-in helper, not a Minecraft class: what InputConstants.Key holds in every form (its name and value, display name);
// each form's Key extends it with its Type.
package com.mojang.blaze3d.platform;

import net.minecraft.network.chat.Component;

public abstract class StandInInputKey {
    private final String name;
    private final int value;
    private final boolean letters;

    /** letters: a letter key shows as its letter (keyboard keys by key code), else the translated name. */
    protected StandInInputKey(String name, int value, boolean letters) {
        this.name = name;
        this.value = value;
        this.letters = letters;
    }

    /** A key's name after its type's prefix: mouse buttons left/right/middle/4..., raw codes as numbers, else the key's name. */
    static String name(boolean mouse, boolean raw, int v) {
        if (v == -1) return "unknown";
        if (mouse) return v == 0 ? "left" : v == 1 ? "right" : v == 2 ? "middle" : String.valueOf(v + 1);
        return raw ? String.valueOf(v) : StandInKeys.name(v);
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /** The game's key names: the letter for letter keys, else the translated key.keyboard.* name. */
    public Component getDisplayName() {
        String last = name.substring(name.lastIndexOf('.') + 1);
        return letters && last.length() == 1 ? Component.literal(last.toUpperCase()) : Component.translatable(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
