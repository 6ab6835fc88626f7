// Stand-in for the game's window icon sets: where the window's icons are picked.
package com.mojang.blaze3d.platform;

import java.io.InputStream;
import java.util.List;

import net.minecraft.server.packs.resources.IoSupplier;

public enum IconSet {
    RELEASE;

    /** The game's own icons, one per size; none are bundled here. */
    public List<IoSupplier<InputStream>> getStandardIcons() {
        return List.of();
    }
}
