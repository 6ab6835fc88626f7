// Stand-in for Fabric Loader: config folder, the mod's container and entry points from fabric.mod.json on the class path.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private JsonObject modJson;

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** The {@code config} folder under the working directory, created when missing. */
    public Path getConfigDir() {
        Path dir = Path.of("config").toAbsolutePath();
        try {
            return Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Only the mod in the class path's fabric.mod.json is known here; Fabric Loader also answers
     * for minecraft, fabricloader and every other loaded mod.
     */
    public Optional<ModContainer> getModContainer(String id) {
        JsonObject json = modJson();
        if (json == null || !id.equals(json.get("id").getAsString())) return Optional.empty();
        String version = json.get("version").getAsString();
        return Optional.of(new ModContainer(new ModContainer.Metadata(id, new ModContainer.Version(version))));
    }

    /** Creates the classes listed under {@code entrypoints.<key>} in fabric.mod.json. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        JsonObject json = modJson();
        if (json == null || !json.has("entrypoints") || !json.getAsJsonObject("entrypoints").has(key)) return out;
        for (JsonElement e : json.getAsJsonObject("entrypoints").getAsJsonArray(key)) {
            try {
                // Entries must be class names with a no-argument constructor here; Fabric Loader
                // also takes adapter objects and Class::member references.
                out.add(type.cast(Class.forName(e.getAsString()).getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("Cannot create entry point " + e, ex);
            }
        }
        return out;
    }

    private synchronized JsonObject modJson() {
        if (modJson == null) {
            try (InputStream in = FabricLoader.class.getResourceAsStream("/fabric.mod.json")) {
                if (in == null) return null;
                modJson = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return modJson;
    }
}
