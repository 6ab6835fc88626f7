/*
 * Keeps one Discord IPC connection alive on a background thread and pushes activity updates
 * through it. start launches run, which loops through connect, session and a timed wait.
 * setActivity and stop only change the shared fields under this object's monitor and call
 * notifyAll, which wakes whichever loop is waiting so it sends or leaves. For each connection,
 * session starts a reader thread that drains replies; when the socket ends, that thread closes it
 * and wakes the sender, so the outer loop reconnects. stop closes the current channel from outside
 * the lock, and that close makes any blocked read or write fail.
 */
package dev.pridefen.discord;

import com.google.gson.JsonObject;

import java.io.EOFException;
import java.io.IOException;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

/**
 * Sends a Rich Presence activity to the Discord client over its local IPC socket. A daemon thread
 * connects to the first {@code discord-ipc-0} to {@code discord-ipc-9} socket that accepts, sends
 * the handshake and then the newest activity each time it changes. Every frame is a little-endian
 * int opcode and payload length, then the UTF-8 JSON payload. While no client is there, or after
 * the connection drops, it tries again every few seconds and sends the newest activity once
 * connected.
 */
public class DiscordIpc {
    /**
     * Opcodes written in the frame header; on read only CLOSE is compared, and every other reply
     * opcode counts as a success.
     */
    private static final int OP_HANDSHAKE = 0;
    private static final int OP_FRAME = 1;
    private static final int OP_CLOSE = 2;
    /**
     * Pause between reconnect rounds; notifyAll from stop or setActivity cuts it short.
     */
    private static final long RETRY_MILLIS = 3000;

    private final String clientId;
    private final Path dir;
    /** The newest activity; null until the first setActivity call. */
    private JsonObject activity;
    /**
     * The connection run is using, published so stop can close it from another thread; it is set
     * to null when no socket accepted.
     */
    private SocketChannel channel;
    /**
     * Guarded by this object's monitor like activity and channel; both loops check it again after
     * every wake.
     */
    private boolean running;

    public DiscordIpc(String clientId) {
        this(clientId, socketDir());
    }

    /** Looks for the sockets in {@code dir} instead of the usual directory. */
    DiscordIpc(String clientId, Path dir) {
        this.clientId = clientId;
        this.dir = dir;
    }

    /** Where the Discord client puts its sockets: XDG_RUNTIME_DIR, else TMPDIR, else /tmp. */
    static Path socketDir() {
        // The first variable that is set and non-empty wins; an empty value falls through as if it
        // were unset.
        for (String name : new String[] {"XDG_RUNTIME_DIR", "TMPDIR"}) {
            String value = System.getenv(name);
            if (value != null && !value.isEmpty()) {
                return Path.of(value);
            }
        }
        return Path.of("/tmp");
    }

    /** Starts the connection thread. */
    public synchronized void start() {
        running = true;
        Thread thread = new Thread(this::run, "Pridefen Discord IPC");
        // A daemon thread, so an open connection never keeps the JVM running.
        thread.setDaemon(true);
        thread.start();
    }

    /** Replaces the activity to show; only the newest one is sent. */
    public synchronized void setActivity(JsonObject activity) {
        this.activity = activity;
        notifyAll();
    }

    /** Closes the connection and ends the thread. */
    public void stop() {
        SocketChannel open;
        synchronized (this) {
            running = false;
            // The channel is read under the lock but closed after leaving it, so a slow close
            // never holds up run or setActivity.
            open = channel;
            notifyAll();
        }
        close(open);
    }

    private void run() {
        try {
            while (true) {
                // connect runs outside the lock, so setActivity and stop are not held up while
                // sockets are tried.
                SocketChannel ch = connect();
                synchronized (this) {
                    // A stop that came during connect is seen here; the new socket is closed
                    // instead of published, so it cannot be left open.
                    if (!running) {
                        close(ch);
                        return;
                    }
                    channel = ch;
                }
                // A null channel means no client listened, and the loop goes straight to the wait.
                if (ch != null) {
                    try {
                        session(ch);
                    } catch (IOException e) {
                        // The client went away or refused the handshake: retry below.
                    } finally {
                        // Closing here also makes the reader thread's pending read fail, which
                        // ends that thread.
                        close(ch);
                    }
                }
                synchronized (this) {
                    // The wait is skipped when already stopped, and running is checked again after
                    // it, so a stop during the wait ends the loop at once. A setActivity during
                    // the wait also wakes it and starts the next connect round early.
                    if (running) {
                        wait(RETRY_MILLIS);
                    }
                    if (!running) {
                        return;
                    }
                }
            }
        } catch (InterruptedException e) {
            // Nothing interrupts this thread; if something does, it ends.
        }
    }

