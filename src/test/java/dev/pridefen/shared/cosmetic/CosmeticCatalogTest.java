/*
 * Checks that the cosmetic catalog's known keeps only ids it lists under the matching slot, and
 * that every slot offers at least one item.
 */
package dev.pridefen.shared.cosmetic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class CosmeticCatalogTest {
    private final CosmeticCatalog catalog = CosmeticCatalog.get();

    @Test
    void knownKeepsOnlyCatalogIds() {
        String cape = catalog.items(Slot.CAPE).get(0).id();
        String hat = catalog.items(Slot.HAT).get(0).id();
        Outfit o = Outfit.EMPTY.with(Slot.CAPE, cape).with(Slot.HAT, hat)
            .with(Slot.FACE, "no_such_item").with(Slot.BACK, cape); // a cape id is no back item
        // The unknown face id and the back entry are both dropped, so only the cape and the hat
        // survive.
        assertEquals(Outfit.EMPTY.with(Slot.CAPE, cape).with(Slot.HAT, hat), catalog.known(o));
        // An empty id finds no item, so byId gives null.
        assertNull(catalog.byId(Slot.HAT, ""));
        for (Slot s : Slot.values()) assertFalse(catalog.items(s).isEmpty(), s.id());
    }
}
