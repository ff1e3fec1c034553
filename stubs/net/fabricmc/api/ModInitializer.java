// Stand-in for Fabric Loader's main entrypoint type, which is not on Maven Central.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
