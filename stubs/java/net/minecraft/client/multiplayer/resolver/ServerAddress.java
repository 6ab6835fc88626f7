// Stand-in for a server address: host and port.
package net.minecraft.client.multiplayer.resolver;

public class ServerAddress {
    private final String host;
    private final int port;

    public ServerAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /** "host:port", or "host" on the default port 25565. */
    public static ServerAddress parseString(String text) {
        int colon = text.lastIndexOf(':');
        if (colon < 0) return new ServerAddress(text, 25565);
        // A port that is not a number throws here; the game's parser gives an invalid address
        // instead.
        return new ServerAddress(text.substring(0, colon), Integer.parseInt(text.substring(colon + 1)));
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
