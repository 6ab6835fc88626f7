/*
 * Checks the texture layout CosmeticPreview.atlas builds for every catalog item, and the icon
 * CosmeticPreview.icon draws for a hat and a cape. In the atlas, each cube, picked by part index
 * and cube index, gets a footprint at (u, v). The test marks footprint pixels in a grid, which
 * catches any cube placed outside the atlas or over another cube.
 */
package dev.pridefen.shared.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.pridefen.shared.cosmetic.CosmeticAtlas;
import dev.pridefen.shared.cosmetic.CosmeticCatalog;
import dev.pridefen.shared.cosmetic.Slot;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class CosmeticPreviewTest {
    @Test
    void atlasFootprintsFitAndDoNotOverlap() {
        for (Slot slot : Slot.values()) {
            for (CosmeticCatalog.Item item : CosmeticCatalog.get().items(slot)) {
                CosmeticAtlas a = CosmeticPreview.atlas(item);
                // pixels is row-major, one int per pixel, so its length must be width times
                // height.
                assertEquals(a.width * a.height, a.pixels.length);
                // Mirrors pixels with the same index, y * width + x, to record which pixels a
                // footprint already claimed.
                boolean[] used = new boolean[a.width * a.height];
                for (int pi = 0; pi < item.parts().size(); pi++) {
                    for (int ci = 0; ci < item.parts().get(pi).cubes().size(); ci++) {
                        CosmeticCatalog.Cube c = item.parts().get(pi).cubes().get(ci);
                        int u = a.u(pi, ci), v = a.v(pi, ci);
                        for (int y = v; y < v + CosmeticAtlas.footprintHeight(c); y++) {
                            for (int x = u; x < u + CosmeticAtlas.footprintWidth(c); x++) {
                                assertTrue(x < a.width && y < a.height, item.id() + " outside the atlas");
                                assertFalse(used[y * a.width + x], item.id() + " overlaps at " + x + "," + y);
                                used[y * a.width + x] = true;
                            }
                        }
                        // The cube's front face carries its colour.
                        assertEquals(c.color(), a.pixels[(v + (int) c.d()) * a.width + u + (int) c.d()]);
                    }
                }
            }
        }
    }

    @Test
    void iconIsSquareOfGivenSizeAndShowsTheItem() {
        CosmeticCatalog.Item hat = CosmeticCatalog.get().items(Slot.HAT).get(0);
        int[] icon = CosmeticPreview.icon(hat, 64, 3);
        assertEquals(64 * 64, icon.length);
        // c >>> 24 is the alpha byte of the ARGB value, and 0xFF means fully opaque.
        long opaque = Arrays.stream(icon).filter(c -> c >>> 24 == 0xFF).count();
        // Drawn, fitted inside the square with a transparent margin.
        assertTrue(opaque > 64 * 64 / 8, "opaque pixels: " + opaque);
        // The top-left corner is 0, fully transparent, which shows the margin.
        assertEquals(0, icon[0]);
        // Only the size is checked for the cape icon.
        assertEquals(64 * 64, CosmeticPreview.icon(CosmeticCatalog.get().items(Slot.CAPE).get(0), 64, 3).length);
    }
}
