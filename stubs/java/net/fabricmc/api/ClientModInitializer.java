// Stand-in for Fabric Loader's client entry-point interface.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
