/*
 * Holds a player's worn cosmetics as an immutable slot-to-id map and converts it to and from JSON.
 * Every change goes through with, which copies the map, so a shared instance such as EMPTY is
 * never altered. fromJson builds an outfit by applying with once per recognised slot, and parse
 * wraps fromJson for text, turning any parse failure into EMPTY.
 */
package dev.pridefen.shared.cosmetic;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.EnumMap;
import java.util.Map;

/**
 * What a player wears: one item id per slot, "" where nothing is worn. Immutable; {@link #with}
 * returns a changed copy.
 *
 * <p>The JSON form is an object keyed by slot id, e.g. {"cape":"pride","hat":"halo"}, holding only
 * worn slots. The text form for the settings file is that JSON as a string, so any id survives the
 * round trip.
 */
public final class Outfit {
    /**
     * Its map is never written, because with always copies before changing anything.
     */
    public static final Outfit EMPTY = new Outfit(new EnumMap<>(Slot.class));

    /** Worn slots only; an empty slot has no entry. */
    private final Map<Slot, String> worn;

    private Outfit(EnumMap<Slot, String> worn) {
        this.worn = worn;
    }

    /** The item id worn in a slot, "" when none. */
    public String get(Slot slot) {
        // Absent slots read as "", the same empty id that with uses to clear a slot.
        return worn.getOrDefault(slot, "");
    }

    /** A copy wearing {@code id} in {@code slot}; an empty (or null) id clears the slot. */
    public Outfit with(Slot slot, String id) {
        // EnumMap iterates in Slot declaration order, so toJson writes its keys as cape, hat,
        // face, back.
        EnumMap<Slot, String> next = new EnumMap<>(Slot.class);
        next.putAll(worn);
        // Empty ids are removed instead of stored, so two outfits wearing the same items always
        // have equal maps, which equals and hashCode depend on.
        if (id == null || id.isEmpty()) next.remove(slot);
        else next.put(slot, id);
        return new Outfit(next);
    }

    /** True when no slot is worn. */
    public boolean isEmpty() {
        return worn.isEmpty();
    }

    public JsonElement toJson() {
        JsonObject o = new JsonObject();
        worn.forEach((slot, id) -> o.addProperty(slot.id(), id));
        return o;
    }

    /**
     * Reads the JSON form. Anything that is not an object reads as empty, and so does any slot
     * whose value is not a string; unknown keys are ignored. Never null.
     */
    public static Outfit fromJson(JsonElement e) {
        if (e == null || !e.isJsonObject()) return EMPTY;
        Outfit out = EMPTY;
        for (Slot slot : Slot.values()) {
            // Keys are matched exactly against Slot.id, so a key such as "Hat" is not read.
            JsonElement v = e.getAsJsonObject().get(slot.id());
            // A number such as {"hat":5} is a primitive but not a string, so that slot stays
            // empty. A string "" passes this check, but with then leaves the slot empty.
            if (v != null && v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                out = out.with(slot, v.getAsString());
            }
        }
        return out;
    }

    /** The text form, read back by {@link #parse}. */
    public String serialize() {
        return toJson().toString();
    }

    /** Reads the text form; null, "" and malformed text read as empty. Never null. */
    public static Outfit parse(String s) {
        if (s == null || s.isEmpty()) return EMPTY;
        try {
            return fromJson(JsonParser.parseString(s));
        } catch (JsonParseException e) {
            return EMPTY;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Outfit other && worn.equals(other.worn);
    }

    @Override
    public int hashCode() {
        return worn.hashCode();
    }

}
