// Stand-in for the singleplayer server: publishing opens a loopback socket that echoes bytes.
package net.minecraft.client.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
    public record WorldData(String levelName) {
        public String getLevelName() {
            return levelName;
        }
    }

    private final WorldData worldData;
    private ServerSocket socket;
    private int port = -1;

    public IntegratedServer(String levelName) {
        this.worldData = new WorldData(levelName);
    }

    public WorldData getWorldData() {
        return worldData;
    }

    public boolean isPublished() {
        return socket != null;
    }

    public int getPort() {
        return port;
    }

    /** Listens on 127.0.0.1:port and echoes what each connection sends; false if it can't bind. */
    public boolean publishServer(MultiplayerScope scope, int port) {
        if (socket != null) return false;
        try {
            // Only the loopback address is bound, so other machines cannot connect, unlike the
            // game's LAN publishing, which listens on every interface.
            socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            return false;
        }
        this.port = port;
        ServerSocket listening = socket;
        daemon(() -> {
            try {
                while (true) {
                    Socket client = listening.accept();
                    daemon(() -> echo(client));
                }
            } catch (IOException closed) {
                // unpublishServer closed the socket
            }
        });
        return true;
    }

    public void unpublishServer() {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
            // already closed
        }
        socket = null;
        port = -1;
    }

    private static void echo(Socket client) {
        try (client; InputStream in = client.getInputStream(); OutputStream out = client.getOutputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // the peer went away
        }
    }

    private static void daemon(Runnable task) {
        Thread t = new Thread(task, "IntegratedServer-lan");
        t.setDaemon(true);
        t.start();
    }
}
