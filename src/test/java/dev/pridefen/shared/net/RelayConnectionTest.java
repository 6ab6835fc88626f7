/*
 * Tests RelayConnection by playing the relay by hand on a loopback socket, over a protocol of one
 * JSON object per line, typed by "t". A relay challenge makes the connection call the identity's
 * joinServer with the challenge id and answer with hello, and a welcome makes it ONLINE. Recorder
 * queues every state and message the connection reports, so the tests read them back in order.
 */
package dev.pridefen.shared.net;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** RelayConnection against a test-owned loopback socket that plays the relay. */
@Timeout(20)
public class RelayConnectionTest {

    @Test
    void signsInThenFramesOneObjectPerLine() throws Exception {
        try (ServerSocket server = listen(0)) {
            Recorder recorder = new Recorder();
            // The last argument, "game", is the kind the connection later sends back in its hello.
            RelayConnection connection = new RelayConnection(address(server.getLocalPort()),
                    new TestIdentity("Alex"), recorder, "game");
            // start returns at once, and accept below waits until the connection has dialed in.
            connection.start();
            try (Socket relay = server.accept()) {
                BufferedReader in = reader(relay);
                write(relay, "{\"t\":\"challenge\",\"id\":\"c-1\"}\n");
                assertEquals(json("{\"t\":\"hello\",\"name\":\"Alex\",\"kind\":\"game\"}"), json(in.readLine()));
                // Two lines in one write, then a line split across two writes.
                write(relay, "{\"t\":\"welcome\",\"uuid\":\"u-1\"}\n{\"t\":\"a\"}\n{\"t\":");
                // The pause lets the connection read the first chunk on its own, so the partial
                // line must be held until its end arrives.
                Thread.sleep(100);
                write(relay, "\"b\"}\n");
                // CONNECTING is reported at the start of each attempt and ONLINE only after
                // welcome; each state() waits up to five seconds.
                assertEquals("CONNECTING", recorder.state());
                assertEquals("ONLINE", recorder.state());
                // welcome is passed on as a message too, and the three messages arrive in line
                // order.
                for (String type : new String[] {"welcome", "a", "b"}) {
                    assertEquals(type, recorder.messages.poll(5, SECONDS).get("t").getAsString());
                }

                // Once parsed, the text holds a real newline, so send must write it escaped for
                // the object to fit on the one line readLine returns.
                JsonObject dm = json("{\"t\":\"dm\",\"text\":\"two\\nlines\"}");
                assertTrue(connection.send(dm));
                assertEquals(dm, json(in.readLine()));

                // After stop the relay reads end of stream, and no further state, not even
                // OFFLINE, is reported within 200 ms.
                connection.stop();
                assertNull(in.readLine());
                assertNull(recorder.states.poll(200, MILLISECONDS));
            }
        }
    }

    @Test
    void goesOfflineWithAReasonAndTriesAgain() throws Exception {
        // Opening and closing a listener yields a port nothing listens on, so the first dial
        // fails.
        int port;
        try (ServerSocket gone = listen(0)) {
            port = gone.getLocalPort();
        }
        Recorder recorder = new Recorder();
        RelayConnection connection = new RelayConnection(address(port), new TestIdentity("Alex"), recorder, "game");
        connection.start();
        try {
            assertEquals("CONNECTING", recorder.state());
            assertEquals("OFFLINE: Cannot reach the relay at 127.0.0.1:" + port + ".", recorder.state());
            // Listening on the same port again brings the relay back, and the connection retries
            // on its own with no call from the test.
            try (ServerSocket server = listen(port)) {
                // The relay is back, but the session service refuses this challenge.
                try (Socket relay = server.accept()) {
                    // joinServer receives this challenge id and throws for "refuse"; its message
                    // becomes the detail after "Sign-in failed: ".
                    write(relay, "{\"t\":\"challenge\",\"id\":\"refuse\"}\n");
                    assertEquals("CONNECTING", recorder.state());
                    assertEquals("OFFLINE: Sign-in failed: refused", recorder.state());
                }
                // Signed in, then dropped.
                try (Socket relay = server.accept()) {
                    signIn(relay);
                    assertEquals("CONNECTING", recorder.state());
                    assertEquals("ONLINE", recorder.state());
                }
                // Leaving the try block closed the accepted socket, which the connection reports
                // as the relay closing the connection.
                assertEquals("OFFLINE: The relay closed the connection.", recorder.state());
                try (Socket relay = server.accept()) {
                    signIn(relay);
                    assertEquals("CONNECTING", recorder.state());
                    assertEquals("ONLINE", recorder.state());
                }
            }
        } finally {
            // Stopping in finally ends the retry loop even when an assertion fails.
            connection.stop();
        }
    }

    /**
     * Plays the relay's half of a sign-in. Its welcome carries no uuid and still makes the
     * connection ONLINE.
     */
    private static void signIn(Socket relay) throws IOException {
        BufferedReader in = reader(relay);
        write(relay, "{\"t\":\"challenge\",\"id\":\"c\"}\n");
        assertEquals("hello", json(in.readLine()).get("t").getAsString());
        write(relay, "{\"t\":\"welcome\"}\n");
    }

    static RelayAddress address(int port) {
        return RelayAddress.parse("127.0.0.1:" + port);
    }

    private static ServerSocket listen(int port) throws IOException {
        return new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
    }

    private static BufferedReader reader(Socket s) throws IOException {
        return new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
    }

    private static void write(Socket s, String text) throws IOException {
        OutputStream out = s.getOutputStream();
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** Signs in under a fixed name; the session service refuses the challenge id "refuse". */
    public record TestIdentity(String name) implements RelayConnection.Identity {
        @Override
        public void joinServer(String serverId) throws Exception {
            if (serverId.equals("refuse")) {
                throw new Exception("refused");
            }
        }
    }

    /** Keeps what the connection reports, states as "STATE" or "STATE: detail". */
    public static final class Recorder implements RelayConnection.Listener {
        final BlockingQueue<String> states = new LinkedBlockingQueue<>();
        final BlockingQueue<JsonObject> messages = new LinkedBlockingQueue<>();

        @Override
        public void onState(RelayConnection.State state, String detail) {
            // An empty detail gives just the name, as in "ONLINE"; otherwise the detail follows,
            // as in "OFFLINE: The relay closed the connection.".
            states.add(detail.isEmpty() ? state.name() : state + ": " + detail);
        }

        @Override
        public void onMessage(JsonObject message) {
            messages.add(message);
        }

        /**
         * Gives null after five quiet seconds, so a missing state fails its assertEquals instead
         * of hanging.
         */
        String state() throws InterruptedException {
            return states.poll(5, SECONDS);
        }

        /** The next message of a type, skipping others. */
        public JsonObject next(String type) throws InterruptedException {
            // Messages of other types are taken off the queue and dropped, so a later call cannot
            // find them. The loop ends after five seconds without any message.
            for (JsonObject m = messages.poll(5, SECONDS); m != null; m = messages.poll(5, SECONDS)) {
                if (m.get("t").getAsString().equals(type)) {
                    return m;
                }
            }
            return fail("no " + type + " message");
        }
    }
}
