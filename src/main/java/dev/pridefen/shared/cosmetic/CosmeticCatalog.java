/*
 * Builds one fixed catalog when the class loads and groups its items by slot. The constructor
 * files each item under its slot in list order and freezes every list. byId finds an item by id
 * within one slot, and known uses byId to clear outfit entries that name nothing in the catalog.
 * Parts carry an idle Anim and a glow flag, and CosmeticAtlas gives each cube its texture space.
 */
package dev.pridefen.shared.cosmetic;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Every cosmetic the client knows, per slot. Items other than capes are built from coloured cubes
 * in model pixels, placed like the player model's own parts: hat and face items hang off the head
 * (head box x and z -4..4, y -8..0, front at -z), back items off the body (body box x -4..4,
 * y 0..12, z -2..2). Capes have no parts; they are drawn from their cape texture.
 */
public final class CosmeticCatalog {
    /**
     * The order within each slot follows this list and is what items returns. byId returns the
     * first match in a slot, so a repeated id in one slot would hide the later item. The wings use
     * two parts with opposite y rotations animated by FLAP and FLAP_MIRRORED, so the two sides
     * swing against each other.
     */
    private static final CosmeticCatalog INSTANCE = new CosmeticCatalog(List.of(
        cape("pride", "Pride Cape"),
        cape("midnight", "Midnight Cape"),
        cape("ember", "Ember Cape"),

        new Item("top_hat", "Top Hat", Slot.HAT, List.of(part(false, Anim.NONE,
            new Cube(-6, -9.5f, -6, 12, 1, 12, 0xFF1B1B22),
            new Cube(-4, -17.5f, -4, 8, 8, 8, 0xFF24242E),
            new Cube(-4.5f, -11.5f, -4.5f, 9, 2, 9, 0xFFB0305A)))),
        new Item("halo", "Halo", Slot.HAT, List.of(new Part(0, -12, 0, 0, 0, 0, true, Anim.BOB, List.of(
            new Cube(-4, 0, -4, 8, 1, 1, 0xFFFFE680),
            new Cube(-4, 0, 3, 8, 1, 1, 0xFFFFE680),
            new Cube(-4, 0, -3, 1, 1, 6, 0xFFFFE680),
            new Cube(3, 0, -3, 1, 1, 6, 0xFFFFE680))))),
        new Item("crown", "Crown", Slot.HAT, List.of(
            part(false, Anim.NONE,
                new Cube(-4.5f, -10, -4.5f, 9, 2, 9, 0xFFE8B923),
                new Cube(-4.5f, -12, -4.5f, 2, 2, 2, 0xFFE8B923),
                new Cube(2.5f, -12, -4.5f, 2, 2, 2, 0xFFE8B923),
                new Cube(-4.5f, -12, 2.5f, 2, 2, 2, 0xFFE8B923),
                new Cube(2.5f, -12, 2.5f, 2, 2, 2, 0xFFE8B923)),
            part(true, Anim.NONE, new Cube(-1, -9.5f, -5, 2, 1, 1, 0xFFE0304A)))),

        new Item("shades", "Shades", Slot.FACE, List.of(part(false, Anim.NONE,
            new Cube(-4, -5, -5, 3, 2, 1, 0xFF101014),
            new Cube(1, -5, -5, 3, 2, 1, 0xFF101014),
            new Cube(-1, -5, -5, 2, 1, 1, 0xFF2A2A30)))),
        new Item("neon_visor", "Neon Visor", Slot.FACE, List.of(part(true, Anim.NONE,
            new Cube(-4.5f, -5.5f, -5, 9, 2, 1, 0xCC40E0FF)))),

        new Item("wings", "Wings", Slot.BACK, List.of(
            new Part(1, 3, 2.5f, 0, -0.4f, 0, false, Anim.FLAP, List.of(
                new Cube(0, -3, 0, 9, 10, 1, 0xFFF2F0FF),
                new Cube(0, 7, 0, 6, 4, 1, 0xFFD8D4EA))),
            new Part(-1, 3, 2.5f, 0, 0.4f, 0, false, Anim.FLAP_MIRRORED, List.of(
                new Cube(-9, -3, 0, 9, 10, 1, 0xFFF2F0FF),
                new Cube(-6, 7, 0, 6, 4, 1, 0xFFD8D4EA))))),
        new Item("jetpack", "Jetpack", Slot.BACK, List.of(
            part(false, Anim.NONE,
                new Cube(-3.5f, 1, 2, 3, 8, 3, 0xFF8C93A0),
                new Cube(0.5f, 1, 2, 3, 8, 3, 0xFF8C93A0)),
            new Part(0, 9, 0, 0, 0, 0, true, Anim.BOB, List.of(
                new Cube(-3, 0, 2.5f, 2, 2, 2, 0xFFFF8A20),
                new Cube(1, 0, 2.5f, 2, 2, 2, 0xFFFF8A20)))))
    ));

