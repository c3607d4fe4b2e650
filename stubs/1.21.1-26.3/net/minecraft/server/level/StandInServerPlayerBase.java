// Stand-in helper, not a Minecraft class: ServerPlayer's members every form shares (its server, closing a container); each
// form's ServerPlayer extends it.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public abstract class StandInServerPlayerBase extends Player {
    protected final MinecraftServer server;

    protected StandInServerPlayerBase(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    /** As the game's container close: the open menu is told (it returns the cursor and grid items), then the inventory menu is back. */
    @Override
    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }
}
