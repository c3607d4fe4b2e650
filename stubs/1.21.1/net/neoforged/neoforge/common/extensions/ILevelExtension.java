// Stand-in for NeoForge's net.neoforged.neoforge.common.extensions.ILevelExtension, written from KEI's calls (1.21.1: before
// the level's fuel values, nothing KEI calls).
package net.neoforged.neoforge.common.extensions;

public interface ILevelExtension {
}
