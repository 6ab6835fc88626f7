// Stand-in for the game's system toast: a title and a message under an id.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.network.chat.Component;

public class SystemToast {
    public final SystemToastId id;
    public final Component title;
    public final Component message;

    public SystemToast(SystemToastId id, Component title, Component message) {
        this.id = id;
        this.title = title;
        this.message = message;
    }

    public static void add(ToastManager manager, SystemToastId id, Component title, Component message) {
        manager.addToast(new SystemToast(id, title, message));
    }

    @Override
    public String toString() {
        return title.getString() + ": " + message.getString();
    }

    public static class SystemToastId {
    }
}
