/*
 * Shows used and maximum JVM heap in mebibytes, read fresh from Runtime every time the text is
 * built.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.TextHudModule;

import net.minecraft.client.Minecraft;

/** Shows how much memory the game uses out of the most it may take. */
public class MemoryModule extends TextHudModule {

    public MemoryModule() {
        super("Memory", "Shows the game's used and maximum memory.", 90, 118);
    }

    @Override
    protected String text(Minecraft mc) {
        Runtime rt = Runtime.getRuntime();
        // Used is the allocated heap minus its free part; max is the -Xmx limit. Both in MiB.
        long used = (rt.totalMemory() - rt.freeMemory()) >> 20;
        long max = rt.maxMemory() >> 20;
        return "Mem: " + used + "/" + max + " MB";
    }
}
