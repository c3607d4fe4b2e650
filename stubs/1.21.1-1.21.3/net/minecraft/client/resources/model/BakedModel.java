// Stand-in for Minecraft's net.minecraft.client.resources.model.BakedModel, written from KEI's calls.
package net.minecraft.client.resources.model;

public interface BakedModel {
    boolean usesBlockLight();
}
