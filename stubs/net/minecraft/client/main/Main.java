// Stand-in for the game's client start: runs the mods' entrypoints as the loader does, then loads
// each sprite named on the command line as namespace:path=file.png through the sprite loader and
// prints the size of the file's image and of the sprite that came back.
package net.minecraft.client.main;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import launch.ModClassLoader;
import net.minecraft.class_1079;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_7764;
import net.minecraft.class_7766;

public class Main {
    public static void main(String[] args) throws Exception {
        ModClassLoader.runEntrypoints();
        for (String arg : args) {
            int colon = arg.indexOf(':');
            int equals = arg.indexOf('=');
            class_2960 id = new class_2960(arg.substring(0, colon), arg.substring(colon + 1, equals));
            byte[] png = Files.readAllBytes(Path.of(arg.substring(equals + 1)));
            BufferedImage file = ImageIO.read(new ByteArrayInputStream(png));
            class_7764 sprite = class_7766.loadSprite(id, new class_3298(png, new class_1079()));
            System.out.println(id + ": file " + (file == null ? "no image" : file.getWidth() + "x" + file.getHeight())
                + ", sprite " + (sprite == null ? "none" : sprite.method_45807() + "x" + sprite.method_45815()));
        }
    }
}
