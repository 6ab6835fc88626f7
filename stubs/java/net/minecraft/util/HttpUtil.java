// Stand-in for the game's network helper: finds a free loopback port.
package net.minecraft.util;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public final class HttpUtil {
    private HttpUtil() {
    }

    public static int getAvailablePort() {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        } catch (IOException e) {
            // The game falls back to a fixed port here instead of throwing.
            throw new UncheckedIOException(e);
        }
    }
}
