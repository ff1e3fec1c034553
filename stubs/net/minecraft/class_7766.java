// Stand-in for the game's sprite loader: reads a resource's PNG into sprite contents.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class class_7766 {
    private static final Logger LOGGER = LogManager.getLogger();

    public static class_7764 loadSprite(class_2960 id, class_3298 resource) {
        BufferedImage read;
        try {
            read = ImageIO.read(new ByteArrayInputStream(resource.png()));
        } catch (IOException e) {
            LOGGER.error("Unable to read sprite {}: {}", id, e.getMessage());
            return null;
        }
        if (read == null) {
            LOGGER.error("Unable to read sprite {}: not an image", id);
            return null;
        }
        class_1011 image = new class_1011(read.getWidth(), read.getHeight(), false);
        for (int y = 0; y < read.getHeight(); y++) {
            for (int x = 0; x < read.getWidth(); x++) {
                image.method_4305(x, y, read.getRGB(x, y));
            }
        }
        // The frame size is always the whole image here; the game derives it from the animation
        // metadata, which this stub only passes on.
        return new class_7764(id, new class_7771(read.getWidth(), read.getHeight()), image, resource.metadata());
    }
}
