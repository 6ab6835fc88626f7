/*
 * Runs a reconnecting relay client on one daemon thread. run loops through connect, session and
 * back-off. session dials, signs in through Identity, then passes every line read to the listener
 * until the stream ends or fails. Listener calls and stop share this object's lock, so no state or
 * message is reported after stop returns. send works from any thread through the writer published
 * in out, which exists only while signed in.
 */
package dev.pridefen.shared.net;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * A signed-in connection to the relay, kept up on its own daemon thread. Messages both ways are
 * JSON objects, one per line.
 *
 * <p>Sign-in: the relay sends {@code {"t":"challenge","id":…}}, the client registers that id with
 * the session service through {@link Identity#joinServer} and answers
 * {@code {"t":"hello","name":…,"kind":…}}, and the relay answers {@code {"t":"welcome",…}}. The
 * welcome is handed to the listener like every later line.
 */
public final class RelayConnection {

    /**
     * CONNECTING is reported before each dial, OFFLINE after each session together with its
     * reason, and ONLINE once the welcome arrives.
     */
    public enum State { CONNECTING, ONLINE, OFFLINE }

    /** Receives the connection's state and messages; called on the connection's thread. */
    public interface Listener {
        void onState(State state, String detail);

        void onMessage(JsonObject message);
    }

    /** The account that signs in. */
    public interface Identity {
        String name();

        void joinServer(String serverId) throws Exception;
    }

    /**
     * The retry pause starts at 1 s and doubles up to the cap, so the pauses run 1, 2, 4, 8, 16,
     * 30, 30 seconds.
     */
    private static final long FIRST_RETRY_MS = 1_000;
    private static final long MAX_RETRY_MS = 30_000;
    /**
     * Applies only while signing in. After the welcome the timeout is set to 0, so a quiet
     * signed-in connection is never dropped for silence.
     */
    private static final int SIGN_IN_TIMEOUT_MS = 10_000;

    private final RelayAddress address;
    private final Identity identity;
    private final Listener listener;
    private final String kind;

    /**
     * Assigned only by start. stop interrupts it to break the pause between attempts.
     */
    private Thread thread;
    /** Set by stop(); guarded by this, like socket, so no report follows a stop. */
    private boolean stopped;
    private Socket socket;
    /** The writer of the signed-in connection, null while not online. */
    private volatile Writer out;
    /**
     * Read and written only on the connection thread, so it needs no lock.
     */
    private long retryMs = FIRST_RETRY_MS;

    public RelayConnection(RelayAddress address, Identity identity, Listener listener, String kind) {
        this.address = address;
        this.identity = identity;
        this.listener = listener;
        this.kind = kind;
    }

    public void start() {
        thread = new Thread(this::run, "Pridefen-Relay");
        thread.setDaemon(true);
        thread.start();
    }

    /** Closes the connection and ends its thread; the listener hears nothing more. */
    public void stop() {
        synchronized (this) {
            stopped = true;
            // Closing the socket unblocks a read that is waiting in session, which then ends with
            // an IOException. Doing this under the lock means session cannot install a new socket
            // afterwards, since it checks stopped under the same lock.
            close(socket);
        }
        if (thread != null) {
            // Wakes the thread if it is sleeping between attempts; run returns on
            // InterruptedException.
            thread.interrupt();
        }
    }

    /**
     * Sends one message while signed in.
     *
     * @return false when not online or the write failed
     */
    public boolean send(JsonObject message) {
        // The volatile field is read once, so a session ending at the same moment cannot null it
        // between the check and the write.
        Writer w = out;
        if (w == null) {
            return false;
        }
        // Locking the writer stops lines from two senders from interleaving.
        synchronized (w) {
            try {
                w.write(message + "\n");
                w.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    private void run() {
        // report returns false once stopped, which ends the loop at either report.
        while (report(State.CONNECTING, "")) {
            String reason = session();
            if (!report(State.OFFLINE, reason)) {
                return;
            }
            try {
                Thread.sleep(retryMs);
            } catch (InterruptedException e) {
                return;
            }
            // The pause doubles after each failed attempt; a sign-in resets it.
            retryMs = Math.min(retryMs * 2, MAX_RETRY_MS);
        }
    }

    /** One connection from dial to drop; returns why it ended, for the status line. */
    private String session() {
        Socket s;
        try {
            s = address.dial();
        } catch (IOException e) {
            return "Cannot reach the relay at " + address + ".";
        }
        synchronized (this) {
            // Checked after the dial, so a stop during the connect attempt closes the new socket
            // at once instead of signing in.
            if (stopped) {
                close(s);
                // This empty reason is never shown, because report returns false once stopped.
                return "";
            }
            socket = s;
        }
        try {
            s.setSoTimeout(SIGN_IN_TIMEOUT_MS);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            Writer w = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);

            JsonObject challenge = read(in);
            // A null challenge means the relay closed the stream before asking.
            if (challenge == null || !"challenge".equals(str(challenge, "t"))) {
                return "The relay did not ask to sign in.";
            }
            try {
                identity.joinServer(str(challenge, "id"));
            } catch (Exception e) {
                // Any exception from joinServer, checked or unchecked, ends the session, and its
                // message becomes the reason.
                return e.getMessage() == null ? "Sign-in failed." : "Sign-in failed: " + e.getMessage();
            }
            JsonObject hello = new JsonObject();
            hello.addProperty("t", "hello");
            hello.addProperty("name", identity.name());
            hello.addProperty("kind", kind);
            // Written directly before out is published, so send cannot interleave with the hello.
            w.write(hello + "\n");
            w.flush();

            JsonObject reply = read(in);
            if (reply == null) {
                return "The relay closed the connection.";
            }
            // Any reply other than welcome counts as a refusal, and its message field, when
            // present and not empty, becomes the reason.
            if (!"welcome".equals(str(reply, "t"))) {
                String message = str(reply, "message");
                return message.isEmpty() ? "The relay refused the sign-in." : message;
            }
            s.setSoTimeout(0);
            // The back-off resets only after a full sign-in, not after a dial that merely
            // connected.
            retryMs = FIRST_RETRY_MS;
            // Publishing out before reporting ONLINE means a listener that sends from onState
            // already has a writer.
            out = w;
            report(State.ONLINE, "");
            // The welcome itself is delivered first, then every later line, until read returns
            // null at the end of the stream.
            for (JsonObject m = reply; m != null; m = read(in)) {
                deliver(m);
            }
            return "The relay closed the connection.";
        } catch (SocketTimeoutException e) {
            return "The relay did not answer.";
        } catch (IOException e) {
            return "Lost the connection to the relay.";
        } catch (JsonParseException | IllegalStateException e) {
            return "The relay sent something unreadable.";
        } finally {
            // Runs on every exit, including the early returns, so send returns false from now on
            // instead of writing to a closed socket.
            out = null;
            close(s);
        }
    }

    /** The next non-blank line as a JSON object, or null at the end of the stream. */
    private static JsonObject read(BufferedReader in) throws IOException {
        String line;
        do {
            line = in.readLine();
        } while (line != null && line.isBlank());
        // Blank lines are skipped, so an empty line between messages is harmless.
        return line == null ? null : JsonParser.parseString(line).getAsJsonObject();
    }

    /**
     * Synchronized with stop, so a stop cannot fall between the check and the listener call. The
     * return value tells run whether to carry on.
     */
    private synchronized boolean report(State state, String detail) {
        if (!stopped) {
            listener.onState(state, detail);
        }
        return !stopped;
    }

    private synchronized void deliver(JsonObject message) {
        if (!stopped) {
            listener.onMessage(message);
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // Missing keys and non-primitive values such as objects or arrays give "". A number comes
        // back as its text.
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    private static void close(Socket s) {
        if (s != null) {
            try {
                // A failure to close is ignored because the socket is being discarded either way.
                s.close();
            } catch (IOException ignored) {}
        }
    }
}