    /** A solid box in model pixels: corner (x, y, z), size w × h × d, ARGB colour. */
    public record Cube(float x, float y, float z, float w, float h, float d, int color) {}

    /**
     * A group of cubes sharing a pose: pivot (px, py, pz) in model pixels and rotation (rx, ry, rz)
     * in radians. Glowing parts are drawn at full brightness.
     */
    public record Part(float px, float py, float pz, float rx, float ry, float rz,
                       boolean glow, Anim anim, List<Cube> cubes) {}

    /**
     * slot decides which list the item is filed under. Items built by cape() have an empty parts
     * list.
     */
    public record Item(String id, String name, Slot slot, List<Part> parts) {
        /** Capes are shown from their cape texture rather than a model. */
        public boolean isCape() {
            return slot == Slot.CAPE;
        }
    }

    /**
     * Has an entry for every Slot after construction, so items never returns null for a Slot.
     */
    private final Map<Slot, List<Item>> bySlot = new EnumMap<>(Slot.class);

    private CosmeticCatalog(List<Item> items) {
        // Seeding every slot first means a slot with no items maps to an empty list instead of
        // being missing.
        for (Slot s : Slot.values()) bySlot.put(s, new ArrayList<>());
        for (Item i : items) bySlot.get(i.slot()).add(i);
        // List.copyOf freezes each list, so callers of items cannot add or remove entries.
        bySlot.replaceAll((s, l) -> List.copyOf(l));
    }

    public static CosmeticCatalog get() {
        return INSTANCE;
    }

    /** The items of a slot, in display order. */
    public List<Item> items(Slot slot) {
        return bySlot.get(slot);
    }

    /** The item with this id in this slot, or null when the catalog has none (also for ""). */
    public Item byId(Slot slot, String id) {
        for (Item i : items(slot)) {
            // The comparison calls equals on the item's id, so a null id matches nothing and the
            // method returns null.
            if (i.id().equals(id)) return i;
        }
        return null;
    }

    /** The outfit with every id the catalog lacks cleared. */
    public Outfit known(Outfit o) {
        for (Slot s : Slot.values()) {
            // Outfit is immutable, so o is reassigned to each cleared copy. For an outfit with hat
            // "halo" and face "nope", the hat stays and the face is cleared. An empty slot reads
            // "", which byId never finds, so clearing it again changes nothing.
            if (byId(s, o.get(s)) == null) o = o.with(s, "");
        }
        return o;
    }

    private static Item cape(String id, String name) {
        return new Item(id, name, Slot.CAPE, List.of());
    }

    /** A part posed at the anchor's own origin. */
    private static Part part(boolean glow, Anim anim, Cube... cubes) {
        // With the pivot and rotation all zero, cube coordinates are read directly in the anchor's
        // space. The halo, the wings and the jetpack's lower part use the full Part constructor so
        // they can set a pivot.
        return new Part(0, 0, 0, 0, 0, 0, glow, anim, List.of(cubes));
    }
}
