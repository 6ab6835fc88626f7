/*
 * Paints cosmetic previews from each cube's flat colour alone, with no textures. atlas fills every
 * cube's box-UV footprint in a CosmeticAtlas with shaded copies of that colour. icon projects the
 * cubes through a fixed tilted view and scales them to fit. It then draws their visible faces at n
 * times the requested resolution into a colour and depth buffer, and averages the result back
 * down. Both paths light colours with shade; the icon path also uses the row-major 3 × 3 helpers
 * rotation, mul and apply, and blends with over.
 */
package dev.pridefen.shared.render;

import dev.pridefen.shared.cosmetic.CosmeticAtlas;
import dev.pridefen.shared.cosmetic.CosmeticCatalog;
import dev.pridefen.shared.cosmetic.Slot;

import java.util.Arrays;

/** Draws cosmetics from their cubes' colours: the model texture atlas and the wardrobe icon. */
public final class CosmeticPreview {
    private CosmeticPreview() {}

    /** Corners of each cube face, as bit masks of the corner index: 1 = +w, 2 = +h, 4 = +d. */
    private static final int[][] FACES = {
        {0, 2, 6, 4}, {1, 3, 7, 5}, {0, 1, 5, 4}, {2, 3, 7, 6}, {0, 1, 3, 2}, {4, 5, 7, 6}};
    /** Outward normal of each face in FACES. */
    private static final float[][] NORMALS = {
        {-1, 0, 0}, {1, 0, 0}, {0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}};
    /** Unit light direction in view space: from above (-y) and from the viewer (-z). */
    private static final float[] LIGHT = {-0.3f / 0.99f, -0.8f / 0.99f, -0.5f / 0.99f};

    /**
     * The item's texture atlas. Each face of a cube's box-UV footprint is filled with the cube's
     * colour, lit a little from above: top brightest, sides darker, bottom darkest.
     */
    public static CosmeticAtlas atlas(CosmeticCatalog.Item item) {
        CosmeticAtlas a = new CosmeticAtlas(item);
        for (int pi = 0; pi < item.parts().size(); pi++) {
            for (int ci = 0; ci < item.parts().get(pi).cubes().size(); ci++) {
                CosmeticCatalog.Cube c = item.parts().get(pi).cubes().get(ci);
                int u = a.u(pi, ci), v = a.v(pi, ci), col = c.color();
                // Fractional sizes are rounded up so the footprint covers whole pixels. A 3 × 2 ×
                // 1.5 cube gives w 3, h 2 and d 2, so its footprint is 2 × (d + w) = 10 wide and d
                // + h = 4 tall, with the top at columns u + 2 to u + 4 of rows v to v + 1.
                int w = (int) Math.ceil(c.w()), h = (int) Math.ceil(c.h()), d = (int) Math.ceil(c.d());
                // The faces sit in two rows: top and bottom along the first d rows, then side,
                // front, other side and back along the next h rows.
                fill(a, u + d, v, w, d, shade(col, 1.1f));              // top
                fill(a, u + d + w, v, w, d, shade(col, 0.7f));          // bottom
                fill(a, u, v + d, d, h, shade(col, 0.85f));             // side
                fill(a, u + d, v + d, w, h, col);                       // front
                fill(a, u + d + w, v + d, d, h, shade(col, 0.85f));     // other side
                fill(a, u + 2 * d + w, v + d, w, h, shade(col, 0.95f)); // back
            }
        }
        return a;
    }

