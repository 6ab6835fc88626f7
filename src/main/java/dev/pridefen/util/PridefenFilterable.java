package dev.pridefen.util;

/** Duck interface for objects that accept a filter string. */
public interface PridefenFilterable {
    /**
     * The prefixed name keeps this method from clashing with methods of the classes that implement
     * it.
     */
    void pridefen$filter(String query);
}
