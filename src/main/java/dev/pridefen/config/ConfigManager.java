/*
 * Saves and restores each registered module's enabled flag and settings as one pretty-printed JSON
 * object in the loader's config directory. The object is keyed by module name, and each entry
 * holds an "enabled" boolean and a "settings" object. save serialises the manager's current state,
 * and load applies a saved file onto modules that are already registered.
 */
package dev.pridefen.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.pridefen.PridefenClient;
import dev.pridefen.module.Module;
import dev.pridefen.module.ModuleManager;
import dev.pridefen.module.Setting;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/** Persistiert Modul-Zustand & Settings in {@code config/pridefen.json}. */
public final class ConfigManager {
    private ConfigManager() {}

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("pridefen.json");
    }

    /**
     * Only Boolean, Number and String setting values are written, and settings of any other type
     * are left out of the file. Modules sharing a name overwrite each other's entry. A write
     * failure is logged and not rethrown.
     */
    public static void save(ModuleManager manager) {
        JsonObject root = new JsonObject();
        for (Module m : manager.all()) {
            JsonObject o = new JsonObject();
            o.addProperty("enabled", m.isEnabled());
            JsonObject s = new JsonObject();
            for (Setting<?> st : m.getSettings()) {
                Object v = st.get();
                if (v instanceof Boolean b) s.addProperty(st.getName(), b);
                else if (v instanceof Number n) s.addProperty(st.getName(), n);
                else if (v instanceof String str) s.addProperty(st.getName(), str);
            }
            o.add("settings", s);
            root.add(m.getName(), o);
        }
        try {
            Files.writeString(file(), GSON.toJson(root));
        } catch (IOException e) {
            PridefenClient.LOGGER.error("Config konnte nicht gespeichert werden", e);
        }
    }

    public static void load(ModuleManager manager) {
        Path f = file();
        // With no file yet, every module keeps its current state.
        if (!Files.exists(f)) return;
        try {
            // Entries for names that are not registered are ignored. Any failure, including
            // malformed JSON or a value of the wrong type, is logged, and modules handled before
            // the failure keep what was already applied.
            JsonObject root = JsonParser.parseString(Files.readString(f)).getAsJsonObject();
            for (Module m : manager.all()) {
                if (!root.has(m.getName())) continue;
                JsonObject o = root.getAsJsonObject(m.getName());
                if (o.has("enabled")) m.setEnabled(o.get("enabled").getAsBoolean());
                if (o.has("settings")) {
                    JsonObject s = o.getAsJsonObject("settings");
                    for (Setting<?> st : m.getSettings()) {
                        if (!s.has(st.getName())) continue;
                        st.load(s.get(st.getName()));
                    }
                }
            }
        } catch (Exception e) {
            PridefenClient.LOGGER.error("Config konnte nicht geladen werden", e);
        }
    }
}
