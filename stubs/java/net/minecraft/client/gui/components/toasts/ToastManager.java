// Stand-in for the game's toast queue: keeps every toast shown.
package net.minecraft.client.gui.components.toasts;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ToastManager {
    public final List<SystemToast> toasts = new CopyOnWriteArrayList<>();

    public void addToast(SystemToast toast) {
        // Kept forever, unlike the game's toasts, which expire.
        toasts.add(toast);
    }
}
