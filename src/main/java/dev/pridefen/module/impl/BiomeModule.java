/*
 * Builds a HUD line naming the biome at the player's block position, turning its registered id
 * into a title-case name through pretty.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.TextHudModule;

import java.util.Locale;

import net.minecraft.client.Minecraft;

/** Shows the biome at your feet. */
public class BiomeModule extends TextHudModule {

    public BiomeModule() {
        super("Biome", "Shows the biome you are standing in.", 180, 74);
    }

    @Override
    protected String text(Minecraft mc) {
        // Returns null while there is no player or level yet, for example before a world is
        // loaded.
        if (mc.player == null || mc.level == null) {
            return null;
        }
        return "Biome: " + pretty(mc.level.getBiome(mc.player.blockPosition()).getRegisteredName());
    }

    /**
     * Turns an id into a readable name: "minecraft:the_end" gives "The End", and a key's text such
     * as "ResourceKey[minecraft:dimension / mymod:deep_caves]" gives "Deep Caves". Only the part
     * after the last ':' and '/' is kept.
     */
    static String pretty(String raw) {
        // Removing ']' handles the key-text form, whose id ends with a bracket. With no ':',
        // lastIndexOf gives -1, so the whole string is kept.
        String path = raw.substring(raw.lastIndexOf(':') + 1).replace("]", "");
        path = path.substring(path.lastIndexOf('/') + 1);
        StringBuilder out = new StringBuilder();
        for (String word : path.split("_")) {
            // Empty words come from doubled or edge underscores, as in "a__b", and are skipped so
            // that no double spaces appear.
            if (word.isEmpty()) {
                continue;
            }
            if (!out.isEmpty()) {
                out.append(' ');
            }
            // Only the first letter of each word is upper-cased; the rest of the word keeps its
            // case.
            out.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return out.toString();
    }
}
