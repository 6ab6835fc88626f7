/*
 * Holds one named, typed module option with a default, a numeric range and an optional list of
 * allowed strings; range, hidden and options return the same object so they can be chained. Writes
 * go through set, which clamps numbers and rejects unknown choices. load parses a JSON value
 * according to the type of the default and falls back to the default on any parse failure.
 */
package dev.pridefen.module;

import com.google.gson.JsonElement;

import java.util.List;

public class Setting<T> {

    private final String name;
    private final T defaultValue;
    private T value;
    private double min = 0;
    private double max = 100;
    private boolean hidden;
    private List<String> options = List.of();

    public Setting(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public Setting<T> range(double min, double max) {
        this.min = min;
        this.max = max;
        return this;
    }

    /** Marks the setting as hidden. */
    public Setting<T> hidden() {
        this.hidden = true;
        return this;
    }

    /** Restricts a string setting to the given choices. */
    public Setting<T> options(String... choices) {
        this.options = List.of(choices);
        return this;
    }

    public String getName() {
        return name;
    }

    public T get() {
        return value;
    }

    /**
     * Integers and doubles are clamped into [min, max], e.g. 5000 with range(0, 4000) becomes
     * 4000. A string outside a non-empty options list reverts to the default rather than keeping
     * the old value. Anything else, including booleans, is stored as given.
     */
    public void set(T value) {
        if (value instanceof Integer i) {
            this.value = (T) Integer.valueOf((int) Math.max(min, Math.min(max, i)));
        } else if (value instanceof Double d) {
            this.value = (T) Double.valueOf(Math.max(min, Math.min(max, d)));
        } else if (value instanceof String s && !options.isEmpty() && !options.contains(s)) {
            this.value = defaultValue;
        } else {
            this.value = value;
        }
    }

    public void reset() {
        this.value = defaultValue;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isChoice() {
        return !options.isEmpty() && defaultValue instanceof String;
    }

    public List<String> getOptions() {
        return options;
    }

    /** Moves to the next/previous option. */
    public void cycle(int direction) {
        if (!isChoice()) {
            return;
        }
        // An unknown current value gives index -1, which is raised to 0. floorMod wraps in both
        // directions, so with three options, index 0 and direction -1 lands on index 2.
        int i = Math.max(0, options.indexOf(String.valueOf(value)));
        value = (T) options.get(Math.floorMod(i + direction, options.size()));
    }

    @SuppressWarnings("unchecked")
    public void load(JsonElement element) {
        try {
            // Booleans are assigned directly, since set has no boolean case. Numbers and strings
            // go through set, so loaded values are clamped and checked against the options.
            if (defaultValue instanceof Boolean) {
                this.value = (T) Boolean.valueOf(element.getAsBoolean());
            } else if (defaultValue instanceof Integer) {
                set((T) Integer.valueOf(element.getAsInt()));
            } else if (defaultValue instanceof Double) {
                set((T) Double.valueOf(element.getAsDouble()));
            } else if (defaultValue instanceof String) {
                set((T) element.getAsString());
            }
        } catch (Exception ignored) {
            this.value = defaultValue;
        }
    }
}
