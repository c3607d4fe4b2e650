// Stand-in for Minecraft's net.minecraft.world.item.component.CustomData, written from KEI's calls (only its type is named).
package net.minecraft.world.item.component;

public final class CustomData {
    public static final CustomData EMPTY = new CustomData();

    private CustomData() {
    }
}
