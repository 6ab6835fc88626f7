package dev.pridefen.module.impl;

import dev.pridefen.module.Module;

/**
 * Hides rain, snow and thunderstorms on this client only; the server is
 * never told, so other players still see the weather.
 */
public class ClearWeatherModule extends Module {
    private static ClearWeatherModule instance;

    public ClearWeatherModule() {
        super("Clear Weather", "Hides rain, snow and thunderstorms (only for you).", Category.VISUAL);
        instance = this;
    }

    /** Whether weather should currently be hidden. */
    public static boolean isActive() {
        // This is false until the module has been constructed, so weather stays visible until
        // then.
        return instance != null && instance.isEnabled();
    }
}
