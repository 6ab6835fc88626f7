// Stand-in for a saved server entry: name and address.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String name;
    public String ip;
    public final Type type;

    public ServerData(String name, String ip, Type type) {
        this.name = name;
        this.ip = ip;
        this.type = type;
    }

    public enum Type {
        OTHER
    }
}
