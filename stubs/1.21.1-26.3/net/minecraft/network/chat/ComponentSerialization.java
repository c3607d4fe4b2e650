// Stand-in for Minecraft's net.minecraft.network.chat.ComponentSerialization, written from KEI's calls:
// {"text": ...} or {"translate": ..., "with": [...]} plus "extra" (styles are not kept).
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

/**
 * The codec keeps only literal text, translation keys with their arguments, and siblings, while
 * the game's codec also keeps styles.
 */
public final class ComponentSerialization {
    public static final Codec<Component> CODEC = Codec.json(ComponentSerialization::toJson, ComponentSerialization::fromJson);

    private ComponentSerialization() {
    }

    private static JsonElement toJson(Component c) {
        JsonObject o = new JsonObject();
        MutableComponent m = (MutableComponent) c;
        if (m.getKey() == null) {
            o.addProperty("text", m.plainCopy().getString());
        } else {
            o.addProperty("translate", m.getKey());
            if (m.getArgs().length > 0) {
                JsonArray with = new JsonArray();
                for (Object a : m.getArgs()) with.add(a instanceof Component ac ? toJson(ac) : new com.google.gson.JsonPrimitive(String.valueOf(a)));
                o.add("with", with);
            }
        }
        if (!c.getSiblings().isEmpty()) {
            JsonArray extra = new JsonArray();
            for (Component s : c.getSiblings()) extra.add(toJson(s));
            o.add("extra", extra);
        }
        return o;
    }

    private static Component fromJson(JsonElement json) {
        if (json.isJsonPrimitive()) return Component.literal(json.getAsString());
        JsonObject o = json.getAsJsonObject();
        MutableComponent c;
        if (o.has("translate")) {
            Object[] args = o.has("with") ? o.getAsJsonArray("with").asList().stream().map(ComponentSerialization::fromJson).toArray() : new Object[0];
            c = Component.translatable(o.get("translate").getAsString(), args);
        } else {
            c = Component.literal(o.get("text").getAsString());
        }
        if (o.has("extra")) for (JsonElement e : o.getAsJsonArray("extra")) c.append(fromJson(e));
        return c;
    }
}
