/*
 * Exercises the mod end to end through the game's sprite loader. Each test uses load to build a
 * PNG of red and blue columns in memory and pass it to class_7766.loadSprite. The tests then check
 * the sprite's size and pixels, the log output, and the metadata and accessor views on the result.
 */
package net.meltavo.npotMethod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import launch.ModClassLoader;
import net.meltavo.npotMethod.client.NPotFixerClient;
import net.meltavo.npotMethod.client.SpriteContentsMetadata;
import net.meltavo.npotMethod.mixin.SpriteContentsAccessor;
import net.minecraft.class_1011;
import net.minecraft.class_1079;
import net.minecraft.class_1723;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_7764;
import net.minecraft.class_7766;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.junit.jupiter.api.Test;

class NPotFixerTest {
    private static final int RED = 0xFFFF0000;
    private static final int BLUE = 0xFF0000FF;
    /**
     * Sprites loaded under this id are expected to be resized, while the same image under OTHER is
     * expected back unchanged.
     */
    private static final class_2960 ATLAS = class_1723.field_21668;
    private static final class_2960 OTHER = new class_2960("minecraft", "block/other");

    /** Loads a width x height PNG of red and blue columns as the game does. */
    private static class_7764 load(class_2960 id, int width, int height, class_1079 metadata) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Even columns are red and odd ones blue, so a resize that mixes neighbours yields
                // colours that are neither.
                image.setRGB(x, y, x % 2 == 0 ? RED : BLUE);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return class_7766.loadSprite(id, new class_3298(png.toByteArray(), metadata));
    }

    @Test
    void modLoads() throws Exception {
        // runEntrypoints runs every main entrypoint before any client one, so the expected order
        // is NPotFixer then NPotFixerClient, with no other entrypoint present.
        assertEquals(List.of(NPotFixer.class, NPotFixerClient.class),
            ModClassLoader.runEntrypoints().stream().map(Object::getClass).toList());
        assertTrue(SpriteContentsMetadata.class.isAssignableFrom(class_7764.class));
        assertTrue(SpriteContentsAccessor.class.isAssignableFrom(class_7764.class));
    }

    @Test
    void whitelistedSpriteWithASideUnder32IsUpscaled() throws IOException {
        class_7764 sprite = load(ATLAS, 16, 48, new class_1079());
        // A 16x48 input is expected back as 32x32, so neither side keeps its loaded length.
        assertEquals(32, sprite.method_45807());
        assertEquals(32, sprite.method_45815());
        class_1011 image = ((SpriteContentsAccessor) sprite).getOriginalImage();
        // An exact red or blue here would show a plain pixel copy rather than a blend.
        int blended = image.method_4315(15, 16);
        assertTrue(blended != RED && blended != BLUE, "pixels are blended");
    }

    @Test
    void otherSpritesComeBackAsLoaded() throws IOException {
        assertEquals(16, load(OTHER, 16, 48, new class_1079()).method_45807());
        assertEquals(40, load(ATLAS, 40, 40, new class_1079()).method_45815());
        // Three bytes are no image, so the loader logs an error and returns null, and the test
        // expects that null to pass through unchanged.
        assertNull(class_7766.loadSprite(ATLAS, new class_3298(new byte[] {1, 2, 3}, new class_1079())));
    }

    @Test
    void nonPowerOfTwoSidesAreLoggedAtDebug() throws IOException {
        List<String> lines = new ArrayList<>();
        AbstractAppender appender = new AbstractAppender("capture", null, null, true, null) {
            @Override
            public void append(LogEvent event) {
                lines.add(event.getLevel() + " " + event.getMessage().getFormattedMessage());
            }
        };
        // Log4j hands events only to started appenders, so without this call nothing would be
        // captured.
        appender.start();
        ((Logger) NPotFixer.LOGGER).addAppender(appender);
        // The appender is removed in finally so that later tests do not keep adding to this list.
        try {
            load(OTHER, 20, 20, new class_1079());
            load(OTHER, 16, 16, new class_1079());
        } finally {
            ((Logger) NPotFixer.LOGGER).removeAppender(appender);
        }
        // Only the 20x20 load produces a line, and the 16x16 one, whose sides are powers of two,
        // logs nothing. The id prints as namespace:path through class_2960.toString.
        assertEquals(List.of(Level.DEBUG + " Found texture with non-power-of-two dimensions: minecraft:block/other (20x20)"),
            lines);
    }

    @Test
    void metadataIsKeptAndCarriedToTheUpscaledCopy() throws IOException {
        class_1079 metadata = new class_1079();
        assertSame(metadata, ((SpriteContentsMetadata) load(OTHER, 20, 20, metadata)).metadata());
        class_1079 upscaledMetadata = new class_1079();
        class_7764 upscaled = load(ATLAS, 16, 16, upscaledMetadata);
        assertEquals(32, upscaled.method_45807());
        assertSame(upscaledMetadata, ((SpriteContentsMetadata) upscaled).metadata());
    }

    @Test
    void accessorGivesTheNameAndImage() throws IOException {
        SpriteContentsAccessor sprite = (SpriteContentsAccessor) load(OTHER, 20, 20, new class_1079());
        assertEquals(OTHER, sprite.getName());
        assertEquals(20, sprite.getOriginalImage().method_4307());
        // Column 1 is odd, so load wrote it blue.
        assertEquals(BLUE, sprite.getOriginalImage().method_4315(1, 0));
    }
}
