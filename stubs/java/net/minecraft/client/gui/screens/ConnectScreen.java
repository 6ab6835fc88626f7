// Stand-in for the game's connect screen: opens a real TCP connection to the target and keeps it open.
package net.minecraft.client.gui.screens;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;

public class ConnectScreen extends Screen {
    private final Screen parent;
    public final ServerAddress target;
    public final ServerData server;
    /** Open after a successful connect; closed when the screen is closed. */
    public Socket socket;

    private ConnectScreen(Screen parent, ServerAddress target, ServerData server) {
        super(Component.literal("Connecting"));
        this.parent = parent;
        this.target = target;
        this.server = server;
    }

    /**
     * Shows the connect screen and connects; on success the server becomes the current one, on
     * failure a disconnected screen leading back to the parent is shown. {@code transfer} is unused.
     */
    public static void startConnecting(Screen parent, Minecraft minecraft, ServerAddress address, ServerData server,
            boolean quickPlay, Object transfer) {
        ConnectScreen screen = new ConnectScreen(parent, address, server);
        minecraft.setScreenAndShow(screen);
        Socket socket = new Socket();
        try {
            // Blocks the calling thread for up to 5000 ms and only opens the socket, unlike the
            // game, which connects on a background thread and then runs the handshake and login.
            socket.connect(new InetSocketAddress(address.getHost(), address.getPort()), 5000);
            screen.socket = socket;
            minecraft.currentServer = server;
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // nothing was open
            }
            minecraft.setScreenAndShow(new DisconnectedScreen(parent, Component.literal("Failed to connect to the server"),
                    Component.literal(String.valueOf(e.getMessage()))));
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        String text = (socket != null ? "Connected to " : "Connecting to ") + target.getHost() + ":" + target.getPort();
        g.text(font, text, (width - font.width(text)) / 2, height / 2 - 10, 0xFFFFFFFF, true);
    }

    /** Cancels: closes the connection and returns to the parent. */
    @Override
    public void onClose() {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
            // already gone
        }
        minecraft.setScreenAndShow(parent);
    }
}
