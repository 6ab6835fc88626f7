// Stand-in for Fabric API's HUD element registry: keeps elements in draw order and draws them for the host.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private record Entry(Identifier id, HudElement element) {}

    /** The game's own elements draw nothing in the stand-in. */
    private static final List<Entry> ELEMENTS = new ArrayList<>(List.of(
            new Entry(VanillaHudElements.CROSSHAIR, (g, d) -> {}),
            new Entry(VanillaHudElements.CHAT, (g, d) -> {})));

    private HudElementRegistry() {
    }

    public static synchronized void attachElementBefore(Identifier beforeThis, Identifier id, HudElement element) {
        ELEMENTS.add(indexOf(beforeThis), new Entry(id, element));
    }

    public static synchronized void replaceElement(Identifier id, Function<HudElement, HudElement> replacer) {
        int i = indexOf(id);
        ELEMENTS.set(i, new Entry(id, replacer.apply(ELEMENTS.get(i).element())));
    }

    /** Host side: draws every element in order. */
    public static void render(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        List<Entry> snapshot;
        synchronized (HudElementRegistry.class) {
            snapshot = List.copyOf(ELEMENTS);
        }
        for (Entry e : snapshot) e.element().extractRenderState(graphics, delta);
    }

    /**
     * Only the crosshair and chat ids exist to attach against here, unlike Fabric API, which lists
     * every vanilla HUD element, so any other vanilla id throws.
     */
    private static int indexOf(Identifier id) {
        for (int i = 0; i < ELEMENTS.size(); i++) if (ELEMENTS.get(i).id().equals(id)) return i;
        throw new IllegalArgumentException("No HUD element " + id);
    }
}
