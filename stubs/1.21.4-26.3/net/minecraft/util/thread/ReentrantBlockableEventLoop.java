// Stand-in for Minecraft's net.minecraft.util.thread.ReentrantBlockableEventLoop, written from KEI's calls: Minecraft's
// superclass, here the home of the client's item-rendering accessor of this form (1.21.4 on: item model resolver).
package net.minecraft.util.thread;

import net.minecraft.client.renderer.item.ItemModelResolver;

public abstract class ReentrantBlockableEventLoop<R extends Runnable> {
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();

    public ItemModelResolver getItemModelResolver() {
        return itemModelResolver;
    }
}
