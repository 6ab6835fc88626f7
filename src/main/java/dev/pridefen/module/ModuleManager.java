/*
 * Keeps registered modules in one list, hands out a read-only view of it, and on each tick calls
 * onTick only on the modules whose isEnabled is true.
 */
package dev.pridefen.module;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Holds every module in registration order and ticks the enabled ones. */
public class ModuleManager {

    private final List<Module> modules = new ArrayList<>();

    public void register(Module module) {
        // There is no duplicate check, so a module registered twice is ticked twice.
        modules.add(module);
    }

    /** In registration order; HUD drawing and config loading follow it. */
    public List<Module> all() {
        // Callers get a read-only view and cannot register or remove modules through it.
        return Collections.unmodifiableList(modules);
    }

    /** Runs onTick of each enabled module, once per client tick. */
    public void tick() {
        for (Module module : modules) {
            if (module.isEnabled()) {
                module.onTick();
            }
        }
    }
}
