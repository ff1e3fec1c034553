// Stand-in for Fabric Loader's client entrypoint type, which is not on Maven Central.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
