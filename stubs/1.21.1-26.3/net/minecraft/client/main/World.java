// Stand-in for the host's part in a joined world: the server (integrated with KEI, or remote without it), the client
// player, the "network" between them (payloads through their codecs, commands, recipe sync) and the world commands.
package net.minecraft.client.main;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import io.netty.buffer.Unpooled;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.StandInIds;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.BlastFurnaceMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.inventory.SmokerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

final class World {
    final MinecraftServer server;
    final ServerPlayer serverPlayer;
    final LocalPlayer player;
    private final Minecraft mc;
    private final Map<CustomPacketPayload.Type<?>, PayloadRegistrar.ToServer<?>> payloads;

    World(Minecraft mc, boolean single, Map<CustomPacketPayload.Type<?>, PayloadRegistrar.ToServer<?>> modPayloads) {
        this.mc = mc;
        this.payloads = single ? modPayloads : Map.of(); // a remote server without KEI knows none of its payloads
        server = new MinecraftServer(single);
        serverPlayer = server.addPlayer("Player");
        ClientLevel level = new ClientLevel(server.registryAccess());
        player = new LocalPlayer(level, "Player");
        ClientPacketListener connection = new ClientPacketListener(Set.copyOf(payloads.keySet()), this::toServer,
                this::command);
        connection.serverActions = action -> action.accept(serverPlayer);
        NeoForge.EVENT_BUS.post(new TagsUpdatedEvent()); // what the game sends a joining client: tags, the login, recipes
        mc.login(level, player, connection, single ? server : null);
        Sync.recipes(level, single ? server : null, serverPlayer);
        sync();
    }

