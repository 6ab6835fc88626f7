/*
 * Checks that Outfit's text form (serialize and parse) and its JSON form (toJson and fromJson)
 * both round-trip. It also checks that bad input of any shape reads as Outfit.EMPTY instead of
 * throwing.
 */
package dev.pridefen.shared.cosmetic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

class OutfitTest {
    /**
     * The hat id holds a semicolon, an equals sign and quotes, so the round trips below pass only
     * if serialize keeps such characters intact.
     */
    private final Outfit outfit = Outfit.EMPTY.with(Slot.CAPE, "pride").with(Slot.HAT, "a;b=\"c\"");

    @Test
    void textAndJsonFormsRoundTrip() {
        assertEquals(outfit, Outfit.parse(outfit.serialize()));
        assertEquals(outfit, Outfit.fromJson(outfit.toJson()));
        assertEquals("pride", Outfit.parse(outfit.serialize()).get(Slot.CAPE));
        assertEquals("", outfit.get(Slot.BACK));
        // An empty id clears the slot.
        assertEquals(Outfit.EMPTY, outfit.with(Slot.CAPE, "").with(Slot.HAT, ""));
        assertTrue(Outfit.parse(Outfit.EMPTY.serialize()).isEmpty());
    }

    @Test
    void malformedInputReadsAsEmpty() {
        // Covers null, empty text, unterminated JSON, and valid JSON that is an array or a bare
        // string instead of an object.
        for (String s : new String[] {null, "", "garbage{", "[1,2]", "\"cape\""}) {
            assertEquals(Outfit.EMPTY, Outfit.parse(s), String.valueOf(s));
        }
        assertEquals(Outfit.EMPTY, Outfit.fromJson(null));
        assertEquals(Outfit.EMPTY, Outfit.fromJson(JsonNull.INSTANCE));
        assertEquals(Outfit.EMPTY, Outfit.fromJson(new JsonArray()));
        // Slots with values of the wrong type read as empty; the rest is kept.
        assertEquals(Outfit.EMPTY.with(Slot.FACE, "shades"), Outfit.fromJson(JsonParser.parseString(
            "{\"cape\":5,\"hat\":{},\"back\":null,\"face\":\"shades\",\"aura\":\"x\"}")));
    }
}
