// Stand-in for Minecraft's net.minecraft.world.SimpleContainer, written from KEI's calls (its stacks: StandInStackContainer).
package net.minecraft.world;

public class SimpleContainer extends StandInStackContainer {
    public SimpleContainer(int size) {
        super(size);
    }

    @Override
    protected void standInChanged() {
        setChanged();
    }

    @Override
    public void clearContent() {
        super.clearContent();
        setChanged();
    }
}