    void leave() {
        mc.logout();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void toServer(CustomPacketPayload payload) {
        PayloadRegistrar.ToServer handler = payloads.get(payload.type());
        if (handler == null) return; // the server has no such channel: dropped
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), server.registryAccess());
        StreamCodec codec = handler.codec();
        codec.encode(buf, payload);
        CustomPacketPayload received = (CustomPacketPayload) codec.decode(buf);
        ((IPayloadHandler) handler.handler()).handle(received, () -> serverPlayer);
    }

    /** The server's commands: only /give TARGET ITEM[COMPONENTS] [COUNT], for operators. */
    private void command(String command) {
        int open = command.indexOf('['), close = command.lastIndexOf(']');
        String[] a = (open < 0 ? command : command.substring(0, open) + command.substring(close + 1)).split(" ");
        if (!a[0].equals("give") || a.length < 3) {
            System.out.println("server: unknown command /" + command);
        } else if (serverPlayer.standInPermissionLevel() < 2) {
            System.out.println("server: no permission for /" + command);
        } else {
            // The target argument is never read, so the stack always goes to this one server
            // player, unlike the game's /give, which resolves its target selector.
            ItemStack stack = Main.stack(a[2], a, 3);
            if (open >= 0) stack = withComponents(stack, command.substring(open + 1, close));
            serverPlayer.getInventory().placeItemBackInInventory(stack);
            System.out.println("server: /" + command);
        }
    }

    /** The stack with the item argument's components, "id=SNBT,!id,..." (SNBT here is JSON text), through its codec. */
    private static ItemStack withComponents(ItemStack stack, String list) {
        JsonObject json = ItemStack.CODEC.encodeStart(JsonOps.INSTANCE, stack).getOrThrow().getAsJsonObject();
        JsonObject components = new JsonObject();
        int depth = 0, from = 0;
        boolean quoted = false;
        for (int i = 0; i <= list.length(); i++) {
            char c = i < list.length() ? list.charAt(i) : ',';
            if (c == '"' && (i == 0 || list.charAt(i - 1) != '\\')) quoted = !quoted;
            if (quoted) continue;
            if (c == '{' || c == '[') depth++;
            if (c == '}' || c == ']') depth--;
            if (c != ',' || depth > 0 || i == from) continue;
            String entry = list.substring(from, i);
            int eq = entry.indexOf('=');
            components.add(eq < 0 ? entry : entry.substring(0, eq),
                    eq < 0 ? new JsonObject() : JsonParser.parseString(entry.substring(eq + 1)));
            from = i + 1;
        }
        json.add("components", components);
        return ItemStack.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow();
    }

    void run(String[] a) {
        switch (a[0]) {
            case "gamemode" -> {
                serverPlayer.setCreative(a[1].equals("creative"));
                player.setCreative(a[1].equals("creative"));
            }
            case "op" -> {
                serverPlayer.setPermissionLevel(a[1].equals("on") ? 4 : 0);
                player.setPermissionLevel(a[1].equals("on") ? 4 : 0);
            }
            case "open" -> open(a[1]);
            case "hold" -> serverPlayer.getInventory().placeItemBackInInventory(Main.stack(a[1], a, 2));
            case "carry" -> serverPlayer.containerMenu.setCarried(Main.stack(a[1], a, 2));
            case "inventory" -> inventory();
            case "look" -> look(a);
            case "reload" -> NeoForge.EVENT_BUS.post(new TagsUpdatedEvent()); // the tags part of /reload: the client gets them anew
            default -> throw new IllegalArgumentException("unknown command " + a[0]);
        }
    }

    private void open(String what) {
        if (what.equals("inventory")) {
            serverPlayer.closeContainer();
            player.closeContainer();
        } else {
            serverPlayer.containerMenu = menu(what, serverPlayer);
            player.containerMenu = menu(what, player);
        }
        sync();
        mc.setScreen(Screens.open(what, player));
    }

    private static AbstractContainerMenu menu(String what, Player p) {
        return switch (what) {
            // Every menu gets container id 1 here, whereas the game's server gives each opened
            // menu the next id from its counter.
            case "crafting" -> new CraftingMenu(1, p.getInventory());
            case "furnace" -> new FurnaceMenu(1, p.getInventory());
            case "smoker" -> new SmokerMenu(1, p.getInventory());
            case "blast_furnace" -> new BlastFurnaceMenu(1, p.getInventory());
            case "chest" -> ChestMenu.threeRows(1, p.getInventory());
            default -> throw new IllegalArgumentException("cannot open " + what);
        };
    }

    private void inventory() {
        AbstractContainerMenu menu = player.containerMenu;
        for (int i = 0; i < menu.slots.size(); i++) {
            ItemStack s = menu.getSlot(i).getItem();
            if (!s.isEmpty()) System.out.println("slot " + i + " " + describe(s));
        }
        System.out.println("carried " + (menu.getCarried().isEmpty() ? "empty" : describe(menu.getCarried())));
    }

    static String describe(ItemStack s) {
        return BuiltInRegistries.ITEM.getKey(s.getItem()) + " x" + s.getCount();
    }

    private void look(String[] a) {
        ClientLevel level = mc.level;
        switch (a[1]) {
            case "block" -> {
                BlockPos pos = new BlockPos(0, 64, 0);
                var block = BuiltInRegistries.BLOCK.getOptional(StandInIds.id(a[2])).orElseThrow();
                level.setBlock(pos, block.defaultBlockState(), 3);
                mc.hitResult = new BlockHitResult(new Vec3(0.5, 64.5, 0.5), Direction.UP, pos, false);
            }
            case "entity" -> {
                var type = BuiltInRegistries.ENTITY_TYPE.getOptional(StandInIds.id(a[2])).orElseThrow();
                Entity entity = Entities.create(type, level);
                mc.hitResult = new EntityHitResult(entity);
            }
            default -> mc.hitResult = null;
        }
    }

    /** The server is the truth: after every command the client player sees its inventory, cursor and open menu. */
    void sync() {
        if (player.containerMenu == player.inventoryMenu && serverPlayer.containerMenu != serverPlayer.inventoryMenu) {
            serverPlayer.closeContainer(); // the client closed its screen
        }
        // The whole inventory, the carried stack and every slot are copied each time, where the
        // game sends slot and content packets for changes.
        player.getInventory().replaceWith(serverPlayer.getInventory());
        AbstractContainerMenu from = serverPlayer.containerMenu, to = player.containerMenu;
        if (from.getClass() != to.getClass()) return; // the creative screen's menu lives on the client alone
        to.setCarried(from.getCarried().copy());
        for (int i = 0; i < Math.min(from.slots.size(), to.slots.size()); i++) {
            to.getSlot(i).set(from.getSlot(i).getItem().copy());
        }
    }
}
