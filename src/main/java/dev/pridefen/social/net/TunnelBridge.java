package dev.pridefen.social.net;

import com.google.gson.JsonObject;

import dev.pridefen.shared.net.RelayAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Forwards a single game connection through the relay. The guest side opens a
 * loopback listener that Minecraft connects to like an ordinary server; the host
 * side connects the relay peer to the local LAN world.
 *
 * <p>Each started bridge serves exactly one connection (the listen backlog is
 * one). Failure is silent: the connection simply does not come up.
 */
public final class TunnelBridge {

    private static final int ACCEPT_TIMEOUT_MS = 30_000;

    private TunnelBridge() {}

    /**
     * Guest side: listen on an ephemeral loopback port and return it. The first
     * connection accepted within the timeout is forwarded through the relay.
     */
    public static int startGuest(RelayAddress relay, String id, String token) throws IOException {
        // Port 0 picks a free port. Backlog 1 on the loopback address only, matching the single
        // connection each bridge serves.
        ServerSocket local = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // If the game never connects, accept throws after 30 s and the listener closes without any
        // report.
        local.setSoTimeout(ACCEPT_TIMEOUT_MS);
        daemon("Pridefen-Tunnel-Guest", () -> {
            // Binding local as a resource closes the listener after the first accept, so no second
            // connection is taken. The relay is dialed only after the game has connected.
            try (ServerSocket server = local; Socket game = local.accept();
                 Socket remote = open(relay, id, token)) {
                game.setTcpNoDelay(true);
                pipe(game, remote);
            } catch (IOException ignored) {}
        });
        return local.getLocalPort();
    }

    /** Host side: bridge the relay peer to the loopback LAN port. */
    public static void startHost(RelayAddress relay, String id, String token, int lanPort) {
        daemon("Pridefen-Tunnel-Host", () -> {
            try (Socket remote = open(relay, id, token);
                 Socket world = new Socket()) {
                world.setTcpNoDelay(true);
                // 5 s connect timeout. If the LAN world is not listening, the relay socket closes
                // as well.
                world.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), lanPort), 5_000);
                pipe(world, remote);
            } catch (IOException ignored) {}
        });
    }

    /** Dial the relay and send the tunnel hello. */
    private static Socket open(RelayAddress relay, String id, String token) throws IOException {
        Socket s = relay.dial();
        try {
            JsonObject hello = new JsonObject();
            hello.addProperty("t", "tunnel");
            hello.addProperty("id", id);
            hello.addProperty("token", token);
            OutputStream out = s.getOutputStream();
            // The hello is one newline-terminated JSON line, sent before any game bytes.
            out.write((hello + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            return s;
        } catch (IOException e) {
            // Closed on failure so a half-opened relay socket does not outlive the throw.
            s.close();
            throw e;
        }
    }

    /** Copy both directions until either side closes, then tear down both halves. */
    private static void pipe(Socket a, Socket b) throws IOException {
        // The reverse direction runs on its own thread. Whichever copy ends first closes both
        // sockets, which makes the other copy's read fail and end.
        var reverse = daemon("Pridefen-Tunnel-Pipe", () -> copy(b, a));
        copy(a, b);
        try {
            a.close();
            b.close();
        } finally {
            reverse.interrupt();
        }
    }

    private static void copy(Socket from, Socket to) {
        byte[] buffer = new byte[16 * 1024];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                // Flushes each chunk so small game packets are forwarded at once.
                out.flush();
            }
        } catch (IOException ignored) {
            // A disconnect surfaces here; both sockets close below.
        } finally {
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {}
        }
    }

    private static Thread daemon(String name, Runnable task) {
        Thread t = new Thread(task, name);
        // Daemon threads do not keep the JVM alive when a tunnel is still open at exit.
        t.setDaemon(true);
        t.start();
        return t;
    }
}
