// Stand-in for Minecraft's net.minecraft.IdentifierException, written from KEI's calls.
package net.minecraft;

public class IdentifierException extends RuntimeException {
    public IdentifierException(String message) { super(message); }
}
