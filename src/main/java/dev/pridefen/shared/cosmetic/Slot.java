/*
 * Lists the wearable slots. Their declaration order is both the wardrobe tab order and the
 * iteration order of EnumMaps such as the ones in Outfit and CosmeticCatalog.
 */
package dev.pridefen.shared.cosmetic;

/** The places on a player where a cosmetic can be worn, in wardrobe tab order. */
public enum Slot {
    CAPE("Capes"),
    HAT("Hats"),
    FACE("Face"),
    BACK("Back");

    private final String title;

    Slot(String title) {
        this.title = title;
    }

    /** Lower-case id, used as the JSON key and in texture paths, e.g. "cape". */
    public String id() {
        // Computed from the constant's name on each call; for example, BACK gives "back".
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    /** The wardrobe tab label. */
    public String title() {
        return title;
    }
}
