// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel, written from KEI's calls: the client's copy of the world.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(RegistryAccess registryAccess) {
        super(registryAccess, true);
    }
}
