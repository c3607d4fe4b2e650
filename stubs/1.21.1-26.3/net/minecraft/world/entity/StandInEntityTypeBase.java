// Stand-in helper, not a Minecraft class: EntityType's members every form shares (factory, loot table key, Builder, the
// content's mobs); each form's EntityType extends it with its create and getDefaultLootTable.
// fromContent(id, json) is the stand-in's factory for the content's mobs (called by Bootstrap).
package net.minecraft.world.entity;

import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.StandInIds;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

public abstract class StandInEntityTypeBase<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player", Builder.<Player>createNothing(MobCategory.MISC).noLootTable());

    protected final EntityFactory<T> factory;
    protected final Optional<ResourceKey<LootTable>> lootTable;

    protected StandInEntityTypeBase(EntityFactory<T> factory, Optional<ResourceKey<LootTable>> lootTable) {
        this.factory = factory;
        this.lootTable = lootTable;
    }

    /** A mob of the content: {"category": "creature", "loot": false (no loot table)}. */
    public static EntityType<?> fromContent(String id, JsonObject json) {
        MobCategory category = json.has("category") ? MobCategory.valueOf(json.get("category").getAsString().toUpperCase(Locale.ROOT)) : MobCategory.CREATURE;
        Builder<Mob> builder = Builder.of(Mob::new, category);
        if (json.has("loot") && !json.get("loot").getAsBoolean()) builder.noLootTable();
        return builder.build(ResourceKey.create(Registries.ENTITY_TYPE, StandInIds.id(id)));
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, StandInIds.mc(name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, builder.build(key));
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private boolean loot = true;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        /**
         * This stub drops the category, while Minecraft's builder stores it on the type it builds.
         */
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>((type, level) -> null);
        }

        public Builder<T> noLootTable() {
            loot = false;
            return this;
        }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            var id = StandInIds.of(key);
            Optional<ResourceKey<LootTable>> table = loot
                    ? Optional.of(ResourceKey.create(Registries.LOOT_TABLE, id.withPrefix("entities/"))) : Optional.empty();
            return new EntityType<>(factory, table);
        }
    }
}
