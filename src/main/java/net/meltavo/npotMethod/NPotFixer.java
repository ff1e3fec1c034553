/*
 * Holds static settings and the shared logger. The sprite loader mixin checks the upscale
 * whitelist, which is an immutable single-id set. Initialization does nothing.
 */
package net.meltavo.npotMethod;

import java.util.Collections;
import java.util.Set;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1723;
import net.minecraft.class_2960;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NPotFixer implements ModInitializer {

    public static Set<class_2960> UPSCALE_WHITELIST = Collections.singleton(class_1723.field_21668);
    public static int MAX_MIPMAP_LEVEL = 10;

    public static final Logger LOGGER = LogManager.getLogger("NPOTMethod");

    @Override
    public void onInitialize() {
    }
}
