// Stand-in for Minecraft's net.minecraft.world.food.FoodProperties, written from KEI's calls.
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat) {
}
