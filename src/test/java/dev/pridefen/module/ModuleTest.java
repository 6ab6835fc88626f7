/*
 * Covers the rules the Module base keeps. Enable and disable hooks fire only on a real change, and
 * ModuleManager.tick calls onTick on enabled modules in registration order. ConfigManager saves
 * and reloads enabled state and settings, clamping or defaulting what it loads. Colors maps names
 * and offsets to colours. Probe writes every hook call into a list shared by all its instances, so
 * one log shows how their calls interleave.
 */
package dev.pridefen.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.pridefen.config.ConfigManager;
import dev.pridefen.gui.UI;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;

/** The rules modules rest on: hooks, ticking, config round trip and colours. */
class ModuleTest {

    /** Records its hooks and ticks into a shared log. */
    private static final class Probe extends Module {
        /**
         * Declared in a field initialiser, so the setting exists before the constructor body runs.
         * The range 0..10 is what clamps the hand-edited 50 down to 10.
         */
        final Setting<Integer> size = addSetting("Size", 5).range(0, 10);
        /**
         * Only names in Colors.NAMES are accepted, so a loaded name outside them falls back to the
         * default "White".
         */
        final Setting<String> color = addSetting("Color", "White").options(Colors.NAMES);
        final List<String> log;

        Probe(String name, List<String> log) {
            super(name, "A test module.", Category.HUD);
            this.log = log;
        }

        @Override
        protected void onEnable() {
            log.add(getName() + " on");
        }

        @Override
        protected void onDisable() {
            log.add(getName() + " off");
        }

        @Override
        public void onTick() {
            log.add(getName() + " tick");
        }
    }

    @Test
    void hooksRunOnlyOnChangeAndTickRunsEnabledModulesInOrder() {
        List<String> log = new ArrayList<>();
        ModuleManager manager = new ModuleManager();
        Probe a = new Probe("A", log);
        Probe b = new Probe("B", log);
        Probe c = new Probe("C", log);
        manager.register(a);
        manager.register(b);
        manager.register(c);

        // Trace: A is already off, so disabling it logs nothing, and C's second enable is a no-op,
        // giving "C on" then "A on". The first tick runs A then C in registration order and skips
        // disabled B. Disabling A logs "A off", and the second tick leaves only "C tick".
        a.setEnabled(false);
        c.setEnabled(true);
        c.setEnabled(true);
        a.setEnabled(true);
        manager.tick();
        a.setEnabled(false);
        manager.tick();
        assertEquals(List.of("C on", "A on", "A tick", "C tick", "A off", "C tick"), log);
    }

    @Test
    void configRoundTripRestoresStateAndClampsLoadedValues() throws Exception {
        // The stand-in loader's config folder is ./config.
        Path file = FabricLoader.getInstance().getConfigDir().resolve("pridefen.json");
        try {
            ModuleManager manager = new ModuleManager();
            Probe probe = new Probe("Probe", new ArrayList<>());
            manager.register(probe);
            probe.setEnabled(true);
            probe.size.set(7);
            probe.color.set("Red");
            ConfigManager.save(manager);

            // Every value is moved away from what was saved, so the asserts prove that load
            // restores them rather than leaving them untouched.
            probe.setEnabled(false);
            probe.size.reset();
            probe.color.reset();
            ConfigManager.load(manager);
            assertTrue(probe.isEnabled());
            assertEquals(7, probe.size.get());
            assertEquals("Red", probe.color.get());

            // A hand-edited file: numbers are clamped into range, unknown choices fall back.
            Files.writeString(file, "{\"Probe\": {\"settings\": {\"Size\": 50, \"Color\": \"Nope\"}}}");
            // Size 50 is above the range and becomes 10. Color "Nope" is not among the names and
            // becomes "White".
            ConfigManager.load(manager);
            assertEquals(10, probe.size.get());
            assertEquals("White", probe.color.get());
        } finally {
            // Removes the file this test wrote into the loader's config folder, whether or not the
            // asserts passed.
            Files.deleteIfExists(file);
        }
    }

    @Test
    void pridefenColourStepsAlongTheAccentsAndSingleColoursIgnoreOffset() {
        assertTrue(List.of(Colors.NAMES).containsAll(List.of("White", "Pridefen")));
        // With no offset the Pridefen colour is the light accent, and at offset 4 it is the dark
        // accent.
        assertEquals(UI.ACCENT_LIGHT, Colors.of("Pridefen"));
        assertEquals(UI.ACCENT_DARK, Colors.of("Pridefen", 4));
        assertNotEquals(Colors.of("Pridefen", 1), Colors.of("Pridefen", 2));
        // Offsets 3 and 5 give the same colour, and so do 1 and -7, so offsets wrap around,
        // negative ones included. A single colour such as Red gives the same value at any offset.
        assertEquals(Colors.of("Pridefen", 3), Colors.of("Pridefen", 5));
        assertEquals(Colors.of("Pridefen", 1), Colors.of("Pridefen", -7));
        assertEquals(Colors.of("Red"), Colors.of("Red", 3));
    }
}
