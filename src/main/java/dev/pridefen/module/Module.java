/*
 * Base class for switchable features. A subclass passes its name, description and category to the
 * constructor, registers settings from its field initialisers through addSetting, and overrides
 * onEnable, onDisable and onTick. setEnabled fires the hooks only on a real change, and
 * ModuleManager calls onTick only for enabled modules.
 */
package dev.pridefen.module;

import java.util.ArrayList;
import java.util.List;

/**
 * A feature that can be switched on and off, with its own settings. The settings list is created
 * here, before subclass field initialisers run, so those can call addSetting.
 */
public abstract class Module {

    public enum Category { HUD, CHAT, GAMEPLAY, VISUAL, PVP }

    private final String name;
    private final String description;
    private final Category category;
    private final List<Setting<?>> settings = new ArrayList<>();
    private boolean enabled;

    protected Module(String name, String description, Category category) {
        this.name = name;
        this.description = description;
        this.category = category;
    }

    /** Adds a setting; names are the config keys, so they must be unique within a module. */
    protected <T> Setting<T> addSetting(String name, T defaultValue) {
        Setting<T> setting = new Setting<>(name, defaultValue);
        settings.add(setting);
        return setting;
    }

    /** In the order they were added. */
    public List<Setting<?>> getSettings() {
        // Returns the live, mutable list, not a copy.
        return settings;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Category getCategory() {
        return category;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Runs onEnable or onDisable only when the state actually changes. */
    public void setEnabled(boolean enabled) {
        // Setting the same state again does nothing, so a hook never runs twice in a row for one
        // transition.
        if (this.enabled == enabled) {
            return;
        }
        // The flag is set before the hook runs, so onEnable and onDisable already see the new
        // state through isEnabled.
        this.enabled = enabled;
        if (enabled) {
            onEnable();
        } else {
            onDisable();
        }
    }

    protected void onEnable() {
    }

    protected void onDisable() {
    }

    /** Called once per client tick while the module is enabled. */
    public void onTick() {
    }
}
