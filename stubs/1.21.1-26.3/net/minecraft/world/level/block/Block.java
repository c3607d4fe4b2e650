// Stand-in for Minecraft's net.minecraft.world.level.block.Block, written from KEI's calls.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import net.minecraft.resources.StandInIds;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

public class Block extends BlockBehaviour implements ItemLike {
    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;
    private Holder.Reference<Block> holder;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create();
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : stateDefinition.getProperties()) values.put(p, p.getPossibleValues().get(0));
        registerDefaultState(new BlockState(this, values));
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) { defaultBlockState = state; }

    public final BlockState defaultBlockState() { return defaultBlockState; }

    public StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }

    @SuppressWarnings("unchecked")
    public Holder.Reference<Block> builtInRegistryHolder() {
        // Made on first call here; Minecraft's Block creates its holder when constructed.
        if (holder == null) holder = (Holder.Reference<Block>) BuiltInRegistries.BLOCK.wrapAsHolder(this);
        return holder;
    }

    public String getDescriptionId() { return descriptionId; }

    public MutableComponent getName() { return Component.translatable(descriptionId); }

    @Override public Item asItem() { return Item.byBlock(this); }

    @Override public String toString() { return "Block{" + StandInIds.of(id) + "}"; }
}