    /** Opens the first socket that accepts, or returns null when no client is listening. */
    private SocketChannel connect() {
        // Tries the sockets in number order, so the lowest-numbered one that accepts is always the
        // one used.
        for (int i = 0; i < 10; i++) {
            try {
                return SocketChannel.open(UnixDomainSocketAddress.of(dir.resolve("discord-ipc-" + i)));
            } catch (IOException e) {
                // Missing or not listening: try the next number.
            }
        }
        return null;
    }

    /**
     * Shakes hands, then sends each new activity until the connection ends or stop is called. A
     * second thread reads the replies, so the client never blocks on a full socket.
     */
    private void session(SocketChannel ch) throws IOException, InterruptedException {
        JsonObject hello = new JsonObject();
        hello.addProperty("v", 1);
        hello.addProperty("client_id", clientId);
        // The handshake reply is read on this thread before the reader starts, so only one thread
        // ever reads the channel at a time.
        write(ch, OP_HANDSHAKE, hello);
        // The first reply is READY, or CLOSE when the client refuses the id.
        if (readFrame(ch) == OP_CLOSE) {
            throw new IOException("Discord refused the handshake");
        }
        Thread reader = new Thread(() -> drain(ch), "Pridefen Discord IPC reader");
        reader.setDaemon(true);
        reader.start();

        JsonObject sent = null;
        while (true) {
            JsonObject next;
            synchronized (this) {
                // Woken by setActivity, stop, or the notifyAll in drain after the socket closed; a
                // spurious wakeup just loops. sent starts null, so an activity set before
                // connecting is sent as soon as the handshake completes. Activities are compared
                // by identity, so a new object is always sent, and the same object passed again is
                // not.
                while (running && ch.isOpen() && activity == sent) {
                    wait();
                }
                if (!running || !ch.isOpen()) {
                    return;
                }
                // Only the reference is taken under the lock; the JSON is built and written
                // outside it, so a slow write never blocks setActivity.
                next = activity;
            }
            JsonObject args = new JsonObject();
            args.addProperty("pid", ProcessHandle.current().pid());
            args.add("activity", next);
            JsonObject command = new JsonObject();
            command.addProperty("cmd", "SET_ACTIVITY");
            command.add("args", args);
            command.addProperty("nonce", UUID.randomUUID().toString());
            write(ch, OP_FRAME, command);
            // Recorded only after the write returns; a failed write throws out of session, and the
            // next connection sends the newest activity again.
            sent = next;
        }
    }

    /** Reads and drops the command acks until the connection ends, then wakes the sender. */
    private void drain(SocketChannel ch) {
        try {
            // Every frame other than CLOSE is read and discarded; CLOSE or end of stream ends the
            // loop.
            while (readFrame(ch) != OP_CLOSE) {
                // Acks carry nothing the module needs.
            }
        } catch (IOException e) {
            // Closed by either side.
        }
        // Closing before notifyAll lets the woken sender see that ch is closed, return, and send
        // run into its reconnect wait.
        close(ch);
        synchronized (this) {
            notifyAll();
        }
    }

    private static void write(SocketChannel ch, int op, JsonObject payload) throws IOException {
        byte[] data = payload.toString().getBytes(StandardCharsets.UTF_8);
        // The header is two little-endian ints, the opcode and then the payload length, followed
        // by the payload; a 20-byte payload makes a 28-byte frame.
        ByteBuffer frame = ByteBuffer.allocate(8 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        frame.putInt(op).putInt(data.length).put(data).flip();
        // A single write may send only part of the buffer, so this loops until the whole frame is
        // out.
        while (frame.hasRemaining()) {
            ch.write(frame);
        }
    }

    /** Reads one frame, drops its payload and returns its opcode. */
    private static int readFrame(SocketChannel ch) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        readFully(ch, header);
        // The payload length comes from bytes 4 to 7 of the header, and the payload is read in
        // full so the next read starts on a frame boundary.
        readFully(ch, ByteBuffer.allocate(header.getInt(4)));
        return header.getInt(0);
    }

    private static void readFully(SocketChannel ch, ByteBuffer buffer) throws IOException {
        while (buffer.hasRemaining()) {
            // A return of -1 means the peer closed; it becomes EOFException so callers handle it
            // like any other IOException.
            if (ch.read(buffer) < 0) {
                throw new EOFException();
            }
        }
    }

    private static void close(SocketChannel ch) {
        try {
            // Accepts null because run may pass the result of a connect that found no client.
            if (ch != null) {
                ch.close();
            }
        } catch (IOException ignored) {
            // Already gone.
        }
    }
}
