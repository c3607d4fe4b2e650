// Stand-in for Minecraft's net.minecraft.world.item.AirItem, written from KEI's calls.
package net.minecraft.world.item;

public class AirItem extends Item {
    public AirItem(Properties properties) {
        super(properties);
    }
}
