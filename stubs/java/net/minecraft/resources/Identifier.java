// Stand-in for the game's namespaced identifier ("namespace:path").
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    /**
     * Unlike the game, accepts any characters without throwing.
     */
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
