// Stand-in for Minecraft's net.minecraft.server.MinecraftServer, written from KEI's calls.
// Host-facing (stand-in): new MinecraftServer(integrated) loads recipes and loot from /game.json; addPlayer; tickServer().
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.StandInIds;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import othermod.GrindingRecipe;

public class MinecraftServer {
    private final boolean integrated;
    private final RegistryAccess.Frozen registries;
    private final RecipeManager recipeManager = new RecipeManager();
    private final ReloadableServerRegistries.Holder reloadableRegistries;
    private final GameRules gameRules = new GameRules();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerLevel overworld;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    /**
     * The game's constructor takes the world, data packs and services. This stub's takes only the
     * integrated flag, and it reads recipes and loot tables once from /game.json.
     */
    public MinecraftServer(boolean integrated) {
        Bootstrap.bootStrap();
        this.integrated = integrated;
        this.registries = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
        JsonObject content;
        try (var in = new InputStreamReader(MinecraftServer.class.getResourceAsStream("/game.json"), StandardCharsets.UTF_8)) {
            content = JsonParser.parseReader(in).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        GrindingRecipe.TYPE.getClass(); // the other mod's recipe type and serializer, registered as its loading would
        recipeManager.load(content.getAsJsonArray("recipes"));
        Map<ResourceKey<LootTable>, LootTable> tables = new LinkedHashMap<>();
        content.getAsJsonObject("loot").entrySet()
                .forEach(e -> tables.put(ResourceKey.create(Registries.LOOT_TABLE, StandInIds.id(e.getKey())), LootTable.fromJson(e.getValue().getAsJsonObject())));
        this.reloadableRegistries = new ReloadableServerRegistries.Holder(tables);
        this.overworld = new ServerLevel(this);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }

    public RegistryAccess.Frozen registryAccess() {
        return registries;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public boolean isDedicatedServer() {
        return !integrated;
    }

    /** Runs the task on the server thread: before the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Stand-in: a player joins the overworld (survival, not an operator). */
    public ServerPlayer addPlayer(String name) {
        ServerPlayer player = new ServerPlayer(this, overworld, name);
        playerList.getPlayers().add(player);
        return player;
    }

    /** One server tick: the queued tasks, then ServerTickEvent.Pre and .Post around the tick. */
    public void tickServer() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
