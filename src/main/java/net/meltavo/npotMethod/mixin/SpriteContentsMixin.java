/*
 * Adds a unique field to every class_7764 and fills it when the constructor returns. The
 * class_1079 constructor argument can then be read back later through
 * SpriteContentsMetadata.metadata() by casting the contents to that interface. Until the
 * constructor finishes, the field is null.
 */
package net.meltavo.npotMethod.mixin;

import net.minecraft.class_1011;
import net.minecraft.class_1079;
import net.minecraft.class_2960;
import net.minecraft.class_7764;
import net.minecraft.class_7771;
import net.meltavo.npotMethod.client.SpriteContentsMetadata;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_7764.class)
abstract class SpriteContentsMixin implements SpriteContentsMetadata {

    @Unique
    private class_1079 animationMetadataSection;

    @Override
    public class_1079 metadata() {
        return animationMetadataSection;
    }

    @Inject(
            method = "<init>",
            at = @At("RETURN")
    )
    private void saveAnimationMetadata(class_2960 resourceLocation, class_7771 frameSize,
                                       class_1011 nativeImage, class_1079 animationMetadataSection,
                                       CallbackInfo ci) {
        // Injected at RETURN, so this copy happens after the constructor body. A null argument
        // leaves metadata() returning null.
        this.animationMetadataSection = animationMetadataSection;
    }
}
