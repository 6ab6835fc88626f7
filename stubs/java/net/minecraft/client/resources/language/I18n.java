// Stand-in for the game's translations: reads assets/pridefen/lang/en_us.json from the class path.
package net.minecraft.client.resources.language;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonParser;

public final class I18n {
    private static Map<String, String> strings;

    private I18n() {
    }

    /** The translation, or the key itself when there is none. */
    public static String get(String key) {
        // Only the mod's English file is read here, not the game's own strings or the chosen
        // language.
        return table().getOrDefault(key, key);
    }

    private static synchronized Map<String, String> table() {
        if (strings == null) {
            Map<String, String> map = new HashMap<>();
            try (InputStream in = I18n.class.getResourceAsStream("/assets/pridefen/lang/en_us.json")) {
                if (in != null) {
                    JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                            .entrySet().forEach(e -> map.put(e.getKey(), e.getValue().getAsString()));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            strings = map;
        }
        return strings;
    }
}
