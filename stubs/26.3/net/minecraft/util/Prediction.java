// Stand-in for Minecraft's net.minecraft.util.Prediction (26.3), written from KEI's calls: which side predicts a change.
package net.minecraft.util;

public enum Prediction {
    SERVER_ONLY, CLIENT_PREDICTED
}
