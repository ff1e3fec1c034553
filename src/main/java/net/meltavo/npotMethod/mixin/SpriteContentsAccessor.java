/*
 * Mixin accessor: cast a class_7764 to this interface to read its private name and originalImage
 * fields.
 */
package net.meltavo.npotMethod.mixin;

import net.minecraft.class_1011;
import net.minecraft.class_2960;
import net.minecraft.class_7764;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_7764.class)
public interface SpriteContentsAccessor {

    @Accessor("name")
    class_2960 getName();

    @Accessor("originalImage")
    class_1011 getOriginalImage();
}
