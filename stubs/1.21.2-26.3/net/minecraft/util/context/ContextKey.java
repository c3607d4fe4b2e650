// Stand-in for Minecraft's net.minecraft.util.context.ContextKey, written from KEI's calls.
package net.minecraft.util.context;


public class ContextKey<T> {
    private final String name;

    private ContextKey(String name) {
        this.name = name;
    }

    public static <T> ContextKey<T> vanilla(String name) {
        return new ContextKey<>("minecraft:" + name);
    }

    @Override
    public String toString() {
        return "<parameter " + name + ">";
    }
}
