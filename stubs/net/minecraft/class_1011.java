// Stand-in for the game's image: a width, a height and one ARGB int a pixel; the flag is not used.
package net.minecraft;

public class class_1011 {
    private final int width;
    private final int height;
    private final int[] pixels;

    public class_1011(int width, int height, boolean flag) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public int method_4307() {
        return width;
    }

    public int method_4323() {
        return height;
    }

    public int method_4315(int x, int y) {
        // There is no bounds check, so an x past the width reads the next row; the game's image
        // throws instead.
        return pixels[y * width + x];
    }

    public void method_4305(int x, int y, int color) {
        pixels[y * width + x] = color;
    }
}
