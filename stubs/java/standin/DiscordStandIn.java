// Stand-in for the Discord client's local IPC endpoint: answers the handshake, acks commands, prints activities.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.EOFException;
import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Listens on {@code discord-ipc-0} in XDG_RUNTIME_DIR, TMPDIR or /tmp (or on the socket path given
 * as the first argument), serves one connection at a time and prints one line per activity.
 */
public final class DiscordStandIn {
    public static void main(String[] args) throws IOException {
        Path path = args.length > 0 ? Path.of(args[0]) : socketDir().resolve("discord-ipc-0");
        // A socket file left by an earlier run would block the bind.
        Files.deleteIfExists(path);
        try (ServerSocketChannel server = ServerSocketChannel.open(StandardProtocolFamily.UNIX)) {
            server.bind(UnixDomainSocketAddress.of(path));
            System.out.println("Discord stand-in listening on " + path);
            while (true) {
                try (SocketChannel client = server.accept()) {
                    serve(client);
                } catch (IOException e) {
                    System.out.println("Connection closed");
                }
            }
        }
    }

    private static Path socketDir() {
        for (String name : new String[] {"XDG_RUNTIME_DIR", "TMPDIR"}) {
            String value = System.getenv(name);
            if (value != null && !value.isEmpty()) {
                return Path.of(value);
            }
        }
        return Path.of("/tmp");
    }

    /** Answers frames until the client closes the connection. */
    private static void serve(SocketChannel client) throws IOException {
        while (true) {
            ByteBuffer header = read(client, 8);
            int op = header.getInt(0);
            String text = new String(read(client, header.getInt(4)).array(), StandardCharsets.UTF_8);
            JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            JsonObject reply = new JsonObject();
            // Discord answers a ping (op 3) with a pong; here every op other than 0 and 1 ends the
            // connection, and the READY data carries only the version, without the user and config
            // objects.
            if (op == 0) {
                System.out.println("Handshake from client id " + message.get("client_id"));
                reply.addProperty("cmd", "DISPATCH");
                reply.addProperty("evt", "READY");
                JsonObject data = new JsonObject();
                data.addProperty("v", 1);
                reply.add("data", data);
            } else if (op == 1) {
                reply.add("cmd", message.get("cmd"));
                reply.add("nonce", message.get("nonce"));
                JsonObject commandArgs = message.getAsJsonObject("args");
                JsonElement activity = commandArgs == null ? null : commandArgs.get("activity");
                if (activity != null && activity.isJsonObject()) {
                    JsonObject a = activity.getAsJsonObject();
                    System.out.println("Activity: details=" + field(a, null, "details")
                            + " state=" + field(a, null, "state")
                            + " large_image=" + field(a, "assets", "large_image")
                            + " start=" + field(a, "timestamps", "start"));
                    // The activity is echoed back unchanged; Discord validates it and answers an
                    // invalid one with an ERROR event.
                    reply.add("data", a);
                } else {
                    System.out.println("Command " + message.get("cmd"));
                }
            } else {
                // Close (2) or anything else ends the connection.
                return;
            }
            write(client, reply);
        }
    }

    /** The field {@code key} of the activity, or of its {@code group} object; "-" when absent. */
    private static String field(JsonObject activity, String group, String key) {
        JsonObject holder = group == null ? activity : activity.getAsJsonObject(group);
        return holder == null || !holder.has(key) ? "-" : holder.get(key).toString();
    }

    private static ByteBuffer read(SocketChannel client, int length) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            if (client.read(buffer) < 0) {
                throw new EOFException();
            }
        }
        return buffer;
    }

    private static void write(SocketChannel client, JsonObject payload) throws IOException {
        byte[] data = payload.toString().getBytes(StandardCharsets.UTF_8);
        ByteBuffer frame = ByteBuffer.allocate(8 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        frame.putInt(1).putInt(data.length).put(data).flip();
        while (frame.hasRemaining()) {
            client.write(frame);
        }
    }
}
