// Stand-in for the game's scrolling list widget: entries and a scroll amount.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.network.chat.Component;

public abstract class AbstractSelectionList<E> extends AbstractWidget {
    protected final int itemHeight;
    private final List<E> entries = new ArrayList<>();
    private double scrollAmount;

    protected AbstractSelectionList(int x, int y, int width, int height, int itemHeight) {
        super(x, y, width, height, Component.empty());
        this.itemHeight = itemHeight;
    }

    public List<E> children() {
        return entries;
    }

    protected void addEntry(E entry) {
        entries.add(entry);
    }

    protected void replaceEntries(Collection<E> newEntries) {
        entries.clear();
        entries.addAll(newEntries);
    }

    public double scrollAmount() {
        return scrollAmount;
    }

    /** Clamped between the top and the last row. */
    public void setScrollAmount(double amount) {
        scrollAmount = Math.max(0, Math.min(amount, Math.max(0, entries.size() * itemHeight - height)));
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        setScrollAmount(scrollAmount - scrollY * itemHeight / 2.0);
        return true;
    }
}
