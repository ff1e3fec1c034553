// Stand-in for the game's sprite contents. The animation metadata is not kept here: the mod's
// SpriteContentsMixin keeps it.
package net.minecraft;

public class class_7764 implements AutoCloseable {
    private final class_2960 name;
    private final class_7771 frameSize;
    private final class_1011 originalImage;

    public class_7764(class_2960 name, class_7771 frameSize, class_1011 originalImage, class_1079 metadata) {
        this.name = name;
        this.frameSize = frameSize;
        this.originalImage = originalImage;
    }

    // The stand-in image lives on the heap, so there is nothing to free.
    @Override
    public void close() {
    }

    public int method_45807() {
        return originalImage.method_4307();
    }

    public int method_45815() {
        return originalImage.method_4323();
    }
}
