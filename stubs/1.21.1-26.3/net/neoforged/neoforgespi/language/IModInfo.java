// Stand-in for NeoForge's net.neoforged.neoforgespi.language.IModInfo, written from KEI's calls.
package net.neoforged.neoforgespi.language;

import org.apache.maven.artifact.versioning.ArtifactVersion;

public interface IModInfo {
    String getModId();

    String getDisplayName();

    ArtifactVersion getVersion();
}
