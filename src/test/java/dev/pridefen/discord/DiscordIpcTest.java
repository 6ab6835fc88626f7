/*
 * Checks DiscordIpc from the Discord side. Each test binds a UNIX socket in a temporary directory,
 * passes that directory to DiscordIpc, and speaks its framing: an 8-byte little-endian header of
 * opcode and payload length, then UTF-8 JSON. The expected exchange is a handshake (opcode 0) with
 * version 1 and the client id, then a READY dispatch from the test, then a SET_ACTIVITY frame
 * (opcode 1) with the process id and activity. The class-wide timeout turns a hang in a blocking
 * accept or read into a failure.
 */
package dev.pridefen.discord;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** DiscordIpc against a test-owned UNIX socket that plays the Discord client. */
@Timeout(20)
class DiscordIpcTest {
    @TempDir
    Path dir;

    @Test
    void handshakeThenNewestActivityAndStopCloses() throws Exception {
        // The socket exists before start, so the first connection attempt can already succeed.
        try (ServerSocketChannel server = listen("discord-ipc-1")) {
            DiscordIpc ipc = new DiscordIpc("123", dir);
            // Both activities are set before start; the command after READY must carry only the
            // newer one.
            ipc.setActivity(activity("old"));
            ipc.setActivity(activity("new"));
            ipc.start();
            try (SocketChannel client = server.accept()) {
                JsonObject hello = read(client, 0);
                assertEquals(1, hello.get("v").getAsInt());
                assertEquals("123", hello.get("client_id").getAsString());
                write(client, "{\"cmd\":\"DISPATCH\",\"evt\":\"READY\"}");

                JsonObject command = read(client, 1);
                assertEquals("SET_ACTIVITY", command.get("cmd").getAsString());
                assertNotNull(command.get("nonce"));
                JsonObject args = command.getAsJsonObject("args");
                assertEquals(ProcessHandle.current().pid(), args.get("pid").getAsLong());
                assertEquals(activity("new"), args.get("activity"));

                ipc.stop();
                // End-of-stream on the test's side shows that stop closed DiscordIpc's end of the
                // socket.
                assertEquals(-1, client.read(ByteBuffer.allocate(1)));
            }
        }
    }

    @Test
    void retriesUntilTheClientAppearsAndResendsAfterADrop() throws Exception {
        DiscordIpc ipc = new DiscordIpc("123", dir);
        ipc.setActivity(activity("menu"));
        ipc.start();
        // The first attempt finds no socket.
        Thread.sleep(300);
        try (ServerSocketChannel server = listen("discord-ipc-0")) {
            for (int connection = 0; connection < 2; connection++) {
                // Closing each accepted connection at the end of its block plays a dropped client.
                // The second pass needs DiscordIpc to reconnect, repeat the handshake and send the
                // same activity again.
                try (SocketChannel client = server.accept()) {
                    read(client, 0);
                    write(client, "{\"cmd\":\"DISPATCH\",\"evt\":\"READY\"}");
                    assertEquals(activity("menu"), read(client, 1).getAsJsonObject("args").get("activity"));
                }
            }
        } finally {
            // In finally so the retrying client stops even when an assertion fails.
            ipc.stop();
        }
    }

    private ServerSocketChannel listen(String name) throws IOException {
        ServerSocketChannel server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        server.bind(UnixDomainSocketAddress.of(dir.resolve(name)));
        return server;
    }

    private static JsonObject activity(String details) {
        JsonObject activity = new JsonObject();
        activity.addProperty("details", details);
        return activity;
    }

    /** Reads one frame, checks its opcode and returns its payload. */
    private static JsonObject read(SocketChannel ch, int expectedOp) throws IOException {
        ByteBuffer header = readFully(ch, 8);
        assertEquals(expectedOp, header.getInt(0));
        // Bytes 4 to 7 of the header give the payload length.
        byte[] payload = readFully(ch, header.getInt(4)).array();
        return JsonParser.parseString(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static ByteBuffer readFully(SocketChannel ch, int length) throws IOException {
        // Little-endian so the header ints read as the frames encode them.
        ByteBuffer buffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            // A read may return fewer bytes than asked, hence the loop; -1 means the peer closed
            // before the frame was complete.
            if (ch.read(buffer) < 0) {
                throw new IOException("closed early");
            }
        }
        return buffer;
    }

    private static void write(SocketChannel ch, String json) throws IOException {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        ByteBuffer frame = ByteBuffer.allocate(8 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        // Always opcode 1, the frame type the READY dispatch is sent with; flip readies the buffer
        // for writing to the channel.
        frame.putInt(1).putInt(data.length).put(data).flip();
        while (frame.hasRemaining()) {
            // write may send only part of the buffer, hence the loop.
            ch.write(frame);
        }
    }
}
