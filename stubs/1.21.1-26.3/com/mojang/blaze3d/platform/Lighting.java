// Stand-in for Minecraft's com.mojang.blaze3d.platform.Lighting, written from KEI's calls: GL lighting setup, nothing to record.
package com.mojang.blaze3d.platform;

/**
 * Both do nothing here; the game's set up item lighting.
 */
public class Lighting {
    public static void setupForFlatItems() {
    }

    public static void setupFor3DItems() {
    }
}
