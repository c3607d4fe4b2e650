// Stand-in for Minecraft's net.minecraft.ResourceLocationException, written from KEI's calls.
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) { super(message); }
}
