// Stand-in for Minecraft's net.minecraft.client.Options, written from KEI's calls: the key mappings (1.21.9's categories,
// this version's key codes) and the tooltip flag.
package net.minecraft.client;

import static com.mojang.blaze3d.platform.StandInKeys.key;

public class Options {
    public final KeyMapping keyUp = new KeyMapping("key.forward", key("w"), KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyLeft = new KeyMapping("key.left", key("a"), KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyDown = new KeyMapping("key.back", key("s"), KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyRight = new KeyMapping("key.right", key("d"), KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyJump = new KeyMapping("key.jump", key("space"), KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", key("e"), KeyMapping.Category.INVENTORY);
    public final KeyMapping keyDrop = new KeyMapping("key.drop", key("q"), KeyMapping.Category.INVENTORY);
    public final KeyMapping keyChat = new KeyMapping("key.chat", key("t"), KeyMapping.Category.MULTIPLAYER);
    /**
     * Only these eight mappings are listed. Minecraft's array holds every vanilla key (attack,
     * use, hotbar slots and more) plus the mod keys registered through NeoForge.
     */
    public KeyMapping[] keyMappings = {keyUp, keyLeft, keyDown, keyRight, keyJump, keyInventory, keyDrop, keyChat};
    public boolean advancedItemTooltips;
}
