// Stand-in for Fabric Loader's mod container: the version read from fabric.mod.json.
package net.fabricmc.loader.api;

public final class ModContainer {
    private final Metadata metadata;

    ModContainer(Metadata metadata) {
        this.metadata = metadata;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public record Metadata(String id, Version version) {
        public Version getVersion() {
            return version;
        }
    }

    public record Version(String text) {
        public String getFriendlyString() {
            return text;
        }
    }
}
