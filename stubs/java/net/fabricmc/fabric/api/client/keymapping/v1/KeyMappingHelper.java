// Stand-in for Fabric API's key-mapping registration: adds a mod key to the options' key list.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.Arrays;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

public final class KeyMappingHelper {
    private KeyMappingHelper() {
    }

    /** The host presses it through {@link KeyMapping#set(int, boolean)}. */
    public static KeyMapping registerKeyMapping(KeyMapping key) {
        Options o = Minecraft.getInstance().options;
        o.keyMappings = Arrays.copyOf(o.keyMappings, o.keyMappings.length + 1);
        o.keyMappings[o.keyMappings.length - 1] = key;
        return key;
    }
}
