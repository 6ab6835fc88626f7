/*
 * Lays out texture space for one catalog item. The constructor first widens the atlas to the
 * widest cube footprint. It then packs every cube's footprint in shelves, in part and cube order,
 * and records each footprint's top-left corner. u and v look those corners up by the same part and
 * cube indices the item uses.
 */
package dev.pridefen.shared.cosmetic;

import java.util.List;

/**
 * An item's texture atlas: ARGB pixels (row-major) and where each cube's texture sits. Every cube
 * takes the box-UV footprint of its size, 2 × (d + w) wide and d + h tall, placed left to right in
 * rows so no two footprints overlap. The pixels start transparent; CosmeticPreview paints them.
 */
public final class CosmeticAtlas {
    /** Minimum atlas width; wider cubes widen the atlas. */
    private static final int MIN_WIDTH = 64;

    public final int[] pixels;
    public final int width;
    public final int height;
    /** Texture offsets, indexed by part (over the item's full part list), then cube. */
    private final int[][] u;
    private final int[][] v;

    public CosmeticAtlas(CosmeticCatalog.Item item) {
        List<CosmeticCatalog.Part> parts = item.parts();
        // Widening first guarantees that every footprint fits a row on its own, so the packing
        // never places one past the right edge.
        int w = MIN_WIDTH;
        for (CosmeticCatalog.Part p : parts) {
            for (CosmeticCatalog.Cube c : p.cubes()) w = Math.max(w, footprintWidth(c));
        }
        u = new int[parts.size()][];
        v = new int[parts.size()][];
        // Shelf packing: a cube that does not fit the current row starts a new one below the
        // tallest footprint of that row.
        int x = 0, y = 0, rowHeight = 0;
        for (int pi = 0; pi < parts.size(); pi++) {
            List<CosmeticCatalog.Cube> cubes = parts.get(pi).cubes();
            u[pi] = new int[cubes.size()];
            v[pi] = new int[cubes.size()];
            for (int ci = 0; ci < cubes.size(); ci++) {
                CosmeticCatalog.Cube c = cubes.get(ci);
                // A footprint that exactly fills the remaining width stays on the current row,
                // because only a strictly greater sum starts a new row.
                if (x + footprintWidth(c) > w) {
                    x = 0;
                    y += rowHeight;
                    rowHeight = 0;
                }
                u[pi][ci] = x;
                v[pi][ci] = y;
                x += footprintWidth(c);
                rowHeight = Math.max(rowHeight, footprintHeight(c));
            }
        }
        width = w;
        // Example: the top hat's cubes have footprint widths 48, 32 and 36 and heights 13, 16 and
        // 11 in an atlas 64 wide. The first fills row 0 to x 48, the second wraps to y 13, and the
        // third wraps to y 29, so the height is 29 + 11 = 40. Max(1, …) keeps an item with no
        // parts at one row.
        height = Math.max(1, y + rowHeight);
        pixels = new int[width * height];
    }

    public int u(int partIndex, int cubeIndex) {
        return u[partIndex][cubeIndex];
    }

    public int v(int partIndex, int cubeIndex) {
        return v[partIndex][cubeIndex];
    }

    public static int footprintWidth(CosmeticCatalog.Cube c) {
        // Math.ceil rounds fractional sizes up. For example, d 1.25 and w 2 give 2 × 3.25 = 6.5,
        // which becomes 7.
        return (int) Math.ceil(2 * (c.d() + c.w()));
    }

    public static int footprintHeight(CosmeticCatalog.Cube c) {
        return (int) Math.ceil(c.d() + c.h());
    }
}
