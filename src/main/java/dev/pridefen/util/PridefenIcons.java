/*
 * Loads the bundled icon once, then builds PNG bytes of it at fixed square sizes on demand and
 * caches each size. available() makes the single load attempt, and the lazy suppliers from
 * standardIcons() call png, which does not load the source itself, so available() must have run
 * and returned true first. Scaling averages each block of source pixels, weighted by alpha.
 */
package dev.pridefen.util;

import dev.pridefen.PridefenClient;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.server.packs.resources.IoSupplier;

/** Provides the bundled square Pridefen icon.png, downscaled to standard icon sizes. */
public final class PridefenIcons {
    private static final String SOURCE = "/assets/pridefen/icon.png";
    // Common icon dimensions.
    private static final int[] SIZES = {16, 32, 48, 128, 256};

    /**
     * Keyed by edge length; only touched inside the synchronized png method.
     */
    private static final Map<Integer, byte[]> CACHE = new HashMap<>();
    private static BufferedImage source;
    /**
     * Set before reading, so a missing or unreadable resource is never retried and source stays
     * null.
     */
    private static boolean tried;

    private PridefenIcons() {
    }

    private static synchronized void loadSource() {
        if (tried) return;
        tried = true;
        try (InputStream in = PridefenIcons.class.getResourceAsStream(SOURCE)) {
            if (in != null) {
                source = ImageIO.read(in);
            }
        } catch (Exception e) {
            PridefenClient.LOGGER.warn("Pridefen icon.png could not be read", e);
        }
    }

    public static boolean available() {
        loadSource();
        return source != null;
    }

    /** One PNG stream supplier per standard size. */
    public static List<IoSupplier<InputStream>> standardIcons() {
        List<IoSupplier<InputStream>> out = new ArrayList<>();
        for (int size : SIZES) {
            // Each open of a supplier wraps the cached byte array in a new stream; the bytes are
            // only built on the first open of that size.
            out.add(() -> new ByteArrayInputStream(png(size)));
        }
        return out;
    }

    /** The bundled icon scaled to size x size, as PNG bytes (cached, with area
     *  averaging for a sharp downscale). */
    private static synchronized byte[] png(int size) {
        byte[] cached = CACHE.get(size);
        if (cached != null) return cached;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(scale(source, size), "png", out);
            byte[] bytes = out.toByteArray();
            CACHE.put(size, bytes);
            return bytes;
        } catch (Exception e) {
            throw new IllegalStateException("Pridefen icon scaling failed", e);
        }
    }

    private static BufferedImage scale(BufferedImage src, int size) {
        BufferedImage out = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        int w = src.getWidth();
        int h = src.getHeight();
        double sx = (double) w / size;
        double sy = (double) h / size;

        for (int y = 0; y < size; y++) {
            // These bounds give the source rows covered by output row y; a 512-pixel source scaled
            // to 16 gives sy = 32, so row 1 spans source rows 32 to 63.
            int y0 = (int) Math.floor(y * sy);
            // The max keeps at least one row when the source is smaller than the target.
            int y1 = Math.max(y0 + 1, (int) Math.ceil((y + 1) * sy));
            for (int x = 0; x < size; x++) {
                int x0 = (int) Math.floor(x * sx);
                int x1 = Math.max(x0 + 1, (int) Math.ceil((x + 1) * sx));

                long aSum = 0, rSum = 0, gSum = 0, bSum = 0;
                int n = 0;
                for (int yy = y0; yy < y1; yy++) {
                    for (int xx = x0; xx < x1; xx++) {
                        // Clamping keeps ceil-derived bounds from reading past the last column or
                        // row.
                        int px = src.getRGB(Math.min(xx, w - 1), Math.min(yy, h - 1));
                        int a = px >>> 24;
                        aSum += a;
                        // Colour sums are weighted by alpha, so transparent pixels add nothing to
                        // the averaged colour.
                        rSum += ((px >> 16) & 0xFF) * a;
                        gSum += ((px >> 8) & 0xFF) * a;
                        bSum += (px & 0xFF) * a;
                        n++;
                    }
                }

                // n is at least 1 because both bounds span at least one pixel.
                int a = (int) (aSum / n);
                // A fully transparent block gets zero colour, which avoids dividing by a zero
                // alpha sum.
                int r = aSum > 0 ? (int) (rSum / aSum) : 0;
                int g = aSum > 0 ? (int) (gSum / aSum) : 0;
                int b = aSum > 0 ? (int) (bSum / aSum) : 0;
                out.setRGB(x, y, (a << 24) | (r << 16) | (g << 8) | b);
            }
        }
        return out;
    }
}
