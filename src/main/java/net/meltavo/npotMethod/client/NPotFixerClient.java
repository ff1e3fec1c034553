/*
 * Fabric client entry point whose initializer runs no setup.
 */
package net.meltavo.npotMethod.client;

import net.fabricmc.api.ClientModInitializer;

public class NPotFixerClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
    }
}
