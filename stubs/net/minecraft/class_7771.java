// Stand-in for the game's sprite frame size.
package net.minecraft;

public record class_7771(int width, int height) {
}
