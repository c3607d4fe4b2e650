// Stand-in for Minecraft's net.minecraft.nbt.Tag, written from KEI's calls: a value held as JSON, written as SNBT.
package net.minecraft.nbt;

import com.google.gson.JsonElement;

public final class Tag {
    final JsonElement json;

    Tag(JsonElement json) {
        this.json = json;
    }

    /** The SNBT text; JSON text is SNBT too. */
    @Override public String toString() { return json.toString(); }
}
