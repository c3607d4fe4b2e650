// Stand-in for NeoForge's net.neoforged.fml.ModContainer, written from KEI's calls: a mod's info and extension points.
package net.neoforged.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.neoforged.neoforgespi.language.IModInfo;
import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

public class ModContainer {
    private final Map<Class<?>, Object> extensions = new HashMap<>();
    private final IModInfo info;

    /**
     * Concrete and built from id, name and version, while NeoForge's class is abstract and takes
     * an IModInfo.
     */
    public ModContainer(String id, String displayName, String version) {
        ArtifactVersion v = new DefaultArtifactVersion(version);
        this.info = new IModInfo() {
            public String getModId() { return id; }
            public String getDisplayName() { return displayName; }
            public ArtifactVersion getVersion() { return v; }
        };
    }

    public String getModId() {
        return info.getModId();
    }

    public IModInfo getModInfo() {
        return info;
    }

    public <T> void registerExtensionPoint(Class<T> point, T extension) {
        extensions.put(point, extension);
    }

    public <T> Optional<T> getCustomExtension(Class<T> point) {
        return Optional.ofNullable(point.cast(extensions.get(point)));
    }
}