    /**
     * A size × size ARGB icon of the item: its cubes seen from above and turned a little (from
     * behind for back items), fitted to the square, lit from above, with glowing parts unlit.
     * Drawn with n × n samples per pixel, which are averaged to smooth the edges. Capes have no
     * cubes and give a transparent icon.
     */
    public static int[] icon(CosmeticCatalog.Item item, int size, int n) {
        // Side of the supersampled buffer; size 32 with n 4 draws into 128 × 128 samples.
        int s = size * n;
        // Back-slot items get a half turn more, so the same tilt shows their other side.
        float yaw = item.slot() == Slot.BACK ? 0.6f + (float) Math.PI : 0.6f;
        // view = Rx(0.5) · Ry(yaw): a vector is turned about y first, then tipped about x.
        float[] view = mul(rotation(0.5f, 0, 0), rotation(0, yaw, 0));

        // View-space corners of every cube, 8 per cube, in part and cube order.
        int cubes = item.parts().stream().mapToInt(p -> p.cubes().size()).sum();
        float[][] corners = new float[cubes * 8][];
        // Bounds of the projected x and y, used later to fit the icon; they stay at ±MAX_VALUE
        // when there are no cubes.
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        int k = 0;
        for (CosmeticCatalog.Part p : item.parts()) {
            // The part's own rotation applies first, then the view. Cube coordinates are relative
            // to the part's pivot, which goes through the view alone and is added afterwards.
            float[] m = mul(view, rotation(p.rx(), p.ry(), p.rz()));
            float[] pivot = apply(view, p.px(), p.py(), p.pz());
            for (CosmeticCatalog.Cube c : p.cubes()) {
                for (int i = 0; i < 8; i++, k++) {
                    // Corner index i picks w, h and d by its bits 1, 2 and 4, so corner 0 is the
                    // cube's origin and corner 7 the opposite corner, matching the masks in FACES.
                    float[] q = apply(m, c.x() + ((i & 1) != 0 ? c.w() : 0),
                        c.y() + ((i & 2) != 0 ? c.h() : 0), c.z() + ((i & 4) != 0 ? c.d() : 0));
                    for (int j = 0; j < 3; j++) q[j] += pivot[j];
                    corners[k] = q;
                    minX = Math.min(minX, q[0]);
                    maxX = Math.max(maxX, q[0]);
                    minY = Math.min(minY, q[1]);
                    maxY = Math.max(maxY, q[1]);
                }
            }
        }
        // Checked before the bounds are used: with no cubes they are still ±MAX_VALUE and the
        // scale and offsets below would be meaningless, so an all-zero, fully transparent array is
        // returned.
        if (cubes == 0) return new int[size * size];

        // Fits the larger side to 85% of the square, centred.
        float scale = 0.85f * s / Math.max(Math.max(maxX - minX, maxY - minY), 1e-3f);
        float ox = s / 2f - (minX + maxX) / 2f * scale, oy = s / 2f - (minY + maxY) / 2f * scale;
        int[] big = new int[s * s];
        float[] depth = new float[s * s];
        Arrays.fill(depth, Float.MAX_VALUE);
        // Rewinds k so it walks the cubes in the same order the first pass stored them; each
        // cube's eight corners start at k, and k advances by 8 per cube.
        k = 0;
        for (CosmeticCatalog.Part p : item.parts()) {
            float[] m = mul(view, rotation(p.rx(), p.ry(), p.rz()));
            for (CosmeticCatalog.Cube c : p.cubes()) {
                for (int f = 0; f < 6; f++) {
                    // Normals are directions, so only the rotation m applies, without the pivot
                    // offset.
                    float[] nv = apply(m, NORMALS[f][0], NORMALS[f][1], NORMALS[f][2]);
                    // Faces turned away from the viewer (who looks along +z) are not drawn.
                    if (nv[2] > -1e-4f) continue;
                    // Ambient 0.55 plus up to 0.45 of diffuse light; a face pointing straight at
                    // the viewer, normal (0, 0, -1), gets 0.55 + 0.45 × 0.505 ≈ 0.78. Glowing
                    // parts keep their full colour.
                    float light = p.glow() ? 1f : 0.55f + 0.45f * Math.max(0f,
                        nv[0] * LIGHT[0] + nv[1] * LIGHT[1] + nv[2] * LIGHT[2]);
                    float[][] quad = new float[4][];
                    for (int i = 0; i < 4; i++) {
                        float[] q = corners[k + FACES[f][i]];
                        // z is scaled with x and y but not offset, since only its order matters
                        // for the depth test.
                        quad[i] = new float[] {q[0] * scale + ox, q[1] * scale + oy, q[2] * scale};
                    }
                    drawQuad(big, depth, s, quad, nv, shade(c.color(), light));
                }
                k += 8;
            }
        }
        return downsample(big, s, n);
    }

