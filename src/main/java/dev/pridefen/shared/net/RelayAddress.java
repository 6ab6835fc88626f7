/*
 * Parses and holds a relay endpoint and opens sockets to it. parse turns "host:port" text into an
 * address or null, and dial connects with a fixed timeout and returns the open socket.
 */
package dev.pridefen.shared.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/** Where the Pridefen relay listens: a host name or address and a TCP port. */
public record RelayAddress(String host, int port) {

    private static final int CONNECT_TIMEOUT_MS = 5_000;

    /**
     * Reads "host:port". The port follows the last colon and must be 1 to 65535; the host must
     * not be empty.
     *
     * @return the address, or {@code null} for text that is no address
     */
    public static RelayAddress parse(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        // The last colon is used, so a host containing colons keeps them. For example, "a:b:9000"
        // gives host "a:b" and port 9000.
        int colon = s.lastIndexOf(':');
        // colon 0 means an empty host, as in ":80", and -1 means there is no colon at all. Both
        // give null.
        if (colon <= 0) {
            return null;
        }
        try {
            // A port part that is empty or not a number throws, so it gives null like an
            // out-of-range port.
            int port = Integer.parseInt(s.substring(colon + 1));
            return port >= 1 && port <= 65535 ? new RelayAddress(s.substring(0, colon), port) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Opens a new TCP connection to the relay, giving up after the connect timeout. */
    public Socket dial() throws IOException {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            return socket;
        } catch (IOException e) {
            // The unconnected socket is closed before the original exception goes to the caller,
            // so a failed dial leaves no open socket behind.
            socket.close();
            throw e;
        }
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
