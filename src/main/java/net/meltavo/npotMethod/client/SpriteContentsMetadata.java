/*
 * Exposes the class_1079 value that SpriteContentsMixin stores per class_7764.
 */
package net.meltavo.npotMethod.client;

import net.minecraft.class_1079;

public interface SpriteContentsMetadata {

    class_1079 metadata();
}
