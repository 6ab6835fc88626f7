/*
 * Checks that RelayAddress.parse turns "host:port" text into an address whose dial reaches a real
 * loopback listener. It also checks that parse gives null for text missing the host or the port,
 * or with a port outside 1 to 65535.
 */
package dev.pridefen.shared.net;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(10)
class RelayAddressTest {

    @Test
    void hostAndPortDialThatPort() throws Exception {
        // Port 0 asks the system for a free port, and a backlog of 1 is enough for the single
        // client.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The spaces around the text show that parse trims before splitting.
            RelayAddress address = RelayAddress.parse(" 127.0.0.1:" + server.getLocalPort() + " ");
            try (Socket client = address.dial(); Socket accepted = server.accept()) {
                assertTrue(client.isConnected());
            }
        }
    }

    @Test
    void textThatIsNoAddressReadsAsNull() {
        String[] bad = {null, "", "relay.example", ":3719", "relay.example:", "relay.example:port",
                "relay.example:0", "relay.example:65536", "relay.example:-1"};
        for (String text : bad) {
            assertNull(RelayAddress.parse(text), text);
        }
    }
}
