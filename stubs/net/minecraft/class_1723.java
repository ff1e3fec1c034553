// Stand-in for the game class that holds the block atlas id.
package net.minecraft;

public class class_1723 {
    public static final class_2960 field_21668 = new class_2960("minecraft", "textures/atlas/blocks.png");
}