    /** Fills a convex screen-space quad, keeping per sample the face nearest the viewer. */
    private static void drawQuad(int[] buf, float[] depth, int s, float[][] q, float[] normal, int argb) {
        // Bounding box of the quad, clamped to the buffer so parts off the square cost nothing and
        // never index outside it.
        int x0 = Math.max(0, (int) Math.floor(Math.min(Math.min(q[0][0], q[1][0]), Math.min(q[2][0], q[3][0]))));
        int x1 = Math.min(s - 1, (int) Math.ceil(Math.max(Math.max(q[0][0], q[1][0]), Math.max(q[2][0], q[3][0]))));
        int y0 = Math.max(0, (int) Math.floor(Math.min(Math.min(q[0][1], q[1][1]), Math.min(q[2][1], q[3][1]))));
        int y1 = Math.min(s - 1, (int) Math.ceil(Math.max(Math.max(q[0][1], q[1][1]), Math.max(q[2][1], q[3][1]))));
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                // Samples are taken at pixel centres.
                float px = x + 0.5f, py = y + 0.5f;
                // Inside when the sample is on the same side of all four edges.
                int pos = 0, neg = 0;
                for (int i = 0; i < 4; i++) {
                    float[] a = q[i], b = q[(i + 1) % 4];
                    float cross = (b[0] - a[0]) * (py - a[1]) - (b[1] - a[1]) * (px - a[0]);
                    // Counting both signs accepts either winding order; a sample exactly on an
                    // edge has cross 0 and counts as inside.
                    if (cross > 0) pos++;
                    else if (cross < 0) neg++;
                }
                if (pos > 0 && neg > 0) continue;
                // Depth on the face's plane. All three axes share one scale, so the view-space
                // normal still describes the plane.
                float z = q[0][2] - (normal[0] * (px - q[0][0]) + normal[1] * (py - q[0][1])) / normal[2];
                int i = y * s + x;
                // Smaller z is nearer the viewer; the strict test keeps the first face drawn when
                // two meet at the same depth.
                if (z >= depth[i]) continue;
                depth[i] = z;
                // A nearer face is blended over whatever the sample already holds, so a
                // translucent colour lets the farther face show through.
                buf[i] = over(argb, buf[i]);
            }
        }
    }

    /** Averages each n × n block of samples into one pixel, weighting colours by alpha. */
    private static int[] downsample(int[] big, int s, int n) {
        // In icon, s is size × n, so this gives back size.
        int size = s / n;
        int[] out = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                long a = 0, r = 0, g = 0, b = 0;
                for (int j = 0; j < n; j++) {
                    for (int i = 0; i < n; i++) {
                        // Colours are weighted by their sample's alpha, so transparent samples do
                        // not darken the edge.
                        int c = big[(y * n + j) * s + x * n + i], ca = c >>> 24;
                        a += ca;
                        r += (c >> 16 & 0xFF) * ca;
                        g += (c >> 8 & 0xFF) * ca;
                        b += (c & 0xFF) * ca;
                    }
                }
                // Alpha is the plain average and colour the weighted one. Example with n 2: two
                // opaque red samples and two empty ones give alpha 510 / 4 = 127 and red 255 × 255
                // × 2 / 510 = 255. A block with no alpha stays 0.
                if (a > 0) out[y * size + x] = (int) (a / (n * n)) << 24
                    | (int) (r / a) << 16 | (int) (g / a) << 8 | (int) (b / a);
            }
        }
        return out;
    }

    /** Source-over blend of two non-premultiplied ARGB colours. */
    private static int over(int src, int dst) {
        // The destination shows only through what the source leaves uncovered. Example: white at
        // alpha 128 over opaque black gives da 127, alpha 255, and each channel 255 × 128 / 255 =
        // 128.
        int sa = src >>> 24, da = (dst >>> 24) * (255 - sa) / 255, a = sa + da;
        // Both colours fully transparent: returning early avoids dividing by a zero alpha.
        if (a == 0) return 0;
        int rgb = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            rgb |= (((src >> shift & 0xFF) * sa + (dst >> shift & 0xFF) * da) / a) << shift;
        }
        return a << 24 | rgb;
    }

    /** The colour with its RGB scaled by f (clamped), alpha kept. */
    private static int shade(int argb, float f) {
        int rgb = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            // Each channel is rounded and capped at 255, so a channel of 200 at 1.1 gives 220 and
            // one of 240 gives 255.
            rgb |= Math.min(255, Math.round((argb >> shift & 0xFF) * f)) << shift;
        }
        return argb & 0xFF000000 | rgb;
    }

    /**
     * Fills rows y to y + h - 1, columns x to x + w - 1, of the atlas's row-major pixel array; the
     * rectangle must lie within the atlas width.
     */
    private static void fill(CosmeticAtlas a, int x, int y, int w, int h, int argb) {
        for (int j = y; j < y + h; j++) Arrays.fill(a.pixels, j * a.width + x, j * a.width + x + w, argb);
    }

    /** The rotation Rz · Ry · Rx, row-major 3 × 3 (angles in radians, right-handed). */
    private static float[] rotation(float rx, float ry, float rz) {
        float cx = (float) Math.cos(rx), sx = (float) Math.sin(rx);
        float cy = (float) Math.cos(ry), sy = (float) Math.sin(ry);
        float cz = (float) Math.cos(rz), sz = (float) Math.sin(rz);
        return mul(new float[] {cz, -sz, 0, sz, cz, 0, 0, 0, 1},
            mul(new float[] {cy, 0, sy, 0, 1, 0, -sy, 0, cy}, new float[] {1, 0, 0, 0, cx, -sx, 0, sx, cx}));
    }

    /**
     * Row-major 3 × 3 product a · b, so in mul(a, b) the transform b reaches a vector first.
     * Always returns a new array.
     */
    private static float[] mul(float[] a, float[] b) {
        float[] m = new float[9];
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                m[r * 3 + c] = a[r * 3] * b[c] + a[r * 3 + 1] * b[3 + c] + a[r * 3 + 2] * b[6 + c];
            }
        }
        return m;
    }

    /**
     * m times the column vector (x, y, z), as a new array.
     */
    private static float[] apply(float[] m, float x, float y, float z) {
        return new float[] {m[0] * x + m[1] * y + m[2] * z, m[3] * x + m[4] * y + m[5] * z, m[6] * x + m[7] * y + m[8] * z};
    }
}
